/*
 * Builds the binary registration structures as nested tag-length-value elements. Each element is
 * written as a tag and a length, both through ByteEncoder.toShortBytes, followed by the value.
 * buildRegistrationPayload gathers the elements that describe a new key, and
 * buildKeyRegistrationData wraps them in a key registration data element that the caller signs.
 * buildAttestation then appends the signature, alone or with certificates, and buildAssertion
 * wraps the result in a registration assertion encoded as Base64URL. Building a payload also
 * advances persistent per-AAID counters, so every call changes stored state.
 */
package com.brilalix.sail.registration;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.crypto.CryptoUtils;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.keys.RsaPublicKeyData;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.storage3.DataRecord;
import com.brilalix.sail.storage3.RecordRepository;
import com.brilalix.sail.vd.ByteEncoder;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import strings.StringDecoder;

import static com.qualevik.fido.client.sdk.failure.UafTag.TAG_AAID;
import static com.qualevik.fido.client.sdk.failure.UafTag.TAG_ASSERTION_INFO;
import static com.qualevik.fido.client.sdk.failure.UafTag.TAG_ATTESTATION_BASIC_FULL;
import static com.qualevik.fido.client.sdk.failure.UafTag.TAG_ATTESTATION_BASIC_SURROGATE;
import static com.qualevik.fido.client.sdk.failure.UafTag.TAG_ATTESTATION_CERT;
import static com.qualevik.fido.client.sdk.failure.UafTag.TAG_COUNTERS;
import static com.qualevik.fido.client.sdk.failure.UafTag.TAG_FINAL_CHALLENGE_HASH;
import static com.qualevik.fido.client.sdk.failure.UafTag.TAG_KEYID;
import static com.qualevik.fido.client.sdk.failure.UafTag.TAG_PUB_KEY;
import static com.qualevik.fido.client.sdk.failure.UafTag.TAG_SIGNATURE;
import static com.qualevik.fido.client.sdk.failure.UafTag.TAG_UAFV1_KRD;
import static com.qualevik.fido.client.sdk.failure.UafTag.TAG_UAFV1_REG_ASSERTION;

abstract public class RegistrationPayloads {
    /**
     * The outer registration assertion element's length covers the whole attestation; the result
     * is encoded as Base64URL and given a fixed assertion scheme string and the caller's
     * extensions.
     */
    public static AuthenticatorRegistrationAssertion buildAssertion(byte[] keyRegistrationData, byte[] signature, byte[][] attestationCerts, Extension[] extensions) throws IOException {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        data.write(ByteEncoder.toShortBytes(TAG_UAFV1_REG_ASSERTION.id));

        final byte[] attestation = buildAttestation(keyRegistrationData, signature, attestationCerts);
        data.write(ByteEncoder.toShortBytes(attestation.length));
        data.write(attestation);

        AuthenticatorRegistrationAssertion assertion = new AuthenticatorRegistrationAssertion();

        assertion.assertion = UafMessageUtils.encodeBase64URLSafeString(data.toByteArray());
        assertion.assertionScheme = StringDecoder.decode(21340);
        assertion.exts = extensions;

        return assertion;
    }

    /**
     * Produces the 8-byte counters value: bytes 0-3 hold the stored total plus one, and bytes 4-7
     * the stored count plus one, and both are written back to this AAID's record. A missing record
     * is created and inserted; an existing one is updated. Example: a stored count of 4 and total
     * of 9 yield 10 then 5, and 5 and 10 are stored.
     */
    public static byte[] updateCounters(final SdkAuthenticatorHolder sdkInfo) {
        final byte[] data = new byte[8];

        final RecordRepository recordRepository = FidoSdkContext.getInstance().getConfig();
        DataRecord dataRecord = recordRepository.findByKey(sdkInfo.getAuthenticator().getAaid());
        boolean insert = false;
        if (dataRecord == null) {
            dataRecord = new DataRecord();
            dataRecord.setName(sdkInfo.getAuthenticator().getAaid());
            insert = true;
        }

        final int count = dataRecord.getCount() + 1;
        final int total = dataRecord.getTotal() + 1;
        System.arraycopy(
            ByteEncoder.toIntBytes(total),
            0, data, 0, 4);
        System.arraycopy(
            ByteEncoder.toIntBytes(count),
            0, data, 4, 4);

        dataRecord.setCount(count);
        dataRecord.setTotal(total);
        if (insert) {
            recordRepository.insertRecord(dataRecord);
        } else {
            recordRepository.updateRecord(dataRecord);
        }
        return data;
    }

    public static byte[] hashChallenge(final SdkAuthenticatorHolder sdkInfo, final String challenge) throws NoSuchAlgorithmException {
        // Hashes the challenge's bytes, taken in the platform default charset, with the
        // authenticator's authentication algorithm.
        return CryptoUtils.hash(sdkInfo.getAuthenticator().getAuthenticationAlgorithm(), challenge.getBytes());
    }

