/*
 * Derives and stores a per-user shared secret with a server and turns it into a time-based PIN.
 * authenticate and reauthenticate first load the stored SessionRecord into the session field.
 * exchangeKeys then reads the server's certificate key, reuses the stored secret when that key is
 * unchanged, or otherwise runs an EC key agreement and saves a new record. buildOtpBundle instead
 * mixes a challenge digest and device-state bits into a copy of the stored secret and feeds it to
 * OtpGenerator. Each entry point overwrites the session field, and helpers such as getStoredKey
 * and buildOtpBundle read it.
 */
package com.brilalix.sail.keyexchange;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Base64;

import com.brilalix.sail.authui.BundleReader;
import com.brilalix.sail.crypto.CryptoFactory;
import com.brilalix.sail.crypto.CryptoParams;
import com.brilalix.sail.device.RootDetector;
import com.brilalix.sail.otp.OtpGenerator;
import com.brilalix.sail.store.AuthStore;
import com.brilalix.sail.store.CredentialSection;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import decoder.StringDecoder;

public class SecureSessionManager {
    public Gson gson;
    public SessionRecord session;

    public Bundle authenticate(Context context, String userId, Bundle bundle) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException, CertificateException, InvalidKeySpecException, NoSuchPaddingException {
        this.session = loadSession(context, userId);
        // The algorithm name comes from the bundle, or else from the stored salt, or else from a
        // fixed default when there is no session. Passing true makes the reply carry the client
        // key and token even when the secret is reused.
        return exchangeKeys(context, userId, bundle, BundleReader.readString(bundle, StringDecoder.decode(6701), this.session != null ? this.session.salt : StringDecoder.decode(6700)), true);
    }

    public Bundle reauthenticate(Context context, String userId, Bundle bundle, String challenge) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException, CertificateException, InvalidKeySpecException, NoSuchPaddingException {
        this.session = loadSession(context, userId);
        // If this bundle entry is present, a key exchange runs whose reuse path returns an empty
        // bundle; otherwise a PIN is computed from the stored secret.
        if (BundleReader.readString(bundle, StringDecoder.decode(6702), null) != null) {
            return exchangeKeys(context, userId, bundle, BundleReader.readString(bundle, StringDecoder.decode(6703), this.session.salt), false);
        }
        return buildOtpBundle(context, userId, challenge, bundle, this.session.salt);
    }

    public final Bundle exchangeKeys(Context context, String userId, Bundle bundle, String saltHex, boolean isFullAuth) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException, CertificateException, InvalidKeySpecException, NoSuchPaddingException {
        Bundle result = new Bundle();
        
        PublicKey pubKey = new CertificateKeyLoader().extractPublicKey(bundle);
        if (pubKey == null) {
            throw new RuntimeException(StringDecoder.decode(6708));
        }

        // Null when no session was loaded; the stored key is compared byte for byte with the
        // encoding of the newly extracted key.
        byte[] storeKey = getStoredKey();

        // Same server key as the stored session: keep the existing shared secret
        if (storeKey != null && Arrays.equals(storeKey, pubKey.getEncoded())) {
            // The secret, keys and token are carried over from the old record, while salt, timeout
            // and digits are refreshed from this bundle.
            updateSession(context, userId, bundle);
            if (isFullAuth == true) {
                result.putString(StringDecoder.decode(6705), this.session.clientKey);
                result.putString(StringDecoder.decode(6704), this.session.token);
            }
            return result;
        }
        else {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(StringDecoder.decode(6706));
            // saltHex is used as a name here: toCurveName accepts one value and throws
            // NoSuchAlgorithmException for any other, before any key is generated.
            ECGenParameterSpec spec = new ECGenParameterSpec(AlgorithmNames.toCurveName(saltHex));
            kpg.initialize(spec);

            // A new key pair for each exchange; the private half serves only this agreement and is
            // not stored, while the public half goes into the record.
            KeyPair kp = kpg.generateKeyPair();
            KeyAgreement ka = KeyAgreement.getInstance(StringDecoder.decode(6707));
            ka.init(kp.getPrivate());
            // Passing true as the last-phase flag completes the two-party agreement, so
            // generateSecret returns the shared secret.
            ka.doPhase(pubKey, true);
            byte[] secret = ka.generateSecret();

            this.session = createSession(context, userId, secret, kp.getPublic(), pubKey, bundle);
            result.putString(StringDecoder.decode(6705), this.session.clientKey);
            result.putString(StringDecoder.decode(6704), this.session.token);
        }

        return result;
    }

