/*
 * Loads a signed JSON license, either from a string given to the constructor or from one of two
 * bundled assets, and decides whether the host app may use the SDK. The constructor reads the
 * bytes and immediately runs verifySignature, which parses the JSON into the fields below. It then
 * rebuilds the signed text from the package pattern, expiry date and sorted package list, and
 * checks the signature against one of two embedded certificates, chosen by a hash of the license's
 * certificate field. checkLicense then reports, in order, missing bytes, a failed signature,
 * expiry, and a package-name prefix mismatch.
 */
package com.brilalix.sail.initialise;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

import com.brilalix.sail.logging.Logger2;

public class LicenseChecker {
    public String[] allowedPackages;
    public String certificate;
    public Context context;
    /**
     * Shared by parseDate; setting a time zone there changes it for every later parse through this
     * instance.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(14683));
    public String expiryDate;
    public Bundle extras = new Bundle();
    public byte[] licenseBytes;
    public String packagePattern;
    public String keyId;
    public byte[] signature;
    public byte[] signedData;
    /**
     * Set only by the constructor; checkLicense and isPackageAllowed rely on it instead of
     * verifying again.
     */
    public boolean verified = false;

    public LicenseChecker(Context context2, String str) {
        this.context = context2;
        if (str != null) {
            // Uses the platform default charset to turn the supplied license text into bytes.
            this.licenseBytes = readStream(new ByteArrayInputStream(str.getBytes()));
        } else if (openLicenseStream(context2) == null) {
            Logger2.logError(StringDecoder.decode(14684));
        } else {
            this.licenseBytes = readStream(openLicenseStream(context2));
        }
        if (this.licenseBytes != null) {
            this.verified = verifySignature();
        }
    }

    public final InputStream openLicenseStream(Context context2) {
        // Tries the first asset name, falling back to the second only when the first cannot be
        // opened.
        InputStream openAsset = openAsset(context2, StringDecoder.decode(14691));
        return openAsset == null ? openAsset(context2, StringDecoder.decode(14692)) : openAsset;
    }

    public final InputStream openAsset(Context context2, String str) {
        try {
            return context2.getAssets().open(str);
        } catch (Exception unused) {
            return null;
        }
    }

    public final Date parseDate(String str, TimeZone timeZone) throws ParseException {
        if (timeZone != null) {
            // A null zone keeps whatever zone the shared formatter already has.
            this.dateFormat.setTimeZone(timeZone);
        }
        return this.dateFormat.parse(str);
    }

    public com.qualevik.fido.client.sdk.core.Error checkLicense() {
        if (this.licenseBytes == null) {
            Logger2.logError(StringDecoder.decode(14685));
            return com.qualevik.fido.client.sdk.core.Error.LICENSE_NOT_VERIFIED;
        } else if (!this.verified) {
            Logger2.logError(StringDecoder.decode(14686));
            return com.qualevik.fido.client.sdk.core.Error.LICENSE_NOT_VERIFIED;
        } else if (isExpired()) {
            Logger2.logError(StringDecoder.decode(14687));
            return com.qualevik.fido.client.sdk.core.Error.LICENSE_EXPIRED;
        } else {
            String packageName = this.context.getPackageName();
            String packagePrefix = getPackagePrefix();
            // This is only a prefix test: with pattern "com.example.*" the prefix is
            // "com.example", so "com.example.app" passes and "org.other" fails.
            if (packageName.startsWith(packagePrefix)) {
                return com.qualevik.fido.client.sdk.core.Error.NO_ERROR;
            }
            Logger2.logError(StringDecoder.decode(14688) + packagePrefix + StringDecoder.decode(14689) + packageName + StringDecoder.decode(14690));
            return com.qualevik.fido.client.sdk.core.Error.LICENSE_NOT_VERIFIED;
        }
    }

    public byte[] getLicenseBytes() {
        return this.licenseBytes;
    }

    public boolean isPackageAllowed(String str) {
        if (this.verified) {
            String[] strArr = this.allowedPackages;
            for (String str2 : strArr) {
                // Matching ignores case, and an entry equal to a fixed decoded value allows any
                // package name.
                if (str2.equalsIgnoreCase(str) || str2.equalsIgnoreCase(StringDecoder.decode(14693))) {
                    return true;
                }
            }
        }
        return false;
    }

