/*
 * Stand-in for the end-to-end encryption library the app wraps in RequestHelper.requestSecure
 * (the vendor library can't be had). It does the real work in one plain way: the secret (the
 * password) is sealed for the server with the server's one-time RSA key, prefixed by the
 * server's random key: Base64(RSA/ECB/PKCS1Padding(randomKey + secret)). The back-end stand-in
 * (stubs/server, LoginApi) opens it the same way.
 */
package com.brilalix.sail.security;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class SecureRequest {
    private int errorCode;

    /** sessionId: the server's E2EE session; publicKey: Base64 X.509 RSA key; randomKey: the server's nonce. */
    public String execute(byte mode, String sessionId, String secret, String publicKey, String randomKey) {
        try {
            if (sessionId == null || sessionId.isEmpty() || secret == null || randomKey == null) {
                errorCode = -2;
                return null;
            }
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            errorCode = 0;
            return Base64.getEncoder().encodeToString(cipher.doFinal((randomKey + secret).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            errorCode = -1;
            return null;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isFailure(int code) {
        return code < 0;
    }

    public boolean isWarning(int code) {
        return code > 0;
    }
}