    public final Bundle buildOtpBundle(Context context, String userId, String challenge, Bundle bundle, String saltHex) throws InvalidKeyException, NoSuchAlgorithmException {
        CryptoParams params = CryptoFactory.create();
        byte[] clientData = challenge == null ? null : challenge.getBytes();
        
        // Base64.decode returns a new array, so the XOR steps below change only this copy, not the
        // stored secret.
        byte[] clientSecretKey = Base64.decode(this.session.secret, Base64.DEFAULT);
        // With a null challenge, no digest is mixed in and the key is the stored secret altered
        // only by the device flags.
        xorWithDigest(clientSecretKey, clientData, saltHex);

        applyDeviceFlags(context, clientSecretKey);
        SecretKeySpec secretKey = new SecretKeySpec(clientSecretKey, AlgorithmNames.toKeyAlgorithm(saltHex));
        
        // The same name serves as the key algorithm and the generator's algorithm; the period and
        // digit count come from the session.
        int otp = new OtpGenerator(this.session.timeoutSeconds, TimeUnit.SECONDS, this.session.digits, AlgorithmNames.toKeyAlgorithm(saltHex)).generate(secretKey, params.getTime());
        Bundle out = new Bundle();
        // Left-pads the code to the configured length; for example, otp 4321 with 8 digits gets
        // four copies of the pad string in front.
        String formattedPin = padLeft(Integer.valueOf(otp).toString(), this.session.digits);
        out.putString(StringDecoder.decode(6709), formattedPin);
        if (challenge != null) {
            out.putString(StringDecoder.decode(6710), challenge);
        }
        return out;
    }

    public final SessionRecord loadSession(Context context, String userId) {
        CredentialSection section = AuthStore.getSection(context, userId);
        // A missing entry means no session yet, and authenticate handles the resulting null as
        // first use.
        if (!section.contains(StringDecoder.decode(6711))) {
            return null;
        }
        String data = section.getString(StringDecoder.decode(6711));
        return getGson().fromJson(data, SessionRecord.class);
    }

    public final SessionRecord createSession(Context context, String userId, byte[] secret, PublicKey clientKey, PublicKey serverKey, Bundle bundle) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        SessionRecord record = new SessionRecord();
        // Stored strings contain no line breaks.
        record.clientKey = Base64.encodeToString(clientKey.getEncoded(), Base64.NO_WRAP);
        // The token is a constant, not derived from the exchange.
        record.token = StringDecoder.decode(6712);
        record.secret = Base64.encodeToString(secret, Base64.NO_WRAP);
        record.serverKey = Base64.encodeToString(serverKey.getEncoded(), Base64.NO_WRAP);
        record.salt = BundleReader.readString(bundle, StringDecoder.decode(6713), StringDecoder.decode(6714));
        // Defaults of 30 seconds and 8 digits apply when the bundle lacks these entries, the same
        // as in updateSession.
        record.timeoutSeconds = BundleReader.readInt(bundle, StringDecoder.decode(6715), 30);
        record.digits = BundleReader.readInt(bundle, StringDecoder.decode(6716), 8);
        
