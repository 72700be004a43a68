/*
 * Builds FIDO UAF metadata records for the factors the device supports and registers an
 * authenticator session for each. registerAuthenticators gets the factor list from FactorHelper,
 * creates one EmbeddedProvider, registers it with OperationRegistry, and passes each factor to
 * registerAuthenticator. That method builds the record through buildAuthenticatorMetadata, which
 * calls the mapping helpers in this class. If the logger's isPackageAllowed accepts the AAID, it
 * adds one AuthenticatorSession both to the provider and to the uaf3 AuthenticatorRegistry. A
 * RuntimeException from any mapping helper leaves the loop, so later factors are not registered
 * even though the provider already is.
 */
package com.brilalix.sail.id;

import android.graphics.Bitmap;
import android.util.Base64;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.model.DisplayPNGCharacteristicsDescriptor;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.Authenticator.Factor;
import com.qualevik.sdk.authenticator.FactorHelper;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import strings.StringDecoder;

public class AuthenticatorRegistrar {
    /**
     * Compresses the icon bitmap to PNG (the quality of 100 has no effect on lossless PNG). It
     * Base64-encodes the bytes with NO_WRAP so the text has no line breaks, then passes that text
     * as the only argument to a decoded MessageFormat pattern.
     */
    public final String encodeIcon(Authenticator authenticator) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        authenticator.getIcon().compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return MessageFormat.format(StringDecoder.decode(15958), Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP));
    }

    /**
     * Builds the AAID string from the factor name and authenticator.getRetryCount(). An unlisted factor
     * throws, which aborts building the metadata.
     */
    public String describeFactor(Authenticator authenticator, Factor factor) {
        String factorName;
        switch (factor) {
            case EYE:
                factorName = StringDecoder.decode(15962);
                break;
            case FACE:
                factorName = StringDecoder.decode(15968);
                break;
            case FINGERPRINT:
                factorName = StringDecoder.decode(15965);
                break;
            case HAND:
                factorName = StringDecoder.decode(15960);
                break;
            case OTP:
                factorName = StringDecoder.decode(15961);
                break;
            case PASSCODE:
                factorName = StringDecoder.decode(15966);
                break;
            case PATTERN:
                factorName = StringDecoder.decode(15964);
                break;
            case SILENT:
                factorName = StringDecoder.decode(15963);
                break;
            case VOICE:
                factorName = StringDecoder.decode(15967);
                break;
            default:
                throw new RuntimeException(StringDecoder.decode(15959) + factor);
        }
        // The AAID is a decoded pattern filled with three arguments: a decoded constant, the
        // factor name chosen above, and the retry count formatted through a decoded String.format
        // pattern. The count is boxed into a one-element array, so it is the first argument that
        // pattern receives.
        return MessageFormat.format(StringDecoder.decode(15971), StringDecoder.decode(15970), factorName, String.format(StringDecoder.decode(15969), new Object[]{authenticator.getRetryCount()}));
    }


    /**
     * Does nothing when FactorHelper.getSupportedFactors() is empty, so no provider is registered then. Otherwise one
     * provider is shared by every factor.
     */
    public void registerAuthenticators() {
        Logger2.logDebug(StringDecoder.decode(15972));
        List<Factor> supportedFactors = FactorHelper.getSupportedFactors();
        if (supportedFactors.size() > 0) {
            // Created and registered before the loop, so it stays registered even if a later
            // factor throws.
            com.qualevik.fido.client.sdk.discovery.EmbeddedProvider provider = new com.qualevik.fido.client.sdk.discovery.EmbeddedProvider();
            OperationRegistry.getInstance().register(provider);
            Iterator<Factor> it = supportedFactors.iterator();
            while (it.hasNext()) {
                Factor factor = it.next();
                Logger2.logDebug(StringDecoder.decode(15973) + factor);
                // The sessions built for every factor are added to this same provider.
                registerAuthenticator(factor, FactorHelper.getSupportedAuthenticator(factor), provider);
            }
        }
    }

    public final void registerAuthenticator(Factor factor, Authenticator authenticator, com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry authenticatorRegistry) {
        com.qualevik.fido.client.sdk.model.Authenticator authenticatorMetadata = buildAuthenticatorMetadata(authenticator, factor);
        // validate the aaid before registering
        if (FidoSdkContext.getInstance().getLogger().isPackageAllowed(authenticatorMetadata.getAaid())) {
            Logger2.logDebug(StringDecoder.decode(15974) + authenticatorMetadata.getAaid() + StringDecoder.decode(15975));
            // The same session object is stored in two places: the SDK-side registry passed in and
            // the uaf3 singleton registry. Both registries therefore see the registry reference
            // and holder that the session carries.
            AuthenticatorHolder sdkAuthenticatorHolder = new SdkAuthenticatorHolder(authenticatorMetadata, authenticator);
            AuthenticatorSession authenticatorSession = new AuthenticatorSession(authenticatorRegistry, sdkAuthenticatorHolder);
            authenticatorRegistry.addAuthenticator(authenticatorSession);
            com.brilalix.sail.uaf3.AuthenticatorRegistry.getInstance().register(authenticatorSession);
        } else {
            // A rejected AAID only logs a warning and returns normally, so registerAuthenticators
            // goes on to the next factor.
            Logger2.logWarn(StringDecoder.decode(15976) + authenticatorMetadata.getAaid() + StringDecoder.decode(15977));
        }
    }

    /**
     * Only OTP advertises an extension, with exactly one decoded ID. Every other factor gets an
     * empty array rather than null.
     */
    public String[] getSupportedExtensionIds(Factor factor) {
        if (factor == Factor.OTP) {
            return new String[]{StringDecoder.decode(15978)};
        }
        return new String[0];
    }

    /**
     * Maps each factor to a single power-of-two flag; OTP and SILENT both map to 512. A factor not
     * listed throws, which aborts buildAuthenticatorMetadata.
     */
    public final long getUserVerification(Factor factor) {
        switch (factor) {
            case EYE:
                return 64;
            case FACE:
                return 16;
            case FINGERPRINT:
                return 2;
            case HAND:
                return 256;
            case OTP:
                return 512;
            case PASSCODE:
                return 4;
            case PATTERN:
                return 128;
            case SILENT:
                return 512;
            case VOICE:
                return 8;
            default:
                throw new RuntimeException(StringDecoder.decode(15979) + factor);
        }
    }

    public com.qualevik.fido.client.sdk.model.Authenticator buildAuthenticatorMetadata(Authenticator authenticator, Factor factor) {
        com.qualevik.fido.client.sdk.model.Authenticator sdkAuthenticator = new com.qualevik.fido.client.sdk.model.Authenticator();
        sdkAuthenticator.setTitle(authenticator.getTitle());
        // Throws for a factor that describeFactor does not list, before any later field is set.
        sdkAuthenticator.setAaid(describeFactor(authenticator, factor));
        sdkAuthenticator.setDescription(authenticator.getName());
        // The array is set with two empty slots, which are then filled with versions 1.0 and 1.1.
        sdkAuthenticator.setSupportedUAFVersions(new Version[2]);
        sdkAuthenticator.getSupportedUAFVersions()[0] = new Version(1, 0);
        sdkAuthenticator.getSupportedUAFVersions()[1] = new Version(1, 1);
        sdkAuthenticator.setAssertionScheme(StringDecoder.decode(15980));
        sdkAuthenticator.setAuthenticationAlgorithm(getAuthenticationAlgorithm(authenticator));
        // Exactly one attestation type is advertised, the basic-surrogate tag id narrowed to
        // short.
        sdkAuthenticator.setAttestationTypes(new short[1]);
        sdkAuthenticator.getAttestationTypes()[0] = (short) com.qualevik.fido.client.sdk.failure.UafTag.TAG_ATTESTATION_BASIC_SURROGATE.id;
        sdkAuthenticator.setUserVerification(getUserVerification(factor));
        sdkAuthenticator.setKeyProtection(getKeyProtection(authenticator));
        sdkAuthenticator.setMatcherProtection(getMatcherProtection(authenticator));
        sdkAuthenticator.setAttachmentHint(1L);
        sdkAuthenticator.setIsSecondFactorOnly(false);
        // OTP, and silent outside debug mode, get no transaction confirmation display
        if ((isDebugMode() || factor != Factor.SILENT) && factor != Factor.OTP) {
            sdkAuthenticator.setTcDisplay((short) 1);
            sdkAuthenticator.setTcDisplayContentType(StringDecoder.decode(15982));
            sdkAuthenticator.setTcDisplayPNGCharacteristics(buildDisplayPngCharacteristics());
        } else {
            sdkAuthenticator.setTcDisplay((short) 0);
            sdkAuthenticator.setTcDisplayContentType(StringDecoder.decode(15981));
            // An empty descriptor array rather than null when there is no display.
            sdkAuthenticator.setTcDisplayPNGCharacteristics(new DisplayPNGCharacteristicsDescriptor[0]);
        }
        // encodeIcon needs a non-null icon from the authenticator; the icon is compressed again on
        // every build.
        sdkAuthenticator.setIcon(encodeIcon(authenticator));
        sdkAuthenticator.setSupportedExtensionIDs(getSupportedExtensionIds(factor));
        return sdkAuthenticator;
    }

    /**
     * Only two key names are accepted; any other throws. A null from getKeyName() throws on equals.
     */
    public final short getAuthenticationAlgorithm(Authenticator authenticator) {
        String keyName = authenticator.getKeyName();
        // The first decoded key name maps to 8 and the second to 2. The error message calls
        // getKeyName() a second time.
        if (!keyName.equals(StringDecoder.decode(15983))) {
            if (!keyName.equals(StringDecoder.decode(15984))) {
                throw new RuntimeException(StringDecoder.decode(15985) + authenticator.getKeyName());
            }
            return 2;
        }
        return 8;
    }

    public boolean isDebugMode() {
        // Reads a decoded key with a decoded default. Boolean.parseBoolean is true only for "true"
        // in any letter case; any other value, including null, gives false.
        return Boolean.parseBoolean(ConfigHolder.getStore().getValue(StringDecoder.decode(15986), StringDecoder.decode(15987)));
    }

    /**
     * Uses the same Protection values as getMatcherProtection but different codes: HARDWARE 2,
     * SOFTWARE 1, TEE 6 here, against 4, 1 and 2 there. A value not listed throws, and a null
     * protection throws NullPointerException in the switch.
     */
    public final short getKeyProtection(Authenticator authenticator) {
        switch (authenticator.getProtection()) {
            case HARDWARE:
                return 2;
            case SOFTWARE:
                return 1;
            case TEE:
                return 6;
            default:
                throw new RuntimeException(StringDecoder.decode(15988) + authenticator.getProtection());
        }
    }

    /**
     * Returns a fresh one-element array on every call, describing a single 320x240 PNG display
     * with bit depth 16, colour type 2 and zero compression, filter and interlace.
     */
    public final DisplayPNGCharacteristicsDescriptor[] buildDisplayPngCharacteristics() {
        DisplayPNGCharacteristicsDescriptor[] psd = new DisplayPNGCharacteristicsDescriptor[1];
        psd[0] = new DisplayPNGCharacteristicsDescriptor();
        psd[0].width = 320;
        psd[0].height = 240;
        psd[0].bitDepth = (short) 16;
        psd[0].colorType = (short) 2;
        psd[0].compression = (short) 0;
        psd[0].filter = (short) 0;
        psd[0].interlace = (short) 0;
        return psd;
    }

    /**
     * HARDWARE gives 4, SOFTWARE 1 and TEE 2. Any other value throws and aborts the metadata
     * build.
     */
    public final short getMatcherProtection(Authenticator authenticator) {
        switch (authenticator.getProtection()) {
            case HARDWARE:
                return 4;
            case SOFTWARE:
                return 1;
            case TEE:
                return 2;
            default:
                throw new RuntimeException(StringDecoder.decode(15989) + authenticator.getProtection());
        }
    }
}
