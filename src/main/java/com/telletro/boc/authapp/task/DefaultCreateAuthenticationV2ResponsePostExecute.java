/*
 * Unpacks an authentication response handed over as Base64 text and reports its result to the FIDO
 * SDK. The constructor decodes the text to JSON, takes an inner field when the outer object has
 * it, and maps the result to a FioAuthenticationResponseResponse. A blank argument or a failed
 * parse leaves the stored response null. process must follow construction: it passes the response
 * and its code to the SDK, throws FidoAppException for any code but 1200, and does nothing when no
 * response was parsed.
 */
package com.telletro.boc.authapp.task;

import android.util.Base64;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.telletro.boc.authapp.exception.FidoAppException;
import com.telletro.boc.authapp.model.FioAuthenticationResponseResponse;
import com.telletro.boc.authapp.utils.JsonStringUtils;

import strings.StringDecoder;

import org.json.JSONObject;

// Decodes a Base64 authentication response and reports its result to the FIDO SDK
public class DefaultCreateAuthenticationV2ResponsePostExecute {
    public JsonStringUtils jsonStringUtils;
    public FioAuthenticationResponseResponse authenticationResponse;

    public DefaultCreateAuthenticationV2ResponsePostExecute(String authenticationResponseParam) {
        jsonStringUtils = new JsonStringUtils();
        // The decoded string is the name of the optional wrapping field checked below.
        String response = StringDecoder.decode(14644);
        if (!PrefsStore.isBlank(authenticationResponseParam)) {
            try {
                // The URL-safe alphabet without line breaks must match how the text was encoded;
                // malformed input throws and lands in the generic catch.
                String jsonInString = new String(Base64.decode(authenticationResponseParam, Base64.URL_SAFE | Base64.NO_WRAP));
                JSONObject objJson = new JSONObject(jsonInString);
                String jsonResponseString = null;
                // The response may be wrapped in an outer JSON object
                if(objJson.has(response)){
                    jsonResponseString = new JSONObject(jsonInString).getString(response);
                }
                else {
                    jsonResponseString = jsonInString;
                }
                this.authenticationResponse = jsonStringUtils.fromJson(jsonResponseString, FioAuthenticationResponseResponse.class);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                this.authenticationResponse = null;
            }
        } else {
            this.authenticationResponse = null;
        }
    }

    public void process() {
        if (authenticationResponse != null) {
            try {
                FidoHolder.getFidoSdk().notifyUafResult(authenticationResponse.getFidoBioAuthenticationResponse(), authenticationResponse.getFidoBioResponseCode().shortValue());
                int fidoReponseCode = authenticationResponse.getFidoBioResponseCode().intValue();
                // A normal return means success; callers get any other code, with the server's
                // message, inside FidoAppException.
                switch (fidoReponseCode) {
                    case 1200: // FIDO success code
                        break;
                    default:
                        throw new FidoAppException(new com.telletro.boc.authapp.model.Error(fidoReponseCode, authenticationResponse.getFidoBioResponseMsg()));
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();
                throw ne;
            }
        }
    }
}
