/*
 * Maps each short status code to a constant and to the SDK-level Error it stands for. fromCode
 * turns a raw code back into its constant, and getSdkError gives the Error to report for it.
 */
package com.qualevik.fido.client.sdk.uaf.errors;

import com.qualevik.fido.client.sdk.core.Error;

public enum ErrorCode {

	NO_ERROR ( (short)0x00, Error.NO_ERROR	),
	WAIT_USER_ACTION ( (short)0x01, Error.WAIT_USER_ACTION	),
	INSECURE_TRANSPORT ( (short)0x02, Error.INSECURE_TRANSPORT	),
	USER_CANCELLED ( (short)0x03, Error.USER_CANCELLED	),
	UNSUPPORTED_VERSION ( (short)0x04, Error.UNSUPPORTED_VERSION	),
	NO_SUITABLE_AUTHENTICATOR ( (short)0x05, Error.NO_SUITABLE_AUTHENTICATOR	),
	PROTOCOL_ERROR ( (short)0x06, Error.PROTOCOL_ERROR	),
	UNTRUSTED_FACET_ID ( (short)0x07, Error.UNTRUSTED_FACET_ID	),
	KEY_DISAPPEARED_PERMANENTLY ( (short)0x09, Error.KEY_DISAPPEARED_PERMANENTLY	),
	AUTHENTICATOR_ACCESS_DENIED ( (short)0x0C, Error.AUTHENTICATOR_ACCESS_DENIED	),
	INVALID_TRANSACTION_CONTENT ( (short)0x0D, Error.INVALID_TRANSACTION_CONTENT	),
	USER_NOT_RESPONSIVE ( (short)0x0E, Error.USER_NOT_RESPONSIVE	),
	INSUFFICIENT_AUTHENTICATOR_RESOURCES ( (short)0x0F, Error.INSUFFICIENT_AUTHENTICATOR_RESOURCES	),
	USER_LOCKOUT ( (short)0x10, Error.USER_LOCKOUT	),
	USER_NOT_ENROLLED ( (short)0x11, Error.USER_NOT_ENROLLED	),

	/**
	 * UNKNOWN holds 0xFF, which a short stores as 255, and maps to UNEXPECTED_ERROR.
	 */
	UNKNOWN ( (short)0xFF, Error.UNEXPECTED_ERROR	);

	public short getCode() {
		return code;
	}

	/**
	 * Searches values() one by one. The codes are not contiguous, so 0x08, 0x0A and 0x0B have no
	 * constant; like any other unlisted value they throw IllegalArgumentException rather than
	 * returning UNKNOWN.
	 */
	public static ErrorCode fromCode(short errorCode) {
		for (ErrorCode ec : values()) {
			if (ec.getCode() == errorCode) {
				return ec;
			}
		}
		throw new IllegalArgumentException("Invalid ErrorCode value: " + Short.toString(errorCode));
	}

	ErrorCode(short code, Error error) {
		this.code = code;
		this.sdkError = error;
	}

	private final short code;
    private final Error sdkError;

    public Error getSdkError() {
        return sdkError;
    }
}
