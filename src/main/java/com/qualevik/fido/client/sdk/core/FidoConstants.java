/*
 * Gathers named values used elsewhere in the SDK: transaction content types, an attachment hint,
 * key and matcher protection kinds, user verification methods, signature and key algorithms, and a
 * few status codes. As declared, each String is null and each number is zero. A static initialiser
 * then passes the class to StringDecoder.initClass.
 */
package com.qualevik.fido.client.sdk.core;

import strings.StringDecoder;

public class FidoConstants {

	/**
	 * These three are plain static finals initialised to null, so they are not compile-time
	 * constants. Reading one therefore triggers class initialisation, which runs the StringDecoder
	 * call.
	 */
	public static final String TRANSACTION_CONTENT_TYPE_TEXT = null;
	public static final String TRANSACTION_CONTENT_TYPE_PNG_IMAGE = null;
	public static final String PNG_IMAGE_MIME_TYPE = null;
	
	/**
	 * The numeric fields are compile-time constants. javac copies their declared values into
	 * calling code, and reading them does not initialise the class.
	 */
	public static final long ATTACHMENT_HINT_INTERNAL = 0L;
	public static final short KEY_PROTECTION_HARDWARE = 0;
	public static final short KEY_PROTECTION_TEE = 0;
	public static final short KEY_PROTECTION_SECURE_ELEMENT = 0;
	public static final short KEY_PROTECTION_REMOTE_HANDLE = 0;
	public static final short KEY_PROTECTION_SOFTWARE = 0;
	public static final short MATCHER_PROTECTION_ON_CHIP = 0;
	public static final short MATCHER_PROTECTION_TEE = 0;
	public static final short MATCHER_PROTECTION_SOFTWARE = 0;
    public static final long USER_VERIFY_NONE = 0L;
    public static final long USER_VERIFY_ALL = 0L;

    public static final long USER_VERIFY_FINGERPRINT = 0L;
    public static final long USER_VERIFY_PASSCODE = 0L;
    public static final long USER_VERIFY_PATTERN = 0L;
    public static final long USER_VERIFY_HANDPRINT = 0L;
    public static final long USER_VERIFY_EYEPRINT = 0L;
    public static final long USER_VERIFY_FACEPRINT = 0L;
    public static final long USER_VERIFY_VOICEPRINT = 0L;
    public static final long USER_VERIFY_LOCATION = 0L;
    public static final long USER_VERIFY_PRESENCE = 0L;

	public static final short TRANSACTION_CONFIRMATION_DISPLAY_ANY = 0; 
	public static final short UAF_STATUS_CODE_OK = 0;	

	public static final short ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW = 0;
    public static final short ALG_SIGN_SECP256R1_ECDSA_SHA256_DER = 0;
    public static final short ALG_SIGN_RSASSA_PSS_SHA256_RAW = 0;
    public static final short ALG_SIGN_RSASSA_PSS_SHA256_DER = 0;
    public static final short ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW = 0;
    public static final short ALG_SIGN_SECP256K1_ECDSA_SHA256_DER = 0;
    public static final short ALG_SIGN_SM2_SM3_RAW = 0;
    public static final short ALG_SIGN_RSA_EMSA_PKCS1_SHA256_RAW = 0;
    public static final short ALG_SIGN_RSA_EMSA_PKCS1_SHA256_DER = 0;
    public static final short ALG_KEY_ECC_X962_RAW = 0;
    public static final short ALG_KEY_ECC_X962_DER = 0;
    public static final short ALG_KEY_RSA_2048_RAW = 0;
    public static final short ALG_KEY_RSA_2048_DER = 0;	

    public static final short ADOS_STATUS_USER_AUTH_FAILED = 0;
    public static final short ADOS_STATUS_AUTHENTICATOR_LOCKED = 0;	

	static {StringDecoder.initClass(FidoConstants.class,114);}
}
