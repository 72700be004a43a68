/*
 * Picks the registration controller from the SDK's authenticator-choice UI setting: Standard gets
 * UafRegistrationController, and any other value gets the RegistrationFlow subclass.
 */
package com.brilalix.sail.registration;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.qualevik.fido.client.sdk.core.IFidoSdk;

public abstract class ControllerFactory {
    public static UafCancellableOperation createController() {
        if (FidoSdkContext.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
            return new UafRegistrationController();
        } else {
            return new RegistrationFlow();
        }
    }
}