    public static byte[] getPublicKey(final SdkAuthenticatorHolder sdkInfo, final String username, final String authenticatorId) throws SecurityFactoryException, IOException, NoSuchAlgorithmException, CertificateException, InvalidKeySpecException {
        // Two algorithm values are recognised, each only for one model value; any other model or
        // algorithm throws a RuntimeException that names it.
        final String keyAlgorithm = sdkInfo.getSdkAuthenticator().getAlgorithm();
        if (keyAlgorithm.equals(StringDecoder.decode(21344))) {
            if (sdkInfo.getSdkAuthenticator().getModel().equals(StringDecoder.decode(21341))) {
                // For the first algorithm, the authenticator's key bytes are returned unchanged.
                return sdkInfo.getSdkAuthenticator().getPublicKey(username, authenticatorId);
            }
            throw new RuntimeException(StringDecoder.decode(21343) + sdkInfo.getSdkAuthenticator().getModel());
        }
        if (keyAlgorithm.equals(StringDecoder.decode(21342))) {
            if (sdkInfo.getSdkAuthenticator().getModel().equals(StringDecoder.decode(21341))) {
                // For the second, the key is parsed as an X.509-encoded key through KeyFactory,
                // cast to RSAPublicKey, and re-encoded from its modulus and public exponent by
                // RsaPublicKeyData in a named format.
                byte[] publicKey = sdkInfo.getSdkAuthenticator().getPublicKey(username, authenticatorId);
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
                KeyFactory factory = KeyFactory.getInstance(StringDecoder.decode(21342));
                RSAPublicKey pubKey = (RSAPublicKey) factory.generatePublic(keySpec);
                RsaPublicKeyData rsaPublicKey = new RsaPublicKeyData(pubKey.getModulus(), pubKey.getPublicExponent());
                return rsaPublicKey.encode(StringDecoder.decode(21345));
            }
            throw new RuntimeException(StringDecoder.decode(21343) + sdkInfo.getSdkAuthenticator().getModel());
        }
        throw new RuntimeException(StringDecoder.decode(21346) + sdkInfo.getSdkAuthenticator().getAlgorithm());
    }

    public static byte[] buildKeyRegistrationData(final SdkAuthenticatorHolder sdkInfo, final String challenge, final String username, final String authenticatorId) throws SecurityFactoryException, IOException, NoSuchAlgorithmException, CertificateException, InvalidKeySpecException {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        // The whole element, tag included, is what KeyRegistrationProcessor signs.
        data.write(ByteEncoder.toShortBytes(TAG_UAFV1_KRD.id));

        final byte[] registrationPayload = buildRegistrationPayload(sdkInfo, challenge, username, authenticatorId);
        data.write(ByteEncoder.toShortBytes(registrationPayload.length));
        data.write(registrationPayload);

        return data.toByteArray();
    }

    public static byte[] buildSignatureTlv(final byte[] signature) throws IOException {
        Logger2.logDebug(StringDecoder.decode(21347));

        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        data.write(ByteEncoder.toShortBytes(TAG_SIGNATURE.id));
        data.write(ByteEncoder.toShortBytes(signature.length));
        data.write(signature);

        return data.toByteArray();
    }

    public static byte[] buildAttestation(byte[] keyRegistrationData, byte[] signature, byte[][] attestationCerts) throws IOException {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        data.write(keyRegistrationData);

        byte[] tmpData;
        // With null certificates, the attestation is a surrogate element that holds only the
        // signature element; otherwise it is a full element that holds the signature and one
        // element per certificate.
        if (attestationCerts == null) {
            data.write(ByteEncoder.toShortBytes(TAG_ATTESTATION_BASIC_SURROGATE.id));

            tmpData = buildSignatureTlv(signature);
        } else {
            data.write(ByteEncoder.toShortBytes(TAG_ATTESTATION_BASIC_FULL.id));

            tmpData = buildFullAttestation(signature, attestationCerts);
        }

        // The attestation element's length covers all of its nested content.
        data.write(ByteEncoder.toShortBytes(tmpData.length));
        data.write(tmpData);

        return data.toByteArray();
    }

    public static byte[] buildFullAttestation(final byte[] signature, final byte[][] certs) throws IOException {
        Logger2.logDebug(StringDecoder.decode(21348));

        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        data.write(ByteEncoder.toShortBytes(TAG_SIGNATURE.id));
        data.write(ByteEncoder.toShortBytes(signature.length));
        data.write(signature);

        // Certificates are written in array order; an empty array gives a full attestation that
        // holds only the signature.
        for (byte[] cert : certs) {
            data.write(ByteEncoder.toShortBytes(TAG_ATTESTATION_CERT.id));
            data.write(ByteEncoder.toShortBytes(cert.length));
            data.write(cert);
        }

        return data.toByteArray();
    }

