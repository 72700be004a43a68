/*
 * Builds display text for an authenticator factor and registers one authenticator session per
 * factor that FactorHelper.clearAllFactors reports. registerAuthenticators puts a new AdosProvider
 * into OperationRegistry first. For each factor it then clears the factor and calls
 * registerAuthenticator. That method builds the model through buildAuthenticatorMetadata, checks
 * its AAID, and adds an AuthenticatorSession to both the provider and the global
 * AuthenticatorRegistry.
 */
package com.brilalix.sail.id;

import com.brilalix.sail.auth2.SailAuthenticator;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.FactorHelper;

import java.text.MessageFormat;
import java.util.List;

import strings.StringDecoder;

public class AuthenticatorFactorDescriber extends AuthenticatorRegistrar {
    @Override
    public String describeFactor(Authenticator fidoAuthenticator, Authenticator.Factor factor) {
        String name;
        // Only PASSCODE, VOICE and FACE get a name; any other factor throws a RuntimeException
        // whose text ends with that factor.
        switch (factor) {
            case PASSCODE:
                name = StringDecoder.decode(16253);
                break;
            case VOICE:
                name = StringDecoder.decode(16255);
                break;
            case FACE:
                name = StringDecoder.decode(16256);
                break;
            default:
                throw new RuntimeException(StringDecoder.decode(16254) + factor);
        }
        // The authenticator's retry count is formatted on its own and becomes the third
        // MessageFormat argument, after a fixed first argument and the factor name.
        String version = String.format(StringDecoder.decode(16257), new Object[]{fidoAuthenticator.getRetryCount()});
        Object[] formatArgs = new Object[3];
        formatArgs[0] = StringDecoder.decode(16258);
        formatArgs[1] = name;
        formatArgs[2] = version;
        return MessageFormat.format(StringDecoder.decode(16259), formatArgs);
    }

    @Override
    public void registerAuthenticators() {
        Logger2.logDebug(StringDecoder.decode(16260));
        List<Authenticator.Factor> factors = FactorHelper.clearAllFactors();
        // With an empty factor list no provider is made or registered at all.
        if (factors.size() > 0) {
            com.qualevik.fido.client.sdk.discovery.AdosProvider oregistry = new com.qualevik.fido.client.sdk.discovery.AdosProvider();
            OperationRegistry.getInstance().register(oregistry);
            for (Authenticator.Factor factor : factors) {
                Logger2.logDebug(StringDecoder.decode(16261) + factor);
                // Each factor is cleared before its authenticator is registered, and registration
                // receives a null SailAuthenticator.
                FactorHelper.clearFactor(factor);
                registerAuthenticator(factor, null, oregistry);
            }
        }
    }

    // Adds the authenticator for the factor to the registry when its AAID is supported
    public final void registerAuthenticator(Authenticator.Factor factor, SailAuthenticator daonAuthenticator, com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry oregistry) {
        com.qualevik.fido.client.sdk.model.Authenticator fidoAuthenticator = buildAuthenticatorMetadata(daonAuthenticator, factor);
        // Only an AAID that isPackageAllowed on the SDK context's logger accepts is added; for any
        // other the warning below is logged and nothing is registered.
        if (FidoSdkContext.getInstance().getLogger().isPackageAllowed(fidoAuthenticator.getAaid())) {
            Logger2.logDebug(StringDecoder.decode(16262) + fidoAuthenticator.getAaid() + StringDecoder.decode(16263));
            // The same session goes into the provider's own AAID map and into the process-wide
            // AuthenticatorRegistry.
            AuthenticatorHolder authHolder = new AuthenticatorContext(fidoAuthenticator, daonAuthenticator);
            AuthenticatorSession session = new AuthenticatorSession(oregistry, authHolder);
            oregistry.addAuthenticator(session);
            AuthenticatorRegistry.getInstance().register(session);
            return;
        }
        Logger2.logWarn(StringDecoder.decode(16264) + fidoAuthenticator.getAaid() + StringDecoder.decode(16265));
    }
}
