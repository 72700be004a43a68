/*
 * Builds one UAF authentication request for offline use. It has a version 1.0 Auth header and a
 * policy that either lists the given AAIDs or is derived from stored keys. When a non-empty
 * username is given, fillKeyIds then narrows every accepted entry to a single key id registered to
 * that user, failing if none is stored.
 */
package com.qualevik.fido.client.sdk.core;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.storage3.Item;
import com.qualevik.fido.client.sdk.failure.ClientException;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import strings.StringDecoder;

public class OfflineAuthenticationRequest extends OfflineRequest<AuthenticationRequest> {

    public OfflineAuthenticationRequest(String appId) {
        super(appId, false);
    }

    public OfflineAuthenticationRequest(String appId, String keyId) throws Exception {
        this(appId, null, new String[]{keyId});
    }

    public OfflineAuthenticationRequest(String appId, String[] keyIds) throws Exception {
        this(appId, null, keyIds);
    }

    public OfflineAuthenticationRequest(String appId, final String username, String keyId) throws Exception {
        this(appId, username, new String[]{keyId});
    }

    public OfflineAuthenticationRequest(String appId, final String username, String[] keyIds) throws Exception {
        // The list counts as open when it is null, empty or starts with null; {null, "x"} is open
        // too, and "x" is ignored.
        boolean open = (keyIds == null || keyIds.length == 0 || keyIds[0] == null);

        AuthenticationRequest[] requests = new AuthenticationRequest[1];
        requests[0] = new AuthenticationRequest();

        requests[0].header = getOperationHeader(false, appId);
        // getPolicy puts each given string into an aaid slot, which fillKeyIds later reads back as
        // the lookup AAID.
        requests[0].policy = open ? getOpenPolicy(appId, username) : getPolicy(keyIds);

        if (username != null  && username.length() > 0) {
            //Restrict access to keys belonging to this username
            fillKeyIds(requests[0], username);
        }
        setRequest(requests);
    }

    public final void fillKeyIds(AuthenticationRequest request, final String username) {
        try {
            // Only the first criteria of each accepted set and its first AAID are looked up, and
            // only the first matching item's key is kept. For example, two stored keys for that
            // AAID, app and user still leave keyIDs with one entry.
            for (MatchCriteria[] accepted : request.policy.accepted) {

                String appId = request.header.appID;
                if (appId == null || appId.length() == 0) {
                    // A null or empty appID falls back to the app's facet id for the lookup, while
                    // the error text below still shows the header value.
                    appId = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
                } else {
                    appId = request.header.appID;
                }
                //Get matching key ids that belong to user

                Item[] items = FidoSdkContext.getInstance().getKeyConfig().queryByFields(accepted[0].aaid[0], appId, username);
                if (items == null || items.length == 0) {
                    throw new ClientException(StringDecoder.decode(18692) + accepted[0].aaid[0] + StringDecoder.decode(18693) + request.header.appID + StringDecoder.decode(18694) + username);
                }
                accepted[0].keyIDs = new String[]{items[0].getKey()};
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The unchecked cast is erased, so the original object is thrown as is. The
        // RuntimeException return type lets callers write throw, which ends the path for the
        // compiler.
        throw (E) thrown;
    }

}
