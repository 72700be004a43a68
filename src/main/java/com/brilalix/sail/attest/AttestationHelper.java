/*
 * Passes the data of selected extensions through a session from the cipher package and returns the
 * key material that session produced. init must run first. It stores the caller's bundle, builds
 * an X.509 public key from one of the bundle's byte arrays, creates a session through
 * SessionFactory, and initialises it with an AttestationRequest that carries that key and a
 * parameter array from the same bundle. processExtensions then sends each matching extension's
 * data through that session and rewrites the extension's data in place as Base64. It returns a new
 * bundle holding the key and parameters of the last token produced.
 */
package com.brilalix.sail.attest;

import android.os.Bundle;
import android.util.Base64;

import com.brilalix.sail.cipher.AttestationRequest;
import com.brilalix.sail.cipher.AttestationSession;
import com.brilalix.sail.cipher.AttestationToken;
import com.brilalix.sail.cipher.SessionFactory;
import com.qualevik.fido.client.sdk.exception.NoDekException;
import com.qualevik.fido.client.sdk.model.Extension;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import strings.StringDecoder;

public class AttestationHelper {
    public AttestationSession session;
    public Bundle bundle;

    /**
     * Returns an empty bundle when list or extensionIds is null or empty, or when no matching
     * extension has non-null data. Every element of list is cast to Extension.
     */
    public Bundle processExtensions(List list, String[] extensionIds) {
        // bundle is assigned only in init, so a null here means init was never called.
        if (bundle == null) {
            throw new IllegalStateException(StringDecoder.decode(21009));
        }
        Bundle bundle2 = new Bundle();
        if (list != null && extensionIds != null && extensionIds.length != 0) {
            // This is overwritten for each processed extension, so with several matches only the
            // last token's key and parameters reach the result.
            AttestationToken attestationToken = null;
            for (Extension extension : (List<Extension>) list) {
                if (hasExtensionId(extension, extensionIds)) {
                    String data = extension.data;
                    if (data != null) {
                        // The string is turned into bytes with the platform default charset before
                        // it reaches the session.
                        AttestationToken token = (AttestationToken) session.process(data.getBytes());
                        // URL-safe alphabet on one
                        // line, with padding kept.
                        extension.data = Base64.encodeToString(token.getData(), Base64.URL_SAFE | Base64.NO_WRAP);
                        attestationToken = token;
                    }
                }
            }
            if (attestationToken != null) {
                // Both arrays come from the same token, so the key and parameters stay paired.
                bundle2.putByteArray(StringDecoder.decode(21007), attestationToken.getKey());
                bundle2.putByteArray(StringDecoder.decode(21008), attestationToken.getParameters());
            }
        }
        return bundle2;
    }

    /**
     * The key is parsed before the session is created, so a missing or malformed key aborts init
     * before any session is built.
     */
    public void init(Bundle bundle) throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (bundle == null) {
            throw new NullPointerException(StringDecoder.decode(21012));
        }
        this.bundle = bundle;
        PublicKey readPublicKey = readPublicKey(bundle);
        session = SessionFactory.create(StringDecoder.decode(21010));
        AttestationRequest attestationRequest = new AttestationRequest(readPublicKey);
        attestationRequest.setParameters(bundle.getByteArray(StringDecoder.decode(21011)));
        session.init(attestationRequest);
    }

    /**
     * Matches extension.id exactly and case-sensitively against each id, and returns false for
     * null inputs or an empty array.
     */
    public final boolean hasExtensionId(Extension extension, String[] extensionIds) {
        if (extension == null || extensionIds == null) {
            return false;
        }
        for (String id : extensionIds) {
            if (extension.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes the bytes as an X.509 SubjectPublicKeyInfo structure with the KeyFactory algorithm
     * named by the decoded string. A missing array raises NoDekException instead of returning
     * null.
     */
    public final PublicKey readPublicKey(Bundle bundle) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] byteArray = bundle.getByteArray(StringDecoder.decode(21013));
        if (byteArray != null) {
            return KeyFactory.getInstance(StringDecoder.decode(21014)).generatePublic(new X509EncodedKeySpec(byteArray));
        }
        throw new NoDekException(StringDecoder.decode(21015));
    }
}