    public final byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Copies the stream in 1024-byte chunks; the streams are closed only on the success path,
        // and any read error yields null.
        byte[] bArr = new byte[1024];
        while (true) {
            try {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    byteArrayOutputStream.close();
                    inputStream.close();
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(bArr, 0, read);
            } catch (Exception e) {
                Logger2.logError(StringDecoder.decode(14694) + e.getMessage());
                return null;
            }
        }
    }

    public final int javaStringHash(String str) {
        int i2 = 0;
        for (int i3 = 0; i3 < str.length(); i3++) {
            // Same recurrence as String.hashCode, with int overflow wrapping; for example "ab"
            // gives 97*31+98 = 3105.
            i2 = i2 * 31 + str.charAt(i3);
        }
        return i2;
    }

    public final String labelForHash(String str) {
        // The lowercased certificate field selects one of two decoded Base64 strings: the first
        // when its hash equals the constant, otherwise the second.
        return (-2038717326 == javaStringHash(str.toLowerCase())) ? StringDecoder.decode(14695) : StringDecoder.decode(14696);
    }

    public final String getPackagePrefix() {
        // 42 is the char code of '*'.
        int indexOf = this.packagePattern.indexOf(42);
        if (indexOf < 0) {
            return this.packagePattern;
        }
        String str = this.packagePattern;
        // Drops the '*' and the character before it, so "com.example.*" becomes "com.example"; a
        // pattern without '*' is used whole.
        return str.substring(0, indexOf - 1);
    }

    public boolean isExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        // Compares against now plus one day (86400000 ms), so a license expiring within the next
        // 24 hours already counts as expired; an unparsable date also counts as expired.
        Date date = new Date(86400000 + currentTimeMillis);
        try {
            return date.after(parseDate(this.expiryDate, null));
        } catch (ParseException unused) {
            return true;
        }
    }

    public final boolean verifySignature() {
        try {
            // parseLicense fills the certificate, signature, signedData and other fields that the
            // steps below read.
            if (!parseLicense(new String(this.licenseBytes))) {
                return false;
            }
            String labelForHash = labelForHash(this.certificate);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(labelForHash, 0));
            Certificate generateCertificate = (X509Certificate) CertificateFactory.getInstance(StringDecoder.decode(14697)).generateCertificate(byteArrayInputStream);
            Signature instance = Signature.getInstance(StringDecoder.decode(14698));
            instance.initVerify(generateCertificate.getPublicKey());
            instance.update(this.signedData);
            // The signature covers the rebuilt text rather than the raw JSON, so key order or
            // spacing in the file does not affect the result.
            return instance.verify(this.signature);
        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(14699) + e.getMessage());
            return false;
        }
    }

    public final boolean parseLicense(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            this.certificate = jSONObject.getString(StringDecoder.decode(14700));
            this.signature = Base64.decode(jSONObject.getString(StringDecoder.decode(14701)), 0);
            this.keyId = jSONObject.getString(StringDecoder.decode(14702));
            // Optional object; each of its entries is copied into extras as a string.
            JSONObject optJSONObject = jSONObject.optJSONObject(StringDecoder.decode(14703));
            if (optJSONObject != null) {
                Iterator<String> keys = optJSONObject.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    this.extras.putString(next, optJSONObject.getString(next));
                }
            }
            JSONObject jSONObject2 = jSONObject.getJSONObject(StringDecoder.decode(14704));
            this.packagePattern = jSONObject2.getString(StringDecoder.decode(14705));
            this.expiryDate = jSONObject2.getString(StringDecoder.decode(14706));
            // The package list is optional here, but buildSignedData passes it to Arrays.asList,
            // so a license without it throws there and parseLicense reports a failure.
            JSONArray optJSONArray = jSONObject2.optJSONArray(StringDecoder.decode(14707));
            if (optJSONArray != null) {
                this.allowedPackages = new String[optJSONArray.length()];
                for (int i = 0; i < optJSONArray.length(); i++) {
                    this.allowedPackages[i] = (String) optJSONArray.get(i);
                }
            }
            this.signedData = buildSignedData();
            return true;
        } catch (Exception unused) {
            Logger2.logError(StringDecoder.decode(14708));
            return false;
        }
    }

    public final byte[] buildSignedData() {
        StringBuffer stringBuffer = new StringBuffer();
        // Builds the pattern, a separator, the expiry, a separator, then the sorted packages
        // joined by a second separator; the signer must have produced identical text.
        stringBuffer.append(this.packagePattern);
        stringBuffer.append(StringDecoder.decode(14709));
        stringBuffer.append(this.expiryDate);
        stringBuffer.append(StringDecoder.decode(14709));
        List asList = Arrays.asList(this.allowedPackages);
        // Sorting the list view also sorts allowedPackages in place, and it makes the signed text
        // independent of the order in the JSON.
        Collections.sort(asList);
        if (asList.size() != 0) {
            stringBuffer.append((String) asList.get(0));
            for (int i = 1; i < asList.size(); i++) {
                stringBuffer.append(StringDecoder.decode(14710));
                stringBuffer.append((String) asList.get(i));
            }
        }
        return stringBuffer.toString().getBytes();
    }
}
