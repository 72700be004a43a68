/*
 * Turns a base64 certificate chain carried in a Bundle into the leaf certificate's public key, but
 * only after the chain is checked against one stored certificate from AuthenticationManager's
 * saved arguments. extractPublicKey first sets up a default verifier if none is set.
 * verifyAndLoadKey then decodes the JSON array, extracts the key from entry 0 and has the verifier
 * check the chain. A missing chain gives null, and a missing stored certificate gives
 * CertificateException.
 */
package com.brilalix.sail.keyexchange;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.brilalix.sail.auth2.AuthenticationManager;
import com.brilalix.sail.authui.BundleReader;
import com.brilalix.sail.ve.CertChainVerifier;
import com.brilalix.sail.ve.ChainVerifier;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import decoder.StringDecoder;

public class CertificateKeyLoader {
    /**
     * Public so a caller can supply its own verifier; when it is still null, extractPublicKey
     * creates a CertChainVerifier and keeps it for later calls.
     */
    public ChainVerifier verifier;
    
    public PublicKey extractPublicKey(Bundle bundle) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, CertPathBuilderException, CertPathValidatorException, CertificateException {        
        if (this.verifier == null) {
            CertChainVerifier cv = new CertChainVerifier();
            cv.setHostnameKey(StringDecoder.decode(6672));
            this.verifier = cv;
        }

        String b64Chain = BundleReader.readString(bundle, StringDecoder.decode(6673), null);
        if (b64Chain != null) {
            return verifyAndLoadKey(b64Chain);
        }
        
        return null;
    }

    public final PublicKey verifyAndLoadKey(String b64Chain) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, CertPathBuilderException, CertPathValidatorException, CertificateException {
        byte[][] chainArray = decodeCertChain(b64Chain);
        // The key is extracted before verification, so a malformed leaf fails with
        // CertificateException even when no trusted certificate exists.
        PublicKey publicKey = certificateToKey(chainArray);

        byte[][] trustedChainArray = loadStoredCertificate();
        if (trustedChainArray != null) {
            // The already extracted key is returned only if verify completes without throwing.
            this.verifier.verify(chainArray, trustedChainArray, AuthenticationManager.getInstance().getSavedArgs());
            return publicKey;
        }
       
        Log.w(StringDecoder.decode(6674), StringDecoder.decode(6675));
        throw new CertificateException("No trusted certificate available to verify the chain");
    }

    public final PublicKey certificateToKey(byte[][] chainArray) throws CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance(StringDecoder.decode(6676));
        // Only index 0 is parsed, so the leaf must come first; an empty array throws
        // ArrayIndexOutOfBoundsException.
        InputStream inputStream = new ByteArrayInputStream(chainArray[0]);
        return ((X509Certificate) cf.generateCertificate(inputStream)).getPublicKey();
    }

    public final byte[][] loadStoredCertificate() {
        String b64Cert = BundleReader.readString(AuthenticationManager.getInstance().getSavedArgs(), StringDecoder.decode(6677), null);
        if (b64Cert != null) {
            // The stored certificate is standard base64, unlike the URL-safe chain entries.
            byte[] certBytes = Base64.decode(b64Cert, Base64.DEFAULT);
            return new byte[][]{certBytes};
        }
        return null;
    }

    public final byte[][] decodeCertChain(String b64Chain) {
        Gson gson = new Gson();
        // Input must be a JSON array of strings; each element becomes one byte array, in the same
        // order.
        String[] cArray = gson.fromJson(b64Chain, String[].class);
        byte[][] decodeTable = new byte[cArray.length][];
        
        int i = 0;
        for (String str : cArray) {
            // Entries use '-' and '_' in place of '+' and '/'.
            decodeTable[i] = Base64.decode(str, Base64.URL_SAFE);
            i++;
        }
        return decodeTable;
    }
}
