/*
 * Keeps FIDO authenticator sessions in one process-wide map keyed by each authenticator's AAID,
 * and answers lookups by AAID, by Authenticator or by provider type. register adds or replaces the
 * entry for a session's AAID and creates the map on first use; clear drops the whole map. Before
 * any register call, or after clear, every lookup returns null and isEmbeddedOrAdos returns false.
 */
package com.brilalix.sail.uaf3;

import com.brilalix.sail.id.AuthenticatorHolder;
import com.brilalix.sail.id.AuthenticatorSession;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthenticatorRegistry {

    /**
     * Raw map from AAID string to AuthenticatorSession; null means nothing is registered, which
     * differs from an empty map.
     */
    public Map authenticatorMap = null;

    public static AuthenticatorRegistry instance = new AuthenticatorRegistry();

    /**
     * The field is already set when the class loads, so the locked branch runs only if instance
     * has since been set to null.
     */
    public static AuthenticatorRegistry getInstance() {
        if (instance == null) {
            synchronized (AuthenticatorRegistry.class) {
                if (instance == null) {
                    instance = new AuthenticatorRegistry();
                }
            }
        }

        return instance;
    }

    public AuthenticatorSession findByAuthenticator(
        Authenticator authenticator) {
        return findByAaid(authenticator.getAaid());
    }

    public com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType getAuthenticatorType(Authenticator authenticator) {
        return getAuthenticatorTypeByAaid(authenticator.getAaid());
    }

    public Authenticator getAuthenticator(String aaid) {
        AuthenticatorSession authenticatorSession = findByAaid(aaid);
        if (authenticatorSession == null) {
            return null;
        }
        // The authenticator comes from the session's callback holder, the same object register
        // read the AAID from.
        return authenticatorSession.getCallback().getAuthenticator();
    }

    public AuthenticatorHolder getAuthenticatorInfo(String aaid) {
        AuthenticatorSession authenticatorSession = findByAaid(aaid);
        if (authenticatorSession == null) {
            return null;
        }
        return authenticatorSession.getCallback();
    }

    public com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType getAuthenticatorTypeByAaid(String aaid) {
        AuthenticatorSession authenticatorSession = findByAaid(aaid);
        if (authenticatorSession == null) {
            return null;
        }
        return authenticatorSession.getRegistration().getType();
    }

    public boolean isEmbeddedOrAdosAuth(Authenticator authenticator) {
        return isEmbeddedOrAdos(authenticator.getAaid());
    }

    public boolean isEmbeddedOrAdos(String aaid) {
        com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType authenticatorType = getAuthenticatorTypeByAaid(aaid);

        // A null type, which means no session is registered for the AAID, counts as neither.
        return authenticatorType == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.Embedded ||
               authenticatorType == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.ADoS;
    }

    /**
     * A later session with the same AAID replaces the earlier one; the callback holder and its
     * authenticator must be non-null, because the AAID is read from them.
     */
    public void register(AuthenticatorSession authenticatorSession) {
        if (authenticatorMap == null) {
            authenticatorMap = new HashMap();
        }

        AuthenticatorHolder holder = authenticatorSession.getCallback();
        Authenticator authenticator = holder.getAuthenticator();

        authenticatorMap.put(authenticator.getAaid(),
            authenticatorSession);
    }

    public void clear() {
        authenticatorMap = null;
    }

    public AuthenticatorSession[] getAllRecords() {
        return findByType(null);
    }

    /**
     * A null type returns every session. Any other type returns only sessions whose registration
     * type equals it, so asking for Embedded when none are registered gives an empty array, while
     * a missing map gives null.
     */
    public AuthenticatorSession[] findByType(com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType type) {
        if (authenticatorMap == null) {
            return null;
        }

        Collection values = authenticatorMap.values();
        if (type == null) {
            return (AuthenticatorSession[]) values
                .toArray(new AuthenticatorSession[values.size()]);
        }
        List output = new ArrayList();
        for (Object value : values) {
            AuthenticatorSession authenticatorSession = (AuthenticatorSession) value;
            if (authenticatorSession.getRegistration().getType()==type) {
                output.add(authenticatorSession);
            }
        }

        return (AuthenticatorSession[]) output
                .toArray(new AuthenticatorSession[output.size()]);
    }

    /**
     * Element order follows HashMap iteration and is not guaranteed to match registration order.
     */
    public Authenticator[] getAllAuthenticators() {
        if (authenticatorMap == null) {
            return null;
        }
        Collection values = authenticatorMap.values();
        Authenticator[] authenticators = new Authenticator[values.size()];
        int i = 0;
        for (Object value : values) {
            AuthenticatorSession authenticatorSession = (AuthenticatorSession) value;
            authenticators[i] = authenticatorSession.getCallback()
                    .getAuthenticator();
            i++;
        }
        return authenticators;
    }

    /**
     * Every other lookup in this class goes through this method.
     */
    public AuthenticatorSession findByAaid(String aaid) {
        if (authenticatorMap == null) {
            return null;
        }
        return (AuthenticatorSession) authenticatorMap.get(aaid);
    }

}
