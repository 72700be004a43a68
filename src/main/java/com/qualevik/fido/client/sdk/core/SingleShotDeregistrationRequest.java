package com.qualevik.fido.client.sdk.core;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.storage3.Item;
import com.qualevik.fido.client.sdk.failure.ClientException;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import runtime.StringDecoder;

/**
 * Builds a deregistration message holding exactly one request. The request is filled from the
 * stored registrations that match an AAID and an app ID, and optionally a user name. toString
 * gives the JSON form.
 */
public class SingleShotDeregistrationRequest {

    /**
     * Created lazily by getGson on first use.
     */
    public Gson gson;
    //UAF Extensions
    public List extensions = null;
    /**
     * Both constructors leave exactly one element here, and toString reads only index 0.
     */
    public DeregistrationRequest[] requests = null;

    /** Build a single use request to deregister the specified authenticator for all accounts associated with a FIDO server appid
     * <pre><code>
     * //Deregister both Iris and Face for all FIDO server accounts that specify "FIDO_APP_ID"
     * SingleShotDeregistrationRequest.createWithAuthenticatorForAllAccounts("FIDO_APP_ID", AuthenticatorConstants.AAID_VALUE_IRIS);
     * SingleShotDeregistrationRequest.createWithAuthenticatorForAllAccounts("FIDO_APP_ID", AuthenticatorConstants.AAID_VALUE_FACE);
     * </code></pre>
     * @param appId The FIDO Application ID, as defined by the FIDO server
     * @param authenticatorAaid The Authenticator Attestation ID (AAID) to deregister
     * @return A request object
     * @throws Exception
     */
    public static SingleShotDeregistrationRequest createWithAuthenticatorForAllAccounts(String appId, String authenticatorAaid) throws Exception {
        return new SingleShotDeregistrationRequest(appId, authenticatorAaid);
    }

    public SingleShotDeregistrationRequest(String appId, String authenticatorAaid) throws Exception {
        // A null AAID is rejected before any lookup. A null or empty app ID is allowed and falls
        // back to the facet ID.
        if (authenticatorAaid == null) {
            throw new IllegalArgumentException(StringDecoder.decode(15907));
        }

        // The facet ID is only used for the lookup; the header keeps the given app ID
        String lookupAppId = appId;
        if ((appId == null) || (appId.length() == 0)) {
            lookupAppId = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
        }

        DeregistrationRequest[] deregRequest = new DeregistrationRequest[1];
        deregRequest[0] = new DeregistrationRequest();
        // The header gets appId exactly as passed, so it may be null or empty.
        deregRequest[0].header = buildHeader(appId);
        // This throws if no registration matches, so the object is never built with an empty
        // authenticator list.
        deregRequest[0].authenticators = lookupAuthenticators(lookupAppId, authenticatorAaid);

        this.requests = deregRequest;
    }

    /** Build a single use request to deregister the specified authenticator for a specific account associated with a FIDO server appid
     * <pre><code>
     * //Deregister both Iris and Face for the account "alice" of the FIDO server that specifies "FIDO_APP_ID"
     * SingleShotDeregistrationRequest.createWithAuthenticatorForSingleAccount("FIDO_APP_ID", "alice", AuthenticatorConstants.AAID_VALUE_IRIS);
     * SingleShotDeregistrationRequest.createWithAuthenticatorForSingleAccount("FIDO_APP_ID", "alice", AuthenticatorConstants.AAID_VALUE_FACE);
     * </code></pre>
     * @param appId The FIDO Application ID, as defined by the FIDO server
     * @param userName The user name of the account
     * @param authenticatorAaid The Authenticator Attestation ID (AAID) to deregister
     * @return A request object
     * @throws Exception
     */
    public static SingleShotDeregistrationRequest createWithAuthenticatorForSingleAccount(String appId, String userName, String authenticatorAaid) throws Exception {
        return new SingleShotDeregistrationRequest(appId, userName, authenticatorAaid);
    }

    public SingleShotDeregistrationRequest(String appId, String userName, String authenticatorAaid) throws Exception {
        // The AAID is checked before the user name, so when both are null the AAID message is
        // thrown.
        if (authenticatorAaid == null) {
            throw new IllegalArgumentException(StringDecoder.decode(15909));
        }

        if (userName == null) {
            throw new IllegalArgumentException(StringDecoder.decode(15908));
        }

        // The facet ID is only used for the lookup; the header keeps the given app ID
        String lookupAppId = appId;
        if ((appId == null) || (appId.length() == 0)) {
            lookupAppId = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
        }

        DeregistrationRequest[] deregRequest = new DeregistrationRequest[1];
        deregRequest[0] = new DeregistrationRequest();
        deregRequest[0].header = buildHeader(appId);
        // Same rule as the all-accounts lookup, narrowed to one account.
        deregRequest[0].authenticators = lookupAuthenticatorsForAccount(lookupAppId, userName, authenticatorAaid);

        this.requests = deregRequest;
    }