    public static byte[] buildAssertionInfo(final SdkAuthenticatorHolder sdkInfo) {
        // Seven bytes: authenticator version (0-1), a fixed 1 (2), authentication algorithm (3-4)
        // and authenticator type from getAuthenticatorType (5-6); pos tracks the next free byte.
        final int len = 7;
        byte data[] = new byte[len];
        int pos = 0;
        System.arraycopy(ByteEncoder.toShortBytes(sdkInfo.getSdkAuthenticator().getVersion()), 0, data, pos, 2);
        pos += 2;
        data[pos] = 1;
        pos += 1;
        System.arraycopy(ByteEncoder.toShortBytes(sdkInfo.getAuthenticator().getAuthenticationAlgorithm()), 0, data, pos, 2);
        pos += 2;
        System.arraycopy(ByteEncoder.toShortBytes(getAuthenticatorType(sdkInfo)), 0, data, pos, 2);
        pos += 2;

        return data;
    }

    public static byte[] buildRegistrationPayload(final SdkAuthenticatorHolder sdkInfo, final String challenge, final String username, final String authenticatorId) throws SecurityFactoryException, IOException, NoSuchAlgorithmException, CertificateException, InvalidKeySpecException {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        data.write(ByteEncoder.toShortBytes(TAG_AAID.id));
        // The AAID bytes use the platform default charset.
        final byte[] aaid = sdkInfo.getAuthenticator().getAaid().getBytes();
        data.write(ByteEncoder.toShortBytes(aaid.length));
        data.write(aaid);

        data.write(ByteEncoder.toShortBytes(TAG_ASSERTION_INFO.id));
        final byte[] assertionInfo = buildAssertionInfo(sdkInfo);
        data.write(ByteEncoder.toShortBytes(assertionInfo.length));
        data.write(assertionInfo);

        data.write(ByteEncoder.toShortBytes(TAG_FINAL_CHALLENGE_HASH.id));
        final byte[] finalChallengeHash = hashChallenge(sdkInfo, challenge);
        data.write(ByteEncoder.toShortBytes(finalChallengeHash.length));
        data.write(finalChallengeHash);

        data.write(ByteEncoder.toShortBytes(TAG_KEYID.id));
        // The key ID element is taken from the username parameter; KeyRegistrationProcessor passes
        // the record's key ID there, so this element carries those bytes.
        final byte[] keyId = username.getBytes();
        data.write(ByteEncoder.toShortBytes(keyId.length));
        data.write(keyId);

        data.write(ByteEncoder.toShortBytes(TAG_COUNTERS.id));
        // The incremented counters are persisted here even if the public key step below throws.
        final byte[] counters = updateCounters(sdkInfo);
        data.write(ByteEncoder.toShortBytes(counters.length));
        data.write(counters);

        data.write(ByteEncoder.toShortBytes(TAG_PUB_KEY.id));
        // The same username and authenticator ID select which key the authenticator returns.
        final byte[] publicKey = getPublicKey(sdkInfo, username, authenticatorId);
        data.write(ByteEncoder.toShortBytes(publicKey.length));
        data.write(publicKey);

        // Add optional extension data
        final byte[] extensions = ConfigHolder.getStore().encodeExtensions(sdkInfo.getAuthenticator());
        // Extension bytes are appended as already encoded, with no tag or length added here; null
        // adds nothing.
        if (extensions != null) {
            data.write(extensions);
        }

        return data.toByteArray();
    }

    /**
     * Checks its own algorithm and model values in the same shape as getPublicKey. It returns 257
     * or 259 for the two algorithms and throws a RuntimeException for anything else;
     * buildAssertionInfo stores the result in its last two bytes.
     */
    public static short getAuthenticatorType(final SdkAuthenticatorHolder sdkInfo) {
        final String keyAlgorithm = sdkInfo.getSdkAuthenticator().getAlgorithm();
        if (keyAlgorithm.equals(StringDecoder.decode(21351))) {
            if (sdkInfo.getSdkAuthenticator().getModel().equals(StringDecoder.decode(21349))) {
                return 257;
            }
            throw new RuntimeException(StringDecoder.decode(21350) + sdkInfo.getSdkAuthenticator().getModel());
        }
        if (keyAlgorithm.equals(StringDecoder.decode(21352))) {
            if (sdkInfo.getSdkAuthenticator().getModel().equals(StringDecoder.decode(21349))) {
                return 259;
            }
            throw new RuntimeException(StringDecoder.decode(21350) + sdkInfo.getSdkAuthenticator().getModel());
        }
        throw new RuntimeException(StringDecoder.decode(21353) + sdkInfo.getSdkAuthenticator().getAlgorithm());
    }
}
