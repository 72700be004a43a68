/*
 * Decodes a URL-safe Base64 JSON registration result and passes both server confirmations to the
 * FIDO SDK. It then throws FidoAppException unless both the silent and regular codes are 1200. On
 * success it runs UpdateFingerPrint and stores the FIO ID.
 */
package com.telletro.boc.authapp.task;

import android.util.Base64;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.telletro.boc.authapp.exception.FidoAppException;
import com.telletro.boc.authapp.model.FioRegResponseResponse;
import com.telletro.boc.authapp.utils.JsonStringUtils;

import strings.StringDecoder;

public class RegistrationResponseTask {

    public JsonStringUtils jsonUtils = new JsonStringUtils();
    public FioRegResponseResponse response;
    public final String tag = StringDecoder.decode(6658);

    public RegistrationResponseTask(String cryptedResponse) {
        if (!PrefsStore.isBlank(cryptedResponse)) {
            String json = null;
            try {
                // Blank input, or any decoding or parsing failure, leaves response null, and the
                // error is raised later by process().
                json = new String(Base64.decode(cryptedResponse, Base64.URL_SAFE));
                response = (FioRegResponseResponse) jsonUtils.fromJson(json, FioRegResponseResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
        } else {
            response = null;
        }
    }

    public void process() {
        if (response == null) {
            throw new FidoAppException(new com.telletro.boc.authapp.model.Error(901, StringDecoder.decode(6660)));
        }

        // Both confirmations reach the SDK before the codes are checked, so the SDK is told the
        // outcome even when a step was rejected.
        FidoHolder.getFidoSdk().notifyUafResult(response.getFidoSilentRegistrationConfirmation(), response.getFidoSilentResponseCode().shortValue());
        FidoHolder.getFidoSdk().notifyUafResult(response.getFidoRegistrationConfirmation(), response.getFidoResponseCode().shortValue());

        int fidoSilentResponseCode = response.getFidoSilentResponseCode().intValue();
        // The silent code is checked first, so when both codes fail the silent error is reported;
        // for example, silent 1200 and regular 1400 throw with code 1400.
        if (fidoSilentResponseCode != 1200) {
            throw new FidoAppException(new com.telletro.boc.authapp.model.Error(fidoSilentResponseCode, response.getFidoSilentResponseMsg()));
        }

        int fidoResponseCode = response.getFidoResponseCode().intValue();
        if (fidoResponseCode != 1200) {
            throw new FidoAppException(new com.telletro.boc.authapp.model.Error(fidoResponseCode, response.getFidoResponseMsg()));
        }
      // Runs only after both codes pass; the FIO ID is saved last, so an exception from this call
      // leaves it unsaved.
      new UpdateFingerPrint(FidoHolder.getContext(),StringDecoder.decode(6659), true).process();
        PrefsStore.setPrefS(response.getFioId());

    }
}
