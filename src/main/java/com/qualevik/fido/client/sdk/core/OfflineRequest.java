/*
 * Base for offline UAF requests: holds the request array, optional extensions and a Gson instance
 * used to print the array as JSON. A subclass either runs its argument through
 * UafMessageUtils.validateUafMessage in the two-argument constructor, or builds header and policy
 * with the helpers below and stores them through setRequest. Extensions are only attached, to the
 * first request's header, when toString runs.
 */
package com.qualevik.fido.client.sdk.core;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.storage3.Item;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.failure.ClientException;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import strings.StringDecoder;

public abstract class OfflineRequest<T extends UafRequestWithPolicy> {

    /**
     * toString reads element 0, so this must be non-null and non-empty before it is called.
     */
    public UafRequestWithPolicy[] requests;
    public List extensions;
    public Gson gson;

    public OfflineRequest() {
    }

    public OfflineRequest addExtension(String name, String data) {
        return addExtension(name, data, false);
    }

    /**
     * The appId argument is handed to validateUafMessage as the message to check, as a Request for
     * Reg or Auth.
     */
    public OfflineRequest(String appId, boolean forTransaction) {
        Operation op = forTransaction ? Operation.Reg : Operation.Auth;

        UafProtocolMessageBase[] messages = UafMessageUtils.validateUafMessage(appId, UafMessageUtils.OpDirection.Request, op, true);
        // Zero messages and several messages are both logged and rejected with PROTOCOL_ERROR.
        if (messages.length != 1) {
            Logger2.logError(StringDecoder.decode(739));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        UafRequestWithPolicy uafRequest = (UafRequestWithPolicy)messages[0];
        uafRequest.challenge = null;

        // This array cast depends on the runtime array type that validateUafMessage creates, not
        // on the types of its elements.
        requests = (UafRequestWithPolicy[])messages;
    }

    /**
     * Each call appends, so the same name can be added twice; returning this allows chained calls.
     */
    public OfflineRequest addExtension(String name, String data, boolean failIfUnknown) {

        if (name == null) {
            throw new IllegalArgumentException(StringDecoder.decode(741));
        }
        if (data == null) {
            throw new IllegalArgumentException(StringDecoder.decode(740));
        }

        if (extensions == null) {
            extensions = new ArrayList();
        }

        Extension ext = new Extension();
        ext.id = name;
        ext.data = data;
        ext.fail_if_unknown = failIfUnknown;

        extensions.add(ext);

        return this;
    }

    /**
     * Gets the gson object for converting to JSON
     */
    public final Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return gson;
    }

    public final void addKeyIdToMap(Item item, Map byAaid) {
        // Groups key ids by each item's note, used as the AAID; items (A,k1), (A,k2), (B,k3) give
        // {A:[k1,k2], B:[k3]}.
        List keyIds = (List)byAaid.get(item.getNote());
        if (keyIds == null) {
            keyIds = new ArrayList();
            byAaid.put(item.getNote(), keyIds);
        }
        keyIds.add(item.getKey());
    }

    public Policy getOpenPolicy(String appId, String username) throws Exception {

        Policy policy = new Policy();

        if (username == null) {
            policy.accepted = new MatchCriteria[1][];
            policy.accepted[0] = new MatchCriteria[1];
            policy.accepted[0][0] = new MatchCriteria();

            policy.accepted[0][0].assertionSchemes = new String[] { StringDecoder.decode(742)};
            policy.accepted[0][0].authenticationAlgorithms = new Integer[] {1, 2, 3, 4, 5, 6, 7, 8, 9};
            policy.accepted[0][0].userVerification = 1023L;

        } else {
            //Find keys that match registered to this username
            String useAppId = appId;
            if (useAppId == null || useAppId.length() == 0) {
                useAppId = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
            }
            //Get matching key ids that belong to user
            Item[] items = FidoSdkContext.getInstance().getKeyConfig().queryByKeys(useAppId, username);
            // With a username, every stored key for that app and user becomes acceptable, one
            // criteria per AAID; finding none throws ClientException.
            if (items == null || items.length == 0) {
                throw new ClientException(StringDecoder.decode(743) + username);
            } else {
                Map<String, List<String>> byAaid = new HashMap();
                for (Item item : items) {
                    addKeyIdToMap(item, byAaid);
                }
                policy.accepted = new MatchCriteria[byAaid.size()][];

                int i = 0;
                // HashMap iteration order decides the order of the accepted entries, so that order
                // is unspecified.
                for (Map.Entry<String, List<String>> aaid : byAaid.entrySet()) {
                    policy.accepted[i] = new MatchCriteria[1];
                    policy.accepted[i][0] = new MatchCriteria();
                    policy.accepted[i][0].aaid = new String[]{aaid.getKey()};
                    policy.accepted[i][0].keyIDs = aaid.getValue().toArray(new String[aaid.getValue().size()]);
                    i++;
                }
            }

        }

        return policy;
    }

    public OperationHeader getOperationHeader(boolean forTransaction, String appId) {
        OperationHeader header = new OperationHeader();

        header.op = forTransaction ? Operation.Reg : Operation.Auth;
        header.upv = new Version(1, 0); //Set to 1.0 for v1 request
        header.appID = appId;
        return header;
    }

    /**
     * Each string becomes the only aaid of its own criteria, so {"a","b"} yields two accepted
     * sets, ["a"] and ["b"]. A null array throws at length; the subclasses avoid this by checking
     * for the open case first.
     */
    public Policy getPolicy(String[] keyIds) {

        Policy policy = new Policy();
        policy.accepted = new MatchCriteria[keyIds.length][];

        int entry = 0;
        for (String keyId : keyIds) {
            policy.accepted[entry] = new MatchCriteria[1];
            policy.accepted[entry][0] = new MatchCriteria();
            policy.accepted[entry][0].aaid = new String[1];
            policy.accepted[entry][0].aaid[0] = keyId;
            entry++;
        }

        return policy;
    }


    /**
     * Keeps the caller's array itself, so later changes to it show up in toString.
     */
    public void setRequest(T[] requests) {
        this.requests = requests;
    }

    /**
     * Dump the request as JSON
     *
     * @return the object as a JSON string
     */
    @Override
    public String toString() {
        if (extensions != null) {
            // Rewrites the first request's header exts on every call; other requests get none, and
            // with no extensions the existing exts is left untouched.
            requests[0].header.exts = (Extension[])extensions.toArray(new Extension[extensions.size()]);
        }
        return getGson().toJson(requests);
    }

}
