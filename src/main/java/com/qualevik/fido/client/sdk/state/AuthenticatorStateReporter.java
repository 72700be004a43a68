/*
 * Builds an Android Bundle describing the lock state of each embedded authenticator that has a
 * key-config entry matching a registration state's tag and message. processRequest first checks a
 * config flag and returns null, not an empty bundle, when reporting is off. For each embedded
 * session it maps the authenticator's lock state to an AuthenticatorStatus. It then hands that
 * status, the holder, the first matching Item and the shared bundle to putAuthenticatorEntry,
 * which writes string values under keys built from the AAID and the item key.
 */
package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.AuthenticatorSession;
import com.brilalix.sail.id.RegistrationState;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.uaf.BundleProcessor;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType;

import strings.StringDecoder;

public class AuthenticatorStateReporter implements BundleProcessor {
    /**
     * The constant names are the reported values, because entries store
     * authenticatorStatus.toString(); renaming a constant changes what readers of the bundle see.
     */
    public enum AuthenticatorStatus { AVAIL, TEMP_BLOCK, PERM_BLOCK }

    @Override
    public Bundle processRequest(RegistrationState state) {
        // Stays null when reporting is disabled, so callers must handle a null result.
        Bundle bundle = null;

        if (isStateReportingEnabled()) {
            bundle = new Bundle();

            // A null array is treated as no sessions, which yields an empty but non-null bundle.
            AuthenticatorSession[] sessions = AuthenticatorRegistry.getInstance().findByType(ProviderType.Embedded);
            if (sessions != null) {
                for (AuthenticatorSession session : sessions) {
                    // Assumes every embedded session's callback is an SdkAuthenticatorHolder; any
                    // other type throws ClassCastException out of processRequest.
                    SdkAuthenticatorHolder sdkAuthenticatorHolder = (SdkAuthenticatorHolder) session.getCallback();
                    // Matches on the authenticator's AAID plus the state's tag and message. Only
                    // item[0] is used below, even when several entries match.
                    Item item[] = FidoSdkContext.getInstance().getKeyConfig().queryByFields(sdkAuthenticatorHolder.getAuthenticator().getAaid(), state.tag, state.message);

                    // There must be an entry for the passed matching criteria
                    if (item.length != 0) {
                        AuthenticatorStatus authenticatorStatus = null;
                        switch(sdkAuthenticatorHolder.getSdkAuthenticator().getLockState()) {
                            case UNLOCKED:
                                authenticatorStatus = AuthenticatorStatus.AVAIL;
                                break;
                            case PERMANENT:
                                authenticatorStatus = AuthenticatorStatus.PERM_BLOCK;
                                break;
                            case TEMPORARY:
                                authenticatorStatus = AuthenticatorStatus.TEMP_BLOCK;
                                break;
                            // Any other lock state is logged and aborts the whole request with a
                            // RuntimeException, so no partial bundle is returned.
                            default:
                                String message = StringDecoder.decode(8514) + sdkAuthenticatorHolder.getSdkAuthenticator().getLockState();
                                Logger2.logError(message);
                                throw new RuntimeException(message);
                        }
                        // All authenticators write into the same bundle; their keys differ only
                        // through the AAID and item key in the prefix.
                        putAuthenticatorEntry(authenticatorStatus,
                                sdkAuthenticatorHolder,
                                item[0],
                                bundle);
                    }
                }
            }
        }

        // Return the bundle, which may be null
        return bundle;
    }

    /**
     * Each key is a decoded prefix, the AAID, a separator, the item key, a separator, then a
     * decoded field name. For AAID "A" and key "k" every field of that entry shares
     * prefix+"A"+sep+"k"+sep. Two entries with the same AAID and item key overwrite each other.
     */
    public void putAuthenticatorEntry(AuthenticatorStatus authenticatorStatus, SdkAuthenticatorHolder sdkAuthenticatorHolder, Item item, Bundle bundle) {
        String prefix = StringDecoder.decode(8515);
        String aaid = sdkAuthenticatorHolder.getAuthenticator().getAaid();
        String separator = StringDecoder.decode(8516);
        prefix += aaid + separator + item.getKey() + separator;

        bundle.putString(prefix + StringDecoder.decode(8517), authenticatorStatus.toString());

        // Remaining time is only for temporary locked state
        if (authenticatorStatus == AuthenticatorStatus.TEMP_BLOCK) {
            // Written only for TEMP_BLOCK, so readers must treat the remaining-time key as
            // optional. The long value is stored as a decimal string.
            bundle.putString(prefix + StringDecoder.decode(8518), new Long(sdkAuthenticatorHolder.getSdkAuthenticator().getRemainingLockTime()).toString());
        }

        // Count and total come from the matched Item and are stored as decimal strings, for every
        // status.
        bundle.putString(prefix + StringDecoder.decode(8519), new Integer(item.getCount()).toString());
        bundle.putString(prefix + StringDecoder.decode(8520), new Integer(item.getTotal()).toString());
    }

    public boolean isStateReportingEnabled() {
        // Boolean.parseBoolean accepts only a case-insensitive "true"; any other value, including
        // null from the store, turns reporting off.
        return Boolean.parseBoolean(ConfigHolder.getStore().getValue(StringDecoder.decode(8521), StringDecoder.decode(8522)));
    }
}
