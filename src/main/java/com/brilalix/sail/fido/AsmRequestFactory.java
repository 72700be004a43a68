/*
 * Builds ASM requests for Register, Authenticate, Deregister and GetInfo, and wraps each in an
 * AsmRequestWrapper ready to become an Intent. Each operation-specific method creates the matching
 * request subclass and stamps requestType from the enum name. populateRequest then fills in the
 * version, authenticator index, arguments and extensions. The plain variants pass null extensions.
 */
package com.brilalix.sail.fido;

import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateIn;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterIn;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.IAsmRequestArgs;
import com.qualevik.fido.client.sdk.model.RegisterAsmRequest;
import com.qualevik.fido.client.sdk.model.RegisterIn;
import com.qualevik.fido.client.sdk.model.Version;

public abstract class AsmRequestFactory {
	
	public static AsmRequestWrapper createAuthenticate(int authenticatorIndex,
			Version asmVersion,	AuthenticateIn authenticateIn) {
		// Delegates with null extensions, so the request's exts field ends up null.
		return createAuthenticateWithExtensions(authenticatorIndex, asmVersion, authenticateIn, null);
	}
	
	public static AsmRequestWrapper createAuthenticateWithExtensions(int authenticatorIndex,
			Version asmVersion,	AuthenticateIn authenticateIn, Extension[] exts) {
		AsmRequest asmRequest = new AuthenticateAsmRequest();
		// requestType comes from the enum's toString, so renaming the constant changes the value
		// written into the serialised request.
		asmRequest.requestType = AsmRequest.Type.Authenticate.toString();
		return populateRequest(asmRequest, authenticatorIndex, asmVersion, authenticateIn, exts);
	}
	
	public static AsmRequestWrapper createDeregister(int authenticatorIndex,
			Version asmVersion,	DeregisterIn deregisterIn) {
		return createDeregisterWithExtensions(authenticatorIndex, asmVersion, deregisterIn, null);
	}
	
	public static AsmRequestWrapper createDeregisterWithExtensions(int authenticatorIndex,
			Version asmVersion,	DeregisterIn deregisterIn, Extension[] exts) {
		AsmRequest asmRequest = new DeregisterAsmRequest();
		asmRequest.requestType = AsmRequest.Type.Deregister.toString();
		return populateRequest(asmRequest, authenticatorIndex, asmVersion, deregisterIn, exts);
	}

	public static AsmRequestWrapper createRegister(int authenticatorIndex,
			Version asmVersion, RegisterIn registerIn) {
		return createRegisterWithExtensions(authenticatorIndex, asmVersion, registerIn, null);
	}
	
	public static AsmRequestWrapper createRegisterWithExtensions(int authenticatorIndex,
			Version asmVersion, RegisterIn registerIn, Extension[] exts) {
		AsmRequest asmRequest = new RegisterAsmRequest();
		asmRequest.requestType = AsmRequest.Type.Register.toString();
		return populateRequest(asmRequest, authenticatorIndex, asmVersion, registerIn, exts);
	}

	public static AsmRequestWrapper createGetInfo(Version asmVersion) {
		// GetInfo uses the base request type with no index, arguments or extensions; the version
		// is set only when given, and otherwise the request's own default stays.
		AsmRequest asmRequest = new AsmRequest();
		asmRequest.requestType = AsmRequest.Type.GetInfo.toString();
		if(asmVersion != null) {
			asmRequest.asmVersion = asmVersion;
		}
		return new AsmRequestWrapper(asmRequest);
	}
	
	public static AsmRequestWrapper populateRequest(AsmRequest asmRequest, Integer authenticatorIndex,
			Version asmVersion,	IAsmRequestArgs args, Extension[] exts) {
		// Every field is assigned unconditionally, so a null version or null extension array
		// overwrites whatever the request held; the int index is boxed to Integer on the way in.
		asmRequest.asmVersion = asmVersion;
		asmRequest.authenticatorIndex = authenticatorIndex;
		asmRequest.setArgs(args);
		asmRequest.exts = exts;
		return new AsmRequestWrapper(asmRequest);
	}
}
