/*
 * Pushes page status strings and hidden or shown changes from fragments to the SailWebView
 * instances they expose, walking each fragment's child tree depth first. The public notify methods
 * act only on root fragments, those with no parent, so each nested fragment is reached once,
 * through recursion from its root. A fragment that is removing, detached or not added is skipped
 * together with its whole subtree. Construction also registers a debug-logging listener for
 * fragment creation and destruction on the activity held by SailFragmentManager.
 */
package com.brilalix.sail.feature.container.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brilalix.sail.jscallback.JsPageActions;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.container.SailWebViewProvider;
import com.brilalix.sail.util.Logger2;

import java.util.List;

import njawb.aj;

public class FragmentLifecycleCallback {

    /**
     * Sends the status to every web view of a SailWebViewProvider fragment, then recurses into its
     * children in list order; for root A with child B and grandchild C, A's views get it first,
     * then B's, then C's.
     */
    private void dispatchFragmentStatus(Fragment fragment, String status) {
        // Returning here also stops the descent, so children of a fragment that is being removed
        // receive nothing.
        if (fragment == null
                || fragment.isRemoving()
                || !fragment.isAdded()
                || fragment.isDetached()) {
            return;
        }
        if (fragment instanceof SailWebViewProvider) {
            Logger2.logDebug(aj.b(2394), aj.b(2392) + fragment.getClass().getSimpleName() + aj.b(2393) + status);
            List<SailWebView> webViewList = ((SailWebViewProvider) fragment).provideSailWebViewList();
            if(webViewList != null) {
                for (int i = 0; i < webViewList.size(); i++) {
                    SailWebView sailWebView = webViewList.get(i);
                    JsPageActions.handleAction(sailWebView, status);
                }
            }
        }
        // Pass the status on to child fragments
        List<Fragment> list = fragment.getChildFragmentManager().getFragments();
        for (int i = 0; i < list.size(); i++) {
            dispatchFragmentStatus(list.get(i), status);
        }
    }

    public void notifyFragmentStatus(Fragment fragment, String status) {
        // Logs and drops the status when there is no attached fragment, as when getCurrFragment
        // returns null for an empty stack.
        if (fragment == null || !fragment.isAdded()) {
            Logger2.logError(aj.b(2398), aj.b(2397) + status);
            return;
        }
        // Child fragments are left alone here because dispatch from their root already reaches
        // them.
        if (fragment.getParentFragment() != null) {
            return;
        }
        dispatchFragmentStatus(fragment, status);
    }

    public void notifyHiddenChanged(Fragment fragment,boolean hidden) {
        if (fragment.getParentFragment() != null) {
            return;
        }
        dispatchHiddenChanged(fragment,hidden);
    }

    private void dispatchHiddenChanged(Fragment fragment,boolean hidden) {
        if (fragment == null
                || fragment.isRemoving()
                || !fragment.isAdded()
                || fragment.isDetached()) {
            return;
        }
        if (fragment instanceof SailWebViewProvider) {
            List<SailWebView> webViewList = ((SailWebViewProvider) fragment).provideSailWebViewList();
            if(webViewList != null) {
                for (int i = 0; i < webViewList.size(); i++) {
                    SailWebView sailWebView = webViewList.get(i);
                    // The flag picks one of two action values, one for hidden and one for shown,
                    // and that value goes to every web view in the subtree.
                    if(hidden) {
                        JsPageActions.handleAction(sailWebView, aj.b(2395));
                    }else{
                        JsPageActions.handleAction(sailWebView, aj.b(2396));
                    }
                }
            }
        }
        // Pass the change on to child fragments
        List<Fragment> list = fragment.getChildFragmentManager().getFragments();
        for (int i = 0; i < list.size(); i++) {
            dispatchHiddenChanged(list.get(i),hidden);
        }
    }

    private void registerLifecycleLogging() {
        if(!SailFragmentManager.getInstance().isInitialized()) {
            return;
        }
        FragmentActivity activity = SailFragmentManager.getInstance().getActivity();
        if(activity == null) {
            return;
        }
        // Passing true makes the listener also receive events from nested child fragment managers,
        // not only the activity's top-level ones.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                super.onFragmentCreated(fm, f, savedInstanceState);
                Logger2.logDebug(aj.b(12265), aj.b(12263) + f.getClass().getSimpleName() + aj.b(12264));
            }

            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                super.onFragmentDestroyed(fm, f);
                Logger2.logDebug(aj.b(12268), aj.b(12266) + f.getClass().getSimpleName() + aj.b(12267));
            }
        }, true);
    }

    /**
     * Registration needs SailFragmentManager to hold its FragmentMode already; setFragmentMode
     * assigns it before constructing this class, and without it the logging listener is skipped
     * without notice.
     */
    public FragmentLifecycleCallback() {
        registerLifecycleLogging();
    }
}
