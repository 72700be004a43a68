/*
 * Hashes strings to delimited hex, converts dp to pixels, and reads JSON strings with a fallback.
 * digestString feeds the value's bytes to a digest whose algorithm name is decoded, formats the
 * result with toHex, and returns null after logging any failure.
 */
package com.brilalix.sail.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.brilalix.sail.app.AppContext;

import guard.StringDecoder;

import org.json.JSONObject;

public abstract class MiscUtils {
    /**
     * Used only as the Logger2 tag; if it is still null when a message is logged, Logger2
     * substitutes its own default tag.
     */
    private final static String logTag = null;
    static {
        StringDecoder.initFields(MiscUtils.class, 237);
    }

    public static String digestString(String value) {
        MessageDigest messageDigest = null;
        try {
            // getBytes() uses the platform default charset. A null value throws here, and the
            // generic catch turns that into a logged null result.
            byte[] valuebyte = value.getBytes();
            String algorithm = StringDecoder.decode(7396);
            messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.reset();
            messageDigest.update(valuebyte);
            byte[] digestData = messageDigest.digest();
            return toHex(digestData, StringDecoder.decode(7397));
        } catch (NoSuchAlgorithmException e) {
            Logger2.logError(logTag, e.getMessage());
        } catch (Exception e) {
            Logger2.logError(logTag, e.getMessage());
        }
        return null;
    }

    /**
     * Each byte becomes two lowercase hex digits followed by deli, so the delimiter also trails
     * the last byte: {0x0A, 0xFF} with ":" gives "0a:ff:". Null input returns a decoded string
     * instead.
     */
    public static String toHex(byte[] str, String deli) {
        if (str == null) return StringDecoder.decode(7400);
        StringBuffer hexStr = new StringBuffer();
        for (byte s:str) {
            hexStr
                    .append(Integer.toHexString((s&0xf0)>>>4))
                    .append(Integer.toHexString(s&0x0f))
                    .append(deli);
        }
        return hexStr.toString();
    }

    public static int dpToPx(float dpValue) {
        final float scale = AppContext.getContext().getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds the result: 10 dp at density 2.625 is 26.25, plus
        // 0.5 gives 26.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String optStringSafe(JSONObject jsonObject, String key) {
        if (jsonObject == null || TextUtils.isEmpty(key) || !jsonObject.has(key)) {
            return StringDecoder.decode(7398);
        }
        String val = jsonObject.optString(key);
        // A value equal, ignoring case, to the decoded 7399 string is treated like a missing key.
        // toLowerCase uses the default locale.
        if (val != null && StringDecoder.decode(7399).equals(val.toLowerCase())) {
            return StringDecoder.decode(7398);
        }
        return val;
    }
}
