package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.RegistrationRequest;

import strings.StringDecoder;

public class OfflineRegistrationRequest extends OfflineRequest<RegistrationRequest> {

    /**
     * The string is parsed as a UAF registration request message, not used as an app id.
     */
    public OfflineRegistrationRequest(String appId) {
        super(appId, true);
    }

    public OfflineRegistrationRequest(String appId, String username, String keyId) {
        this(appId, username, new String[]{keyId});
    }

    /**
     * Main OfflineRegistrationRequest constructor
     * @param appId
     * application id
     * @param username
     * The username to attach to this key (mandatory)
     * @param keyIds
     * AAIDs to accept, or null for any key
     */
    public OfflineRegistrationRequest(String appId, String username, String[] keyIds) {

        // Only null is rejected. An empty username is accepted and stored as is.
        if (username == null) {
            throw new IllegalArgumentException(StringDecoder.decode(13885));
        }

        boolean open = (keyIds == null || keyIds.length == 0 || keyIds[0] == null);

        RegistrationRequest[] requests = new RegistrationRequest[1];
        requests[0] = new RegistrationRequest();

        requests[0].header = getOperationHeader(true, appId);
        requests[0].username = username;
        try {
            // The open registration policy is always built without a username, so it accepts any
            // authenticator regardless of keys already stored. Any failure here is rethrown
            // unchecked with the original as its cause.
            requests[0].policy = open ? getOpenPolicy(appId, null) : getPolicy(keyIds);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder.decode(13884) + e.getMessage(), e);
        }

        setRequest(requests);
    }

}
