/*
 * Supplies the pages of a view pager from a map of positions to paged UI authenticators, with each
 * page's fragment built by its authenticator. A page can be found and moved to a given position by
 * AAID, AAID set, factor or factor set, and a move swaps two pages. Until activated the pager
 * shows a single spinner page, and while locked it shows only the page at the locked position.
 * Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged after activation,
 * locking or an update rebuilds all pages.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.sdk.authenticator.Authenticator.Factor;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import strings.StringDecoder;

public class CaptureFragmentPagerAdapter extends FragmentStatePagerAdapter  {

    /**
     * Copied from PagedUIAuthenticators by the second constructor and by setAuthenticators.
     */
    public boolean authentication = false;
    /**
     * While locked, getCount is 1 and getItem shows the page at lockedPosition whatever position
     * is asked for.
     */
    public boolean locked = false;
    /**
     * False until pages exist and activate is called; the constructor taking PagedUIAuthenticators
     * sets it at once.
     */
    public boolean activated = false;
    public int lockedPosition;

    /**
     * Keys are 0..n-1 from initPages. setPosition refuses a position with no page and only swaps
     * two pages, so they stay so.
     */
    public Map<Integer, PagedUIAuthenticator> pagedAuthenticators;

    public CaptureFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public CaptureFragmentPagerAdapter(FragmentManager fm, PagedUIAuthenticators pagedAuthenticators) {
        super(fm);
        initPages(pagedAuthenticators.getPagedUIAuthenticators());
        this.authentication = pagedAuthenticators.isAuthentication();
        activated = true;
    }

    /**
     * Each getPosition overload returns the key of the first matching page met while iterating the
     * map, or -1 for null input, no pages or no match.
     */
    public int getPosition(Authenticator authenticator) {
        if (authenticator == null) {
            return -1;
        }
        return getPosition(authenticator.getAaid());
    }

    /**
     * Matches on the AAIDs of the given metadata in order, so the array must list them in the same
     * order as the page group.
     */
    public int getPosition(Authenticator[] authenticators) {
        if (authenticators == null) {
            return -1;
        }
        return getPosition(toAaids(authenticators));
    }

    /**
     * Compares, using ==, the factor derived from each page's own metadata.
     */
    public int getPosition(Factor factor) {
        if (pagedAuthenticators == null || factor == null) {
            return -1;
        }
        for (Map.Entry<Integer, PagedUIAuthenticator> entry : pagedAuthenticators.entrySet()) {
            if (UIHelper.getFactor(entry.getValue().metadata) == factor) {
                return entry.getKey();
            }
        }
        return -1;
    }

    public boolean setPosition(Authenticator authenticator, int position) {
        if (authenticator == null) {
            return false;
        }
        return setPosition(authenticator.getAaid(), position);
    }

    public boolean setPosition(Authenticator[] authenticators, int position) {
        if (authenticators == null) {
            return false;
        }
        return setPosition(toAaids(authenticators), position);
    }

    /**
     * Example: with pages {0:A, 1:B}, asking for B's factor at 0 finds 1→B, and swapEntry leaves
     * {0:B, 1:A} and returns true. Returns false with no change when no page matches or when
     * position has no page.
     */
    public boolean setPosition(Factor factor, int position) {
        if (pagedAuthenticators == null || factor == null) {
            return false;
        }

        PagedUIAuthenticator pagedAuthenticator = pagedAuthenticators.get(position);

        // Return on the "happy" path
        if (pagedAuthenticator != null && UIHelper.getFactor(pagedAuthenticator.metadata) == factor) {
            return true;
        }

        // Now need to find the entry matching the factor and swap into the required position
        Map.Entry<Integer, PagedUIAuthenticator> entry = findEntryByFactor(factor);

        if (entry == null || pagedAuthenticator == null) {
            return false;
        }

        swapEntry(pagedAuthenticator, entry, position);

        return true;
    }

    /**
     * Same check-then-swap as the single-factor version, matching the whole group's factors in
     * order through matchesFactors.
     */
    public boolean setPosition(Factor[] factors, int position) {
        if (pagedAuthenticators == null || factors == null) {
            return false;
        }

        PagedUIAuthenticator pagedAuthenticator = pagedAuthenticators.get(position);

        // Return on the "happy" path
        if (pagedAuthenticator != null && matchesFactors(pagedAuthenticator, factors)) {
            return true;
        }

        // Now need to find the entry matching the factors and swap into the required position
        Map.Entry<Integer, PagedUIAuthenticator> entry = findEntryByFactors(factors);

        if (entry == null || pagedAuthenticator == null) {
            return false;
        }

        swapEntry(pagedAuthenticator, entry, position);

        return true;
    }

    public int getPosition(Factor[] factors) {
        if (pagedAuthenticators == null || factors == null) {
            return -1;
        }
        for (Map.Entry<Integer, PagedUIAuthenticator> entry : pagedAuthenticators.entrySet()) {
            if (matchesFactors(entry.getValue(), factors)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    public int getPosition(String aaid) {
        if (pagedAuthenticators == null || aaid == null) {
            return -1;
        }
        for (Map.Entry<Integer, PagedUIAuthenticator> entry : pagedAuthenticators.entrySet()) {
            if (entry.getValue().metadata.getAaid().equals(aaid)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * Same check-then-swap, matching the AAID of each page's own metadata with equals.
     */
    public boolean setPosition(String aaid, int position) {
        if (pagedAuthenticators == null || aaid == null) {
            return false;
        }

        PagedUIAuthenticator pagedAuthenticator = pagedAuthenticators.get(position);

        // Return on the "happy" path
        if (pagedAuthenticator != null && pagedAuthenticator.metadata.getAaid().equals(aaid)) {
            return true;
        }

        // Now need to find the entry matching the AAID and swap into the required position
        Map.Entry<Integer, PagedUIAuthenticator> entry = findEntryByAaid(aaid);

        if (entry == null || pagedAuthenticator == null) {
            return false;
        }

        swapEntry(pagedAuthenticator, entry, position);

        return true;
    }

    public int getPosition(String[] aaids) {
        if (pagedAuthenticators == null || aaids == null) {
            return -1;
        }
        for (Map.Entry<Integer, PagedUIAuthenticator> entry : pagedAuthenticators.entrySet()) {
            if (matchesAaids(entry.getValue(), aaids)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * Same check-then-swap, matching the page group's AAIDs in order through matchesAaids.
     */
    public boolean setPosition(String[] aaids, int position) {
        if (pagedAuthenticators == null || aaids == null) {
            return false;
        }

        PagedUIAuthenticator pagedAuthenticator = pagedAuthenticators.get(position);

        // Return on the "happy" path
        if (pagedAuthenticator != null && matchesAaids(pagedAuthenticator, aaids)) {
            return true;
        }

        // Now need to find the entry matching the AAIDs and swap into the required position
        Map.Entry<Integer, PagedUIAuthenticator> entry = findEntryByAaids(aaids);

        if (entry == null || pagedAuthenticator == null) {
            return false;
        }

        swapEntry(pagedAuthenticator, entry, position);

        return true;
    }

    /**
     * With no pages nothing changes, so the spinner stays; otherwise the notify rebuilds every
     * page with real fragments.
     */
    public void activate() {
        // Only activate if the pages are ready
        if (pagedAuthenticators != null) {
            activated = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Precondition: pagedAuthenticators is non-null; each setPosition overload checks this before
     * calling the findEntry helpers.
     */
    public final Map.Entry<Integer, PagedUIAuthenticator> findEntryByFactor(Factor factor) {
        for (Map.Entry<Integer, PagedUIAuthenticator> entry : pagedAuthenticators.entrySet()) {
            if (UIHelper.getFactor(entry.getValue().metadata) == factor) {
                return entry;
            }
        }
        return null;
    }

    public final Map.Entry<Integer, PagedUIAuthenticator> findEntryByAaid(String aaid) {
        for (Map.Entry<Integer, PagedUIAuthenticator> entry : pagedAuthenticators.entrySet()) {
            if (entry.getValue().metadata.getAaid().equals(aaid)) {
                return entry;
            }
        }
        return null;
    }


    /**
     * Turns the pager back into the single spinner page; like activate, it does nothing before
     * pages exist.
     */
    public void deactivate() {
        if (pagedAuthenticators != null) {
            activated = false;
            notifyDataSetChanged();
        }
    }

    public final Map.Entry<Integer, PagedUIAuthenticator> findEntryByFactors(Factor[] factors) {
        for (Map.Entry<Integer, PagedUIAuthenticator> entry : pagedAuthenticators.entrySet()) {
            if (matchesFactors(entry.getValue(), factors)) {
                return entry;
            }
        }
        return null;
    }

    public final Map.Entry<Integer, PagedUIAuthenticator> findEntryByAaids(String[] aaids) {
        for (Map.Entry<Integer, PagedUIAuthenticator> entry : pagedAuthenticators.entrySet()) {
            if (matchesAaids(entry.getValue(), aaids)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Compares the factors of the page's group, not of its metadata, element by element: [X, Y]
     * matches neither [Y, X] nor [X].
     */
    public final boolean matchesFactors(PagedUIAuthenticator authenticator, Factor[] factors) {
        Factor[] authenticatorFactors = getFactors(authenticator.helper);
        if (authenticatorFactors.length != factors.length) {
            return false;
        }
        for (int i = 0; i < authenticatorFactors.length; i++) {
            if (authenticatorFactors[i] != factors[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same order-sensitive, length-checked comparison, applied to the group's AAIDs.
     */
    public final boolean matchesAaids(PagedUIAuthenticator authenticator, String[] aaids) {
        String[] authenticatorAaids = authenticator.helper.getAaids();
        if (authenticatorAaids.length != aaids.length) {
            return false;
        }
        for (int i = 0; i < authenticatorAaids.length; i++) {
            if (!aaids[i].equals(authenticatorAaids[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: position 2 holds P and entry is 5→Q; both keys are removed, then P is put at 5 and
     * Q at 2, so the set of keys is unchanged.
     */
    public final void swapEntry(PagedUIAuthenticator pagedAuthenticator, Map.Entry<Integer, PagedUIAuthenticator> entry, int position) {
        if (pagedAuthenticator != null) {
            pagedAuthenticators.remove(Integer.valueOf(position));
        }
        pagedAuthenticators.remove(entry.getKey());
        if (pagedAuthenticator != null) {
            pagedAuthenticators.put(entry.getKey(), pagedAuthenticator);
        }
        pagedAuthenticators.put(position, entry.getValue());
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Returns the page's own metadata, or null when there are no pages or none at position.
     */
    public Authenticator getAuthenticatorMetadata(int position) {
        if (pagedAuthenticators != null) {
            PagedUIAuthenticator pagedAuthenticator = pagedAuthenticators.get(position);
            if (pagedAuthenticator != null) {
                return pagedAuthenticator.metadata;
            }
        }
        return null;
    }

    /**
     * Unlike getAuthenticatorMetadata, resolves every AAID in the page's group through its
     * provider, in group order; returns null when no page is at position.
     */
    public Authenticator[] getAuthenticatorMetadataSet(int position) {
        if (pagedAuthenticators != null) {
            PagedUIAuthenticator pagedAuthenticator = pagedAuthenticators.get(position);
            if (pagedAuthenticator != null) {
                List<Authenticator> metadataSet = new ArrayList<>();
                for (String aaid : pagedAuthenticator.helper.getAaids()) {
                    metadataSet.add(pagedAuthenticator.helper.getProvider().getAuthenticator(aaid).getCallback().getAuthenticator());
                }
                return metadataSet.toArray(new Authenticator[metadataSet.size()]);
            }
        }
        return null;
    }

    /**
     * A FragmentInitializationException becomes an ErrorFragment showing its code, message and
     * lock time. Any other exception is logged and null is returned, as it is when no page exists.
     */
    public Fragment getCaptureFragment(int position) {

        PagedUIAuthenticator pagedAuthenticator = pagedAuthenticators.get(position);

        if (pagedAuthenticator != null) {
            try {
                return pagedAuthenticator.getFragment();
            } catch (FragmentInitializationException e) {
                return getErrorFragment(e);
            } catch (Exception e) {
                String message = StringDecoder.decode(1373) + e.getMessage();
                Log.d(StringDecoder.decode(1374), message);
            }
        }
        return null;
    }

    /**
     * Example: with 3 pages, activated and not locked gives 3; locked or not yet activated gives
     * 1, the single locked or spinner page.
     */
    @Override
    public int getCount() {

        if (!locked && activated) {
            if (pagedAuthenticators != null) {
                return pagedAuthenticators.size();
            }
            return 0;
        }
        return 1;
    }

    /**
     * Packs the exception's code, message and seconds until unlock into the arguments of the error
     * page.
     */
    public Fragment getErrorFragment(FragmentInitializationException e) {
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode(1375), e.getCode());
        args.putString(StringDecoder.decode(1376), e.getMessage());
        args.putInt(StringDecoder.decode(1377), e.getSecondsUntilUnlocked());
        Fragment errorFragment = new ErrorFragment();
        errorFragment.setArguments(args);
        return errorFragment;
    }

    /**
     * When locked, every slot asks for the fragment at lockedPosition; null is returned if it
     * can't be built.
     */
    @Override
    public Fragment getItem(int position) {

        // If not activated then display a fragment with spinning GUI
        if (!activated) {
            return new SpinnerFragment();
        }

        Fragment captureFragment = getCaptureFragment(locked ? lockedPosition : position);
        if (captureFragment != null) {
            return captureFragment;
        }

        return null;
    }

    /**
     * POSITION_NONE makes the base adapter drop and recreate every page on notifyDataSetChanged,
     * which is how swaps, locking and activation become visible.
     */
    @Override
    public int getItemPosition(Object object) {
        // Forces a reload of the page every time
        return POSITION_NONE;
    }

    /**
     * Replaces the whole map with keys 0..n-1 in array order; an empty array leaves no pages, so
     * an activated, unlocked pager shows none.
     */
    public final void initPages(PagedUIAuthenticator[] pages) {

        pagedAuthenticators = new HashMap<>();

        for (int i = 0; i < pages.length; i++) {
            pagedAuthenticators.put(i, pages[i]);
        }
    }

    /**
     * Gives one factor per group AAID, in the same order, found through the group's provider and
     * each authenticator's callback metadata.
     */
    public final Factor[] getFactors(AuthenticatorGroup helper) {
        Factor[] factors = new Factor[helper.getAaids().length];
        for (int j = 0; j < helper.getAaids().length; j++) {
            factors[j] = UIHelper.getFactor(helper.getProvider().getAuthenticator(helper.getAaids()[j]).getCallback().getAuthenticator());
        }
        return factors;
    }

    /**
     * Keeps input order, so lookups by a set of metadata compare in the caller's order.
     */
    public final String[] toAaids(Authenticator[] authenticators) {
        String[] aaids = new String[authenticators.length];
        for (int i = 0; i < authenticators.length; i++) {
            aaids[i] = authenticators[i].getAaid();
        }
        return aaids;
    }

    /**
     * The notify recomputes getCount and rebuilds the pages so the lock shows at once.
     */
    public void setLocked(boolean locked, int position) {
        this.locked = locked;
        this.lockedPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify or set activated, so the pager shows the new pages only after activate or
     * another notify.
     */
    public void setAuthenticators(PagedUIAuthenticators authenticators) {
        this.initPages(authenticators.getPagedUIAuthenticators());
        this.authentication = authenticators.isAuthentication();
    }

    /**
     * Only the first page of the argument is used, and only when position already has a page.
     * Passing more than one page throws, and the pager is notified either way.
     */
    public void updateAuthenticator(PagedUIAuthenticators pagedAuthenticator, int position) {
        // Not supported for sets with more than one pages(authenticators)
        if (pagedAuthenticator.getPagedUIAuthenticators().length > 1) {
            throw new IllegalArgumentException(StringDecoder.decode(1378));
        }

        if (pagedAuthenticators != null && pagedAuthenticators.containsKey(position)) {
            pagedAuthenticators.remove(position);
            pagedAuthenticators.put(position, pagedAuthenticator.getPagedUIAuthenticators()[0]);
        }

        notifyDataSetChanged();
    }
}
