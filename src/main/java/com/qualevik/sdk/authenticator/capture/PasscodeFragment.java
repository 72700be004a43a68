/*
 * Base for passcode capture, which enrolls or verifies a passcode according to getAuthType.
 * STANDARD enrollment salts the passcode, hashes it with scrypt and stores it in the user's
 * AuthStore section; any other type encodes it with an AuthProtocol for the username and hands the
 * bytes to capture. During verification, type ADOS encodes the passcode for the server to match,
 * and isResultValid later asks the same protocol to check the returned data. Other types match
 * locally against the store. Enroll and verify exceptions are reported with codes 2002 and 2001
 * after the configured delay. Subclasses supply the view through inflateContentView, which
 * onCreateView calls after installing the default listener.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalix.sail.authui.ContextUtil;
import com.brilalix.sail.capture.DefaultPasscodeListener;
import com.brilalix.sail.capture.PasscodeListener;
import com.brilalix.sail.srp.AuthProtocol;
import com.brilalix.sail.srp.AuthProtocolFactory;
import com.brilalix.sail.store.AuthStore;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.R;
import com.lambdaworks.crypto.SCrypt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import util.StringDecoder;

public abstract class PasscodeFragment extends CaptureFragment {

    public PasscodeListener passcodeListener;
    public Delay delay = Delay.DEFAULT;
    /**
     * Set only on the protocol paths of enroll and verifyPasscode; while null, isResultValid
     * accepts any result.
     */
    public AuthProtocol keyStore;

    public enum MatchResult {
        MATCH_ON_SERVER,
        EMPTY_PASSCODE,
        NO_MATCH,
        MATCH,
        MATCH_FAILED
    }

    /**
     * Any exception from verifyPasscode becomes MATCH_FAILED after code 2001 is reported with the
     * delay; other results pass through unchanged.
     */
    public MatchResult matchPasscode(String passcode) {
        try {
            return verifyPasscode(passcode);
        } catch (Exception e) {
            reportException(e, getVerifyFailedMessage());
            reportFailureWithDelay(2001, e.getLocalizedMessage(), getDelay());
        }
        return MatchResult.MATCH_FAILED;
    }

    public void initPasscodeListener() {
        setPasscodeListener(new DefaultPasscodeListener(this));
    }

    @Override
    public String getCounterKey() {
        return StringDecoder.decode(12348);
    }

    @Override
    public boolean isResultValid(Bundle data) {
        // A failed protocol check logs and writes a marker into data before rejecting the result.
        if (keyStore != null && !keyStore.verify(getExtraBundle(), data)) {
            Log.e(StringDecoder.decode(12339), StringDecoder.decode(12340));
            data.putString(StringDecoder.decode(12341), StringDecoder.decode(12342));

            return false;
        }

        return true;
    }

    public int getEnrollCompleteMessage() {
        return R.string.passcode_enroll_complete;
    }

    public int getEnrollFailedMessage() {
        return R.string.passcode_enroll_failed;
    }

    public int getVerifyCompleteMessage() {
        return R.string.passcode_verify_complete;
    }

    public int getVerifyFailedMessage() {
        return R.string.passcode_verify_failed;
    }

    public Delay getDelay() {
        return delay;
    }

    public abstract View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void setPasscodeListener(PasscodeListener passcodeListener) {
        this.passcodeListener = passcodeListener;
    }

    public PasscodeListener getPasscodeListener() {
        return passcodeListener;
    }

    /**
     * Returns true only if both the prompt and the enrollment finish without throwing; otherwise
     * it reports 2002 and returns false.
     */
    public boolean tryEnroll(String passcode) {
        boolean success = false;

        try {
            showEnrollPrompt();

            enroll(passcode);

            success = true;
        } catch (Exception e) {
            reportException(e, getEnrollFailedMessage());
            reportFailureWithDelay(2002, e.getLocalizedMessage(), getDelay());
        }

        return success;
    }

    private void enroll(String passcode) throws IOException, GeneralSecurityException {
        // STANDARD stores the hash locally and then resets and captures; other types encode with
        // the protocol (last argument true here, false in verifyPasscode) and start capture with
        // the encoded bytes.
        if (getAuthType() == Authenticator.Type.STANDARD) {
            storePasscode(passcode);
            resetAndCaptureDelayed(getEnrollCompleteMessage(), getEnrollFailedMessage(), getDelay());
        } else {
            keyStore = AuthProtocolFactory.forName(getUsername());
            byte[] encodedPasscode = keyStore.encode(passcode, getExtraBundle(), true);
            startCaptureWithDataDelay(encodedPasscode, getEnrollCompleteMessage(), getEnrollFailedMessage(), getDelay());
        }
    }

    public final MatchResult verifyPasscode(String passcode) throws GeneralSecurityException {
        // A null or zero-length passcode returns EMPTY_PASSCODE before any prompt or store access.
        if (passcode == null || passcode.length() == 0) {
            return MatchResult.EMPTY_PASSCODE;
        }
        if (getAuthType() == Authenticator.Type.ADOS) {
            // Matching is done by the server
            showVerifyPrompt();
            keyStore = AuthProtocolFactory.forName(getUsername());
            byte[] encodedPasscode = keyStore.encode(passcode, getExtraBundle(), false);
            startCaptureWithDataDelay(encodedPasscode, getVerifyCompleteMessage(), getVerifyFailedMessage(), getDelay());
            return MatchResult.MATCH_ON_SERVER;
        } else {
            if (isPasscodeMatch(passcode)) {
                ContextUtil.notifyEvent(getContext(), StringDecoder.decode(12344));
                startCaptureWithDelay(getVerifyCompleteMessage(), getVerifyFailedMessage(), getDelay());
                return MatchResult.MATCH;
            }
            Bundle data = new Bundle();
            // The attempt data carries NO_MATCH's ordinal, so reordering the enum changes this
            // value.
            data.putInt(StringDecoder.decode(12345), MatchResult.NO_MATCH.ordinal());
            performCaptureAttemptDelayed(data, getDelay());
            return MatchResult.NO_MATCH;
        }
    }

    public final boolean isPasscodeMatch(String passcode) throws GeneralSecurityException {
        // Checks a value under one key compared whole first; if it is absent or different, the
        // salted digest below is tried.
        String storedPasscode = AuthStore.getSection(getContext(), getUsername()).getString(StringDecoder.decode(12346));
        if (storedPasscode != null && MessageDigest.isEqual(passcode.getBytes(StandardCharsets.UTF_8), storedPasscode.getBytes(StandardCharsets.UTF_8))) return true;

        storedPasscode = AuthStore.getSection(getContext(), getUsername()).getString(StringDecoder.decode(12343));
        if (storedPasscode != null) {
            // Stored value is the 64 byte salt followed by the 32 byte scrypt digest
            byte[] digest = Base64.decode(storedPasscode, Base64.DEFAULT);
            byte[] salt = new byte[64];
            byte[] digestEnc = new byte[32];
            // A stored value shorter than 96 bytes makes arraycopy throw, and matchPasscode turns
            // that into MATCH_FAILED.
            System.arraycopy(digest, 0, salt, 0, salt.length);
            System.arraycopy(digest, salt.length, digestEnc, 0, digestEnc.length);
            // Uses the same scrypt parameters as storePasscode (N 64, r 4, p 1, 32-byte output);
            // changing either side stops stored passcodes from matching.
            byte[] digestRec = SCrypt.scrypt(passcode.getBytes(), salt, 64, 4, 1, 32);

            return MessageDigest.isEqual(digestEnc, digestRec);
        }

        return false;
    }

    public final void storePasscode(String passcode) throws IOException, GeneralSecurityException {
        // A fresh 64 random bytes per enrollment, so the same passcode stores a different value
        // each time.
        byte[] salt = new byte[64];
        byte[] digest, digestConcat;

        new SecureRandom().nextBytes(salt);
        digest = SCrypt.scrypt(passcode.getBytes(), salt, 64, 4, 1, 32);

        digestConcat = new byte[salt.length + digest.length];
        System.arraycopy(salt, 0, digestConcat, 0, salt.length);
        System.arraycopy(digest, 0, digestConcat, salt.length, digest.length);

        // Stores Base64 of the salt followed by the digest, 96 bytes in all, which isPasscodeMatch
        // splits back apart.
        AuthStore.getSection(getContext(), getUsername()).putString(StringDecoder.decode(12343), Base64.encodeToString(digestConcat, Base64.DEFAULT));
    }

    public void showEnrollPrompt() {
        showErrorMessage(R.string.passcode_enroll, false);
    }

    public void showVerifyPrompt() {
        showErrorMessage(R.string.passcode_verify, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener must exist before inflateContentView, since subclasses attach it to their
        // input field.
        initPasscodeListener();

        return inflateContentView(inflater, container, savedInstanceState);
    }

}
