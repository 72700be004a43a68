package com.brilalix.sail.authselect;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;

/**
 * Checks a UAF request against the available authenticators before it is processed; PolicyChecker
 * implements it.
 */
public interface PolicyOperation {

    /**
     * Asynchronously checks whether the given UAF request message can be processed by an
     * authenticator matching its policy and the given filter.
     *
     * @param uafMessage  string containing a UAF registration or authentication request
     * @param filter  filter applied when selecting the authenticators
     * @param callback  the callback object that receives the result of the check
     */
    void checkPolicy(String uafMessage, IFidoSdk.AuthenticatorFilter filter, IUafCheckPolicyCallback callback);

}