    /**Add a UAF Extension to the request
     * Allows Extensions to be communicated to the authenticator without requiring the request to be signed by FIDO server
     * @param id - Extension ID
     * @param data - Base64 data. This is the UAf Base64 definition that does not include padding
     * @return This request object
     */
    public SingleShotDeregistrationRequest addExtension(String id, String data) {
        return addExtension(id, data, false);
    }

    /**Add a UAF Extension to the request
     * Allows Extensions to be communicated to the authenticator without requiring the request to be signed by FIDO server
     * @param id - Extension ID
     * @param data - Base64 data. This is the UAf Base64 definition that does not include padding
     * @param fail_if_unknown - Specify if request should fail if extension is unknown or not available
     * @return This request object
     */
    public SingleShotDeregistrationRequest addExtension(String id, String data, boolean fail_if_unknown) {
        if (id == null) {
            throw new IllegalArgumentException(StringDecoder.decode(15911));
        }

        if (data == null) {
            throw new IllegalArgumentException(StringDecoder.decode(15910));
        }

        // The list is created on the first add. While it stays null, toString leaves the header
        // extensions untouched.
        if (extensions == null) {
            extensions = new ArrayList();
        }

        Extension extension = new Extension();
        extension.id = id;
        extension.data = data;
        extension.fail_if_unknown = fail_if_unknown;
        // Duplicate ids are not checked, so adding the same id twice gives two entries.
        extensions.add(extension);

        return this;
    }

    public final OperationHeader buildHeader(String appId) {
        OperationHeader header = new OperationHeader();
        header.op = Operation.Dereg;
        // The protocol version is fixed at 1.0 for every request built here.
        header.upv = new Version(1, 0);
        header.appID = appId;

        return header;
    }

    public final Gson getGson() {
        if (gson == null) {
            GsonBuilder gb = new GsonBuilder().disableHtmlEscaping();
            this.gson = gb.create();
        }
        return gson;
    }

    /**
     * SneakyThrows lets the ClientException below leave without a throws clause. Callers meet it
     * through the constructors' throws Exception.
     */
    @SneakyThrows
    public final DeregisterAuthenticator[] lookupAuthenticators(String appId, String authenticatorAaid) {
        final Item[] identifiers = FidoSdkContext.getInstance().getKeyConfig().queryByKeys(authenticatorAaid, appId);

        // A null result is treated the same as no registrations.
        if ((identifiers == null) || (identifiers.length == 0)) {
            throw new ClientException(StringDecoder.decode(15912) + authenticatorAaid + StringDecoder.decode(15913) + appId);
        }

        return toDeregisterAuthenticators(identifiers);
    }

    @SneakyThrows
    public final DeregisterAuthenticator[] lookupAuthenticatorsForAccount(String appId, String userName, String authenticatorAaid) {
        final Item[] identifiers = FidoSdkContext.getInstance().getKeyConfig().queryByFields(authenticatorAaid, appId, userName);

        if ((identifiers == null) || (identifiers.length == 0)) {
            throw new ClientException(StringDecoder.decode(15914) + authenticatorAaid + StringDecoder.decode(15915) + appId + StringDecoder.decode(15916) + userName);
        }

        return toDeregisterAuthenticators(identifiers);
    }

    /**
     * Each stored item maps note to aaid and key to keyID, in input order. An empty input gives an
     * empty array.
     */
    public final DeregisterAuthenticator[] toDeregisterAuthenticators(Item[] identifiers) {
        final List<DeregisterAuthenticator> deregAuths = new ArrayList<DeregisterAuthenticator>();
        final DeregisterAuthenticator[] emptyArray = new DeregisterAuthenticator[0];
        for(Item identifier : identifiers) {
            DeregisterAuthenticator da = new DeregisterAuthenticator();
            da.aaid = identifier.getNote();
            da.keyID = identifier.getKey();
            deregAuths.add(da);
        }

        return deregAuths.toArray(emptyArray);
    }

    @Override
    public String toString() {
        // This copies the current extensions into the header on every call. Extensions added after
        // an earlier toString therefore show up in later output.
        if(extensions != null) {
            Extension[] exts = (Extension[]) extensions.toArray(new Extension[extensions.size()]);
            requests[0].header.exts = exts;
        }
        return getGson().toJson(requests);
    }
}