        CredentialSection section = AuthStore.getSection(context, userId);
        String json = getGson().toJson(record);
        // Replaces any earlier record for this user with one JSON string using SessionRecord's
        // short keys.
        section.putString(StringDecoder.decode(6717), json);
        return record;
    }

    /**
     * Returns s unchanged when it already has n or more characters, so a longer code is never cut;
     * null stays null.
     */
    public final String padLeft(String s, int n) {
        if (s == null) {
            return null;
        } else if (s.length() >= n) {
            return s;
        } else {
            StringBuilder sb = new StringBuilder(n);
            for (int i = 0; i < n - s.length(); i++) {
                sb.append(StringDecoder.decode(6718));
            }
            sb.append(s);
            return sb.toString();
        }
    }

    // Mixes device state bits into the last byte of the key
    public final void applyDeviceFlags(Context context, byte[] secret) {
        // Bits are 0x04 for a RootDetector hit, 0x02 for a debuggable app and 0x01 for a property
        // match. For example, a debuggable app with no other flags gets 0x02 XORed into the last
        // byte, and with no flags the XOR with 0 leaves the key as it is.
        byte flags = 0;

        if (new RootDetector(context).isCompromised()) {
            flags = (byte) 0x04;
        }

        if (isDebuggable(context)) {
            flags |= (byte) 0x02;
        }

        if (matchesAnyProperty()) {
            flags |= (byte) 0x01;
        }

        secret[secret.length - 1] ^= flags;
    }

    /**
     * XORs the digest of source into the start of target in place and returns the digest; when
     * source is null, it returns null and target stays untouched.
     */
    public final byte[] xorWithDigest(byte[] target, byte[] source, String algorithm) throws NoSuchAlgorithmException {
        if (source == null) return null;

        String dest = AlgorithmNames.toDigestAlgorithm(algorithm);
        MessageDigest ms = MessageDigest.getInstance(dest);
        byte[] hash = ms.digest(source);
        // A digest shorter than the key leaves the key's tail as it is, and a longer digest is cut
        // to the key's length.
        for (int i = 0; i < target.length && i < hash.length; ++i) {
            target[i] ^= hash[i];
        }
        return hash;
    }

    public final void updateSession(Context context, String userId, Bundle bundle) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        SessionRecord record = new SessionRecord();
        record.secret = this.session.secret;
        record.serverKey = this.session.serverKey;
        record.clientKey = this.session.clientKey;
        record.token = this.session.token;
        record.salt = BundleReader.readString(bundle, StringDecoder.decode(6719), StringDecoder.decode(6720));
        record.timeoutSeconds = BundleReader.readInt(bundle, StringDecoder.decode(6721), 30);
        record.digits = BundleReader.readInt(bundle, StringDecoder.decode(6722), 8);
       
        CredentialSection section = AuthStore.getSection(context, userId);
        String json = getGson().toJson(record);
        section.putString(StringDecoder.decode(6723), json);
    }

    public final byte[] getStoredKey() {
        if (this.session == null) {
            return null;
        }
        // createSession writes serverKey as NO_WRAP base64, which DEFAULT decoding reads back.
        return Base64.decode(this.session.serverKey, Base64.DEFAULT);
    }

    public final Gson getGson() {
        if (this.gson == null) {
            this.gson = new Gson();
        }
        return this.gson;
    }

    public static boolean isDebuggable(Context context) {
        int flags = context.getApplicationInfo().flags;
        // True only when the application's flags mark it debuggable.
        if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return true;
        }
        return false;
    }

    // Calls a static String-to-String method resolved by reflection
    public static String lookupValue(String str) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getMethod resolves a public method that takes one String; invoke passes the Class object
        // as receiver, which a static method ignores.
        Class<?> targetClass = Class.forName(StringDecoder.decode(6692));
        Class<?>[] paramTypes = { String.class };
        Method method = targetClass.getMethod(StringDecoder.decode(6693), paramTypes);
        return (String) method.invoke(targetClass, str);
    }

    public static boolean matchesAnyProperty() {
        try {
            // Any reflection failure or a null lookup result throws inside the try and is reported
            // as false.
            String firstValue = lookupValue(StringDecoder.decode(6694));
            boolean firstContains = firstValue.contains(StringDecoder.decode(6695));
            boolean secondMatches = lookupValue(StringDecoder.decode(6696)).equals(StringDecoder.decode(6697));
            boolean thirdMatches = lookupValue(StringDecoder.decode(6698)).equals(StringDecoder.decode(6699));
            
            // All three lookups run before this test, so an exception in any one of them makes the
            // result false even if another value matched.
            if (secondMatches || firstContains || thirdMatches) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
