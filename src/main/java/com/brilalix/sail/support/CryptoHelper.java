package com.brilalix.sail.support;

import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;

/**
 * Binds captured data to the challenge: the result holds SHA-256 over the challenge and the data,
 * URL-safe Base64 without padding, so the data itself never leaves the capture.
 */
public class CryptoHelper implements ICryptoHelper {
    public static final String RESULT_KEY = CryptoHelper.class.getName() + ".result";

    @Override
    public void process(byte[] data, byte[] challenge, Bundle extras, Bundle result) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        if (challenge != null) {
            digest.update(challenge);
        }
        if (data != null) {
            digest.update(data);
        }
        result.putString(RESULT_KEY, Base64.encodeToString(digest.digest(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
    }
}
