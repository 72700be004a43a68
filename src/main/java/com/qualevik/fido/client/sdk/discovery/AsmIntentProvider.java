/*
 * Provider for one ASM activity found by intent resolution. It keeps the resolved activity, the
 * authenticator infos reported for it and a name built from the activity's package and class. The
 * type is AsmWithIntentInterface. Each factory method returns a new ASM-specific step.
 * findAuthenticatorInfo looks up the info for a given aaid.
 */
package com.qualevik.fido.client.sdk.discovery;

import android.content.pm.ResolveInfo;

import com.brilalix.sail.auth3.AsmAuthenticationHandler;
import com.brilalix.sail.deregistration.AsmDeregistrar;
import com.brilalix.sail.id.BaseUafOperation;
import com.brilalix.sail.id.DeregistrationOperation;
import com.brilalix.sail.id.PagedAuthenticationOperation;
import com.brilalix.sail.id.PagedRegistrationOperation;
import com.brilalix.sail.registration.UafRegistrationFlow;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;

import protect.StringDecoder;

public class AsmIntentProvider extends BaseUafOperation {

    public ResolveInfo resolveInfo;
    /**
     * Computed once in the constructor, so changing resolveInfo later does not update it.
     */
    public String componentName;
    public AsmAuthenticatorInfo[] authenticatorInfos;

    public AsmIntentProvider(AsmAuthenticatorInfo[] authenticatorInfos, ResolveInfo info) {
        this.authenticatorInfos = authenticatorInfos;
        this.resolveInfo = info;
        // Joins package name and activity class name with a decoded separator, so two ASM
        // activities in the same package still get distinct names and distinct groups.
        this.componentName = info.activityInfo.packageName + StringDecoder.decode(19097) + info.activityInfo.name;
    }

    @Override
    public AuthenticatorRegistry.ProviderType getType() {
        // Value 2, which sorts after client providers and ahead of ADoS and Embedded.
        return AuthenticatorRegistry.ProviderType.AsmWithIntentInterface;
    }

    @Override
    public String getName() {
        return componentName;
    }

    @Override
    public DeregistrationOperation createDeregistrationStep() {
        return new AsmDeregistrar();
    }

    @Override
    public PagedAuthenticationOperation createRegistrationStep() {
        return new AsmAuthenticationHandler();
    }

    @Override
    public PagedRegistrationOperation createAuthStep() {
        return new UafRegistrationFlow();
    }

    /**
     * Linear search that returns the first entry whose aaid equals the argument, or null if there
     * is none. Every entry's aaid must be non-null, and a null argument matches nothing.
     */
    public AsmAuthenticatorInfo findAuthenticatorInfo(String aaid) {
        for (AsmAuthenticatorInfo info : authenticatorInfos) {
            if (info.aaid.equals(aaid)) {
                return info;
            }
        }
        return null;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }
}
