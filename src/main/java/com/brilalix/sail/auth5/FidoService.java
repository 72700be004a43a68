/*
 * Declares the backend operations that FidoHolder holds as an AuthApiClient. Request calls take a
 * fidoid and return a request response. Check calls take no argument and return an availability
 * response. Handle calls take one response model and return its matching ResponseResponse type.
 * The Alt variants share their signatures with the plain ones, so only the method name tells them
 * apart.
 */
package com.brilalix.sail.auth5;

import com.telletro.boc.authapp.model.FioAuthenticationResponse;
import com.telletro.boc.authapp.model.FioAuthenticationResponseResponse;
import com.telletro.boc.authapp.model.FioCancelResponse;
import com.telletro.boc.authapp.model.FioCheckAuthenticatorAvailableResponse;
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.FioTransactionResponse;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.fidoid;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponse;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdResponseResponse;
import com.telletro.boc.sotp.model.SoftTokenPreRegRequestResponse;

public interface FidoService {
    FioTransactionRequestResponse requestFioTransaction(fidoid tid);
    FioTransactionRequestResponse requestFioTransactionAlt(fidoid tid);
    SoftTokenPreRegRequestResponse requestSoftTokenPreReg(fidoid tid);
    SoftTokenLockFioIdRequestResponse requestSoftTokenLockFioId(fidoid fid);

    FioCheckAuthenticatorAvailableResponse checkFioAuthenticatorStatus();
    FioCheckAuthenticatorAvailableResponse checkFioAuthenticatorAvailable();

    /**
     * Every handle method maps one model object to one reply object; none of them takes the fidoid
     * used by the request calls.
     */
    FioAuthenticationResponseResponse handleFioAuthentication(FioAuthenticationResponse fio);
    FioTransactionResponseResponse handleFioTransaction(FioTransactionResponse fio);
    FioTransactionResponseResponse handleFioTransactionAlt(FioTransactionResponse fio);
    FioTransactionResponseResponse handleFioCancel(FioCancelResponse fio);

    SoftTokenAuthenticationResponseResponse handleSoftTokenAuthentication(SoftTokenAuthenticationResponse resp);
    SoftTokenLockFioIdResponseResponse handleSoftTokenLockFioId(SoftTokenLockFioIdResponse resp);

    /**
     * The result is a boxed Boolean, so a caller that unboxes it directly relies on the
     * implementation never returning null.
     */
    Boolean isEnabledFor(int fio);

    String transformString(String s);
}
