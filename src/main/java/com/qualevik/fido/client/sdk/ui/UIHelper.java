package com.qualevik.fido.client.sdk.ui;

import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.sdk.authenticator.Authenticator.Factor;

import decoder.StringDecoder;

/**
 * Static helpers that map authenticator metadata to a factor and fetch registry entries.
 */
public class UIHelper
{
	//-------------------------------------------------------------------------------------------
	//--> PUBLIC METHODS
	//-------------------------------------------------------------------------------------------
	
	/*
	 * Returns true if all bits of userVerification64Bits are set in the
	 * user verification flags of the supplied Authenticator metadata.
	 * 
	 * Throws if the bits are set and a factor has already been determined,
	 * i.e. the helper parameter is not UNSUPPORTED.
	 */
	public static boolean hasUserVerificationBit(Authenticator metadata,
	 										     long userVerification64Bits,
	 										     Factor helper)
	{
		// Every mask bit must be set. For example, flags 0x14 with mask 4 gives true. A mask of 0
		// always gives true.
		boolean result = ((metadata.getUserVerification() & userVerification64Bits) == userVerification64Bits);
		// Once a factor is known, any further matching bit throws instead of being picked.
		if(result &&
		   (helper != Factor.UNSUPPORTED))
		{
			throw new RuntimeException(StringDecoder.decode(21403) + metadata.getAaid() + 
									   StringDecoder.decode(21404));
		}
		return result;
	}
	
	public static Authenticator getAuthenticator(String aaid)
	{
		// An unknown AAID throws instead of returning null.
		Authenticator sdkMetadata = AuthenticatorRegistry.getInstance().getAuthenticator(aaid);

		if (sdkMetadata == null)
		{
			throw new RuntimeException(StringDecoder.decode(21405) + aaid +
									   StringDecoder.decode(21406));
		}

		// Callers get a new Authenticator built from the registry entry, not the registry's own
		// object.
		Authenticator metadata = new Authenticator(sdkMetadata);
		return metadata;
	}
	
	public static AuthenticatorReg getAuthenticatorReg(String aaid, boolean registered)
	{
		Authenticator sdkMetadata = AuthenticatorRegistry.getInstance().getAuthenticator(aaid);
		
		if (sdkMetadata == null)
		{
			throw new RuntimeException(StringDecoder.decode(21407) + aaid +
										StringDecoder.decode(21408));
		}
    	
		// Unknown AAIDs throw, as in getAuthenticator.
		AuthenticatorReg reg = new AuthenticatorReg(sdkMetadata);
		reg.setRegistered(registered);
		return reg;
	}
	
	/*
	 * Tries to determine the factor corresponding to the supplied metadata.
	 * The factor will be returned.
	 */
	public static Factor getFactor(Authenticator metadata)
	{
		// Each check passes the factor found so far, so metadata with two checked bits throws. For
		// example, flags 2|4 set PASSCODE at mask 4, then mask 2 throws. The order of checks
		// therefore only decides which pair triggers the error.
		Factor result = Factor.UNSUPPORTED;
		
		//------------------------------------------------
		//	Work out the entered verification method.
		//	We can assume only 1 flag will be set.
		//------------------------------------------------
		if (UIHelper.hasUserVerificationBit(metadata, 16L, Factor.UNSUPPORTED))
		{
			result = Factor.FACE;
		}
		if (UIHelper.hasUserVerificationBit(metadata, 4L, result))
		{
			result = Factor.PASSCODE;
		}
		if (UIHelper.hasUserVerificationBit(metadata, 2L, result))
		{
			result = Factor.FINGERPRINT;
		}
		if (UIHelper.hasUserVerificationBit(metadata, 128L, result))
		{
			result = Factor.PATTERN;
		}
		if (UIHelper.hasUserVerificationBit(metadata, 8L, result))
		{
			result = Factor.VOICE;
		}
		if (UIHelper.hasUserVerificationBit(metadata, 64L, result))
		{
			result = Factor.EYE;
		}
		if (UIHelper.hasUserVerificationBit(metadata, 256L, result))
		{
			result = Factor.HAND;
		}
		// Only the first supported extension ID is compared. A null or empty list gives SILENT.
		if (UIHelper.hasUserVerificationBit(metadata, 512L, result))
		{
			if ((metadata.getSupportedExtensionIDs() != null) &&
				(metadata.getSupportedExtensionIDs().length >= 1) &&
				metadata.getSupportedExtensionIDs()[0].equals(StringDecoder.decode(21409)))
		 	{
		 	   	result = Factor.OTP;
		 	}
			else
			{
				result = Factor.SILENT;
			}
		}
		
		//--------------------------------------------------------------------------
		//	We should have been able to determine the factor
		//--------------------------------------------------------------------------
		if (result == Factor.UNSUPPORTED)
		{
			//	Unsupported factor.
			throw new RuntimeException(StringDecoder.decode(21410) +
										metadata.getAaid() +
										StringDecoder.decode(21411));
		}
		
		// Reaching here means exactly one checked bit matched. No match throws above.
		return result;
	}

	/**
	 * If this Authenticator supports ADoS then answer TRUE, other wise return false.
	 * Currently determined by looking at the AAID.
	 */
	public static boolean isAdosCompatible(Authenticator metadata)
	{
		boolean result = false;
		
		final String aaid = metadata.getAaid();
		// Compatible only when the AAID starts with this prefix and has '8' at index 5.
		if (aaid.startsWith(StringDecoder.decode(21412)))
		{
			char jiz = aaid.charAt(5);
			
			if (jiz == '8') 
			{
				result = true;
			}
		}
		else
		{
			result = false;
		}
		
		return result;
	}
}
