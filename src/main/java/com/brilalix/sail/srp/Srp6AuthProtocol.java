/*
 * Implements SRP-6 login and registration with the Nimbus SRP library, returning Base64 fields
 * packed into DEFLATE-compressed JSON. encode either derives a password verifier for registration
 * or runs client steps one and two against the server's salt and public value, keeping the session
 * in a field. verify then completes step three with the server's proof, so on one instance the
 * login encode must come before verify. Parameters come from a Bundle, and a missing one raises a
 * RuntimeException.
 */
package com.brilalix.sail.srp;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.brilalix.sail.dto.SrpPayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6ClientCredentials;
import com.nimbusds.srp6.SRP6ClientSession;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Exception;
import com.nimbusds.srp6.SRP6VerifierGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.zip.Deflater;

import strings.StringDecoder;

public class Srp6AuthProtocol implements AuthProtocol {
    /**
     * Built lazily by getGson.
     */
    public Gson gson;
    /**
     * Set by clientAuthenticate and read by verify; this shared state means one instance carries
     * one login at a time.
     */
    public SRP6ClientSession session;

    @Override
    public boolean verify(Bundle ctx, Bundle data) {
        final String LogTag = StringDecoder.decode(2997);
        // With no session, for example after only a registration encode, verify returns true.
        if (session!=null) {
            BigInteger M2 = null;
            if (data!=null) {
                // The server proof arrives as Base64 under a fixed key; if it is absent the check
                // fails.
                String m2 = data.getString(StringDecoder.decode(2998), null);
                if (m2 == null) {
                    Log.e(LogTag, StringDecoder.decode(2999));
                    return false;
                }
                M2 = BigIntegerUtils.bigIntegerFromBytes(Base64.decode(m2, Base64.DEFAULT));
            }
            try {
                // step3 compares the server evidence message with the value expected for this
                // session.
                session.step3(M2);
            } catch (SRP6Exception e) {
                // Both branches return false; only the log message separates bad credentials from
                // other failures.
                if (e.getCauseType() == SRP6Exception.CauseType.BAD_CREDENTIALS) {
                    Log.e(LogTag, StringDecoder.decode(3000), e);
                    return false;
                } else {
                    Log.e(LogTag, StringDecoder.decode(3001), e);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public byte[] encode(String userPass, Bundle data, boolean isReg) {

        if (isReg) {
            return buildVerifierPayload(userPass, data);
        } else {
            return clientAuthenticate(userPass, data);
        }
    }

    /**
     * Inner holder for parameters read from the Bundle; serverPublicValue is filled only by
     * newClientContext.
     */
    public class Srp6Context {
        public String identity;
        public String hashAlgorithm;
        public BigInteger generator;
        public BigInteger salt;
        public BigInteger modulus;
        public BigInteger serverPublicValue;

    }

    public final Srp6Context newContext(Bundle dat) {
        Srp6Context ctx = new Srp6Context();
        fillContext(ctx, dat);
        return ctx;
    }

    /**
     * Lazy and unsynchronized; the builder keeps HTML characters unescaped in the JSON.
     */
    public final Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();
        }
        return gson;
    }

    /**
     * null passes through so buildPayload can leave unused fields empty; NO_WRAP keeps the output
     * on one line.
     */
    public final String toBase64(BigInteger bi) {
        return bi == null ? null : Base64.encodeToString(BigIntegerUtils.bigIntegerToBytes(bi), Base64.NO_WRAP);
    }

    /**
     * Reads the shared SRP parameters from the bundle.
     */
    public final void fillContext(Srp6Context ctx, Bundle dat) {
        // The generator is parsed as decimal text, salt and modulus as Base64 bytes; an
        // unrecognised hash name becomes null here.
        ctx.identity = BundleReader.readRequiredString(StringDecoder.decode(3002), dat);
        ctx.hashAlgorithm = BundleReader.mapHashAlgorithm(BundleReader.readRequiredString(StringDecoder.decode(3003), dat));
        ctx.generator = new BigInteger(BundleReader.readRequiredString(StringDecoder.decode(3004), dat));
        ctx.salt = BigIntegerUtils.bigIntegerFromBytes(Base64.decode(BundleReader.readRequiredString(StringDecoder.decode(3005), dat), Base64.DEFAULT));
        ctx.modulus = BigIntegerUtils.bigIntegerFromBytes(Base64.decode(BundleReader.readRequiredString(StringDecoder.decode(3006), dat), Base64.DEFAULT));
    }

    /**
     * create verifier code
     */
    public final byte[] buildVerifierPayload(String pass, Bundle dat) {
        Srp6Context ctx = newContext(dat);
        final SRP6CryptoParams config = new SRP6CryptoParams(ctx.modulus, ctx.generator, ctx.hashAlgorithm);

        final SRP6VerifierGenerator gen = new SRP6VerifierGenerator(config);
        // Must use the same x routine as clientAuthenticate so the stored verifier matches the
        // value derived at login.
        gen.setXRoutine(new DefaultXRoutine());

        BigInteger verifier = gen.generateVerifier(ctx.salt, ctx.identity, pass);

        final String LogTag=StringDecoder.decode(3009);
        Log.d(LogTag, StringDecoder.decode(3007) + BigIntegerUtils.toHex(ctx.salt) + StringDecoder.decode(3008) + new String(ctx.identity));
        // A registration payload carries only the verifier, in field a.
        return buildPayload(verifier, null, null);
    }

    /**
     * Fields map as a = verifier, b = M1, c = A; Gson by default omits null fields from the JSON.
     */
    public final byte[] buildPayload(BigInteger v, BigInteger M1, BigInteger A) {
        SrpPayload payload = new SrpPayload();
        payload.a = toBase64(v);
        payload.b = toBase64(M1);
        payload.c = toBase64(A);

        // JSON text is encoded with the platform default charset before compression.
        return deflate(getGson().toJson(payload).getBytes());
    }

    /**
     * Compresses data into a DEFLATE stream.
     *
     * @param data The data to compress, not {@code null}.
     * @return The compressed data.
     */
    public final byte[] deflate(final byte[] data) {

        // finish() is called before the loop so the deflater knows input is complete and
        // finished() eventually turns true; each pass copies up to 1024 bytes, and end() releases
        // native memory.
        Deflater compressor = new Deflater();
        compressor.setInput(data);
        ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);
        compressor.finish();
        // Compress the data
        byte[] buf = new byte[1024];
        while (!compressor.finished()) {
            int count = compressor.deflate(buf);
            os.write(buf, 0, count);
        }
        compressor.end();
        try {
            os.close();
        } catch (IOException e) {
            throw new RuntimeException(StringDecoder.decode(3011), e);
        }
        return os.toByteArray();
    }

    /**
     * Adds the server public value B, needed only for login.
     */
    public final Srp6Context newClientContext(Bundle dat) {
        Srp6Context ctx = new Srp6Context();
        fillContext(ctx, dat);
        ctx.serverPublicValue = BigIntegerUtils.bigIntegerFromBytes(Base64.decode(BundleReader.readRequiredString(StringDecoder.decode(3012), dat), Base64.DEFAULT));
        return ctx;
    }

    public final byte[] clientAuthenticate(String pass, Bundle dat) {
        Srp6Context ctx = newClientContext(dat);

        final SRP6CryptoParams config = new SRP6CryptoParams(ctx.modulus, ctx.generator, ctx.hashAlgorithm);

        // A fresh session on each call replaces any earlier one, so verify always checks the
        // latest login.
        session = new SRP6ClientSession();
        session.setXRoutine(new DefaultXRoutine());

        // step1 records identity and password for the later steps.
        session.step1(ctx.identity, pass);

        SRP6ClientCredentials creds;
        try {
            // step2 receives the crypto parameters here and computes A and M1; server values it
            // rejects raise SRP6Exception, rethrown unchecked.
            creds = session.step2(config, ctx.salt, ctx.serverPublicValue);
        } catch (SRP6Exception e) {
            throw new RuntimeException(StringDecoder.decode(3013), e);
        }

        /*
            M1 is the client's proof of the shared secret
         */

        return buildPayload(null, creds.M1, creds.A);
    }

}
