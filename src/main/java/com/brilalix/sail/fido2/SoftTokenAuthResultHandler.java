/*
 * Handles the server's answer to a soft-token authentication submission. It passes the FIDO result
 * back to the SDK through notifyUafResult. On response code 1200 it stores the encrypted OTP with
 * KeyStoreCipher before reporting success. Server error codes 553 to 560 also save an OTP mode in
 * PrefsStore and may be replaced by SWITCH_SMS_OTP_AUTH. otpMode is read only in that case, when
 * SMS OTP switching is enabled, and must be non-null then.
 */
package com.brilalix.sail.fido2;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.brilalix.sail.auth.PasscodeCaptureFragment;
import com.telletro.boc.authapp.model.RelyingPartyResponse;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.task.IRelyingPartyTaskPostExecute;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;

import decoder.StringDecoder;

public class SoftTokenAuthResultHandler implements IRelyingPartyTaskPostExecute {

    public IOperationErrorCallback errorCallback;
    public AuthSuccessCallback successCallback;
    /**
     * The OTP mode in use for this attempt. It is compared, ignoring case, with the mode that
     * codes 557 to 560 write. This handler never changes it.
     */
    public String otpMode;

    public interface AuthSuccessCallback {
        void onSuccess(SoftTokenAuthenticationResponseResponse response);
    }

    public IOperationErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public AuthSuccessCallback getSuccessCallback() {
        return successCallback;
    }

    public void setOtpMode(String otpMode) {
        this.otpMode = otpMode;
    }

    public void setErrorCallback(IOperationErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setSuccessCallback(AuthSuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    @Override
    public void onPostExecute(RelyingPartyResponse result) {
        if (!result.isSuccessful()) {
            // error response received
            if (result.getResponse() != null) {
                FidoHolder.getFidoSdk().notifyUafResult(((SoftTokenAuthenticationResponseResponse) result.getResponse()).getFidoBioAuthenticationResponse(),
                        (short) 1500);
            }
            if (getErrorCallback() != null) {
                // Codes 553 to 556 save one decoded mode and codes 557 to 560 save another. These
                // writes persist in PrefsStore. They sit inside the errorCallback null check, so
                // without an error callback they are skipped as well.
                if (result.getError().getCode() == 553 || result.getError().getCode() == 554 || result.getError().getCode() == 555 || result.getError().getCode() == 556) {
                    PrefsStore.setOtpMode(StringDecoder.decode(2907));
                }
                if (result.getError().getCode() == 557 || result.getError().getCode() == 558 || result.getError().getCode() == 559 || result.getError().getCode() == 560) {
                    PrefsStore.setOtpMode(StringDecoder.decode(2908));
                }
                // The original error is replaced only when all three hold: the code is in 553 to
                // 560, switching is enabled, and otpMode is not the mode saved for 557 to 560. For
                // example, code 554 with otpMode set to the other mode gives SWITCH_SMS_OTP_AUTH.
                // Code 558 while otpMode already equals the 557–560 mode passes the original error
                // through.
                if ((result.getError().getCode() == 553 || result.getError().getCode() == 554 || result.getError().getCode() == 555 || result.getError().getCode() == 556 || result.getError().getCode() == 557 || result.getError().getCode() == 558 || result.getError().getCode() == 559 || result.getError().getCode() == 560) && PasscodeCaptureFragment.isSwitchSmsOtpEnabled() && !otpMode.equalsIgnoreCase(StringDecoder.decode(2908))) {
                    getErrorCallback().onError(com.telletro.boc.authapp.model.Error.SWITCH_SMS_OTP_AUTH);
                } else {
                    getErrorCallback().onError(result.getError());
                }
            }
        } else {
            // success response received
            SoftTokenAuthenticationResponseResponse informedResponse = (SoftTokenAuthenticationResponseResponse) result.getResponse();

            if (informedResponse == null) {
                // informed response not found in server result
                if (getErrorCallback() != null) {
                    getErrorCallback().onError(com.telletro.boc.authapp.model.Error.SERVER_RESPONSE_NOT_FOUND);
                }
                return;
            }
            // The SDK is told the server's bio response and code before the switch, on success and
            // on failure alike.
            FidoHolder.getFidoSdk().notifyUafResult(informedResponse.getFidoBioAuthenticationResponse(), informedResponse.getFidoBioResponseCode().shortValue());
            switch (informedResponse.getFidoBioResponseCode()) {
                // The cipher is built from the encrypted OTP, the control timestamp and a fixed
                // decoded string, and store() must succeed before success is reported.
                case 1200:
                    // A storing failure ends with an error: the OTP is derived from the stored
                    // secret, so success would hand on a code from a stale or missing one.
                    KeyStoreCipher cipher = new KeyStoreCipher(informedResponse.getEncOTP(), informedResponse.getControlTS(), StringDecoder.decode(2909));
                    try {
                        cipher.store();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (getErrorCallback() != null) {
                            getErrorCallback().onError(com.telletro.boc.authapp.model.Error.AUTHENTICATOR_NOT_FOUND);
                        }
                        return;
                    }
                    // When the cipher returns secondary data, it replaces the response's
                    // controlTS, decoded with the platform's default charset. The success callback
                    // then sees that value.
                    if (cipher.getSecondaryData() != null) {
                        informedResponse.setControlTS(new String(cipher.getSecondaryData()));
                    }
                    if (getSuccessCallback() != null) {
                        getSuccessCallback().onSuccess(informedResponse);
                    }
                    break;
                // Every code other than 1200 becomes an error that carries the server's bio
                // response code and message.
                default:
                    if (getErrorCallback() != null) {
                        getErrorCallback().onError(new com.telletro.boc.authapp.model.Error(informedResponse.getFidoBioResponseCode(), informedResponse.getFidoBioResponseMsg()));
                    }
            }
        }
    }
}
