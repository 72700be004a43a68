package com.brilalix.sail.fido;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.Version;

public abstract class AsmVersionSelector {
    
    /*
     * Selects the highest ASM version of the authenticator that does not exceed the first
     * version supported by the SDK, or null if there is none.
     */
	public static Version selectVersion(AsmAuthenticatorInfo asmSupportedAuthenticator) {
	    FidoSdkContext fidoSdkContext = FidoSdkContext.getInstance();
		// The SDK must report at least one version, or indexing [0] throws. This value is used as
		// an upper bound despite its name.
		Version minSupportedVersion = fidoSdkContext.getSupportedVersions()[0];
		Version result = null;
		Version[] supportedVersions = asmSupportedAuthenticator.asmVersions;
		for(Version supportedVersion : supportedVersions) {
			// "< 1" is the same as "<= 0", so versions equal to the bound are accepted.
			if(supportedVersion.compareTo(minSupportedVersion) < 1) {
				if(result == null || supportedVersion.compareTo(result) > 0) {
					result = supportedVersion;
				}
			}
		}
		// Null when the authenticator lists no versions or all of them compare above the bound.
		return result;
	}
}
