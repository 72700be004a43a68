/*
 * Maps an integer status code to one of the SDK's Error constants and keeps an optional message
 * with it. A static initialiser fills two lookup tables over the same 24 codes. The constructor
 * picks one table per instance from a configuration flag read at construction time. getCode and
 * getMessage then report the mapped error rather than the raw code, and the message falls back to
 * a localized string read through the shared FidoSdkContext.
 */
package com.brilalix.sail.fido3;

import com.brilalix.sail.attest.ConfigHolder;
import com.qualevik.fidosdklib.R;

import java.util.HashMap;
import java.util.Map;

import strings.StringDecoder;

public class FidoError {

    /**
     * Table used when the configuration flag parses as true; several raw codes share one Error
     * here, for example 1002, 1007, 1009 and 2003 all give AUTHENTICATOR_ACCESS_DENIED.
     */
    public static Map codeMap = new HashMap();
    /**
     * Same keys as codeMap, but 1006, 1008, 2001 and 2002 collapse to UNEXPECTED_ERROR instead of
     * SIGNATURE_FAILURE, USER_NOT_AUTHENTICATED, VERIFICATION_FAILED and ENROL_FAILED; every other
     * key maps to the same Error in both tables.
     */
    public static Map legacyCodeMap = new HashMap();
    /**
     * Never null once the constructor finishes, because codes missing from the chosen table fall
     * back to UNEXPECTED_ERROR and no table entry holds null.
     */
    public com.qualevik.fido.client.sdk.core.Error error;
    /**
     * Caller-supplied text, possibly null; getMessage substitutes a default only when it is null.
     */
    public String message;

    static {
        // Keys cover 0 to 10 except 6 and 8, then 1001 to 1010 and 2001 to 2005.
        codeMap.put(new Integer(0), com.qualevik.fido.client.sdk.core.Error.NO_ERROR);
        codeMap.put(new Integer(1003), com.qualevik.fido.client.sdk.core.Error.KEY_DISAPPEARED_PERMANENTLY);
        codeMap.put(new Integer(5), com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED);
        codeMap.put(new Integer(1002), com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        codeMap.put(new Integer(1), com.qualevik.fido.client.sdk.core.Error.INSUFFICIENT_AUTHENTICATOR_RESOURCES);
        codeMap.put(new Integer(1007), com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        codeMap.put(new Integer(7), com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT);
        codeMap.put(new Integer(9), com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT);
        codeMap.put(new Integer(10), com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED);
        codeMap.put(new Integer(1004), com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        codeMap.put(new Integer(1005), com.qualevik.fido.client.sdk.core.Error.KEY_DISAPPEARED_PERMANENTLY);
        codeMap.put(new Integer(1001), com.qualevik.fido.client.sdk.core.Error.USER_NOT_ENROLLED);
        codeMap.put(new Integer(4), com.qualevik.fido.client.sdk.core.Error.INSUFFICIENT_AUTHENTICATOR_RESOURCES);
        codeMap.put(new Integer(1009), com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        codeMap.put(new Integer(1006), com.qualevik.fido.client.sdk.core.Error.SIGNATURE_FAILURE);
        codeMap.put(new Integer(3), com.qualevik.fido.client.sdk.core.Error.USER_NOT_RESPONSIVE);
        codeMap.put(new Integer(2), com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        codeMap.put(new Integer(1008), com.qualevik.fido.client.sdk.core.Error.USER_NOT_AUTHENTICATED);
        codeMap.put(new Integer(1010), com.qualevik.fido.client.sdk.core.Error.BACKUP_AUTHENTICATOR_CHOSEN);
        codeMap.put(new Integer(2001), com.qualevik.fido.client.sdk.core.Error.VERIFICATION_FAILED);
        codeMap.put(new Integer(2002), com.qualevik.fido.client.sdk.core.Error.ENROL_FAILED);
        codeMap.put(new Integer(2003), com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        codeMap.put(new Integer(2004), com.qualevik.fido.client.sdk.core.Error.USER_NOT_ENROLLED);
        codeMap.put(new Integer(2005), com.qualevik.fido.client.sdk.core.Error.KEY_DISAPPEARED_PERMANENTLY);

        legacyCodeMap.put(new Integer(0), com.qualevik.fido.client.sdk.core.Error.NO_ERROR);
        legacyCodeMap.put(new Integer(1003), com.qualevik.fido.client.sdk.core.Error.KEY_DISAPPEARED_PERMANENTLY);
        legacyCodeMap.put(new Integer(1), com.qualevik.fido.client.sdk.core.Error.INSUFFICIENT_AUTHENTICATOR_RESOURCES);
        legacyCodeMap.put(new Integer(4), com.qualevik.fido.client.sdk.core.Error.INSUFFICIENT_AUTHENTICATOR_RESOURCES);
        legacyCodeMap.put(new Integer(5), com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED);
        legacyCodeMap.put(new Integer(1002), com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        legacyCodeMap.put(new Integer(1007), com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        legacyCodeMap.put(new Integer(1009), com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        legacyCodeMap.put(new Integer(7), com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT);
        legacyCodeMap.put(new Integer(9), com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT);
        legacyCodeMap.put(new Integer(2003), com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        legacyCodeMap.put(new Integer(10), com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED);
        legacyCodeMap.put(new Integer(1004), com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        legacyCodeMap.put(new Integer(1005), com.qualevik.fido.client.sdk.core.Error.KEY_DISAPPEARED_PERMANENTLY);
        legacyCodeMap.put(new Integer(2005), com.qualevik.fido.client.sdk.core.Error.KEY_DISAPPEARED_PERMANENTLY);
        legacyCodeMap.put(new Integer(1006), com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        legacyCodeMap.put(new Integer(1001), com.qualevik.fido.client.sdk.core.Error.USER_NOT_ENROLLED);
        legacyCodeMap.put(new Integer(2004), com.qualevik.fido.client.sdk.core.Error.USER_NOT_ENROLLED);
        legacyCodeMap.put(new Integer(3), com.qualevik.fido.client.sdk.core.Error.USER_NOT_RESPONSIVE);
        legacyCodeMap.put(new Integer(2), com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        legacyCodeMap.put(new Integer(1008), com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        legacyCodeMap.put(new Integer(1010), com.qualevik.fido.client.sdk.core.Error.BACKUP_AUTHENTICATOR_CHOSEN);
        legacyCodeMap.put(new Integer(2001), com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        legacyCodeMap.put(new Integer(2002), com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
    }

    public FidoError(int code, String message) {

        // The flag is read again on every construction, so changing the stored value affects
        // errors built afterwards but not ones that already exist.
        String useNewErrorCodes = ConfigHolder.getStore().getValue(StringDecoder.decode(4503), StringDecoder.decode(4504));
        // Boolean.parseBoolean yields true only for "true" in any letter case; null or any other
        // text selects legacyCodeMap. Example: code 1006 becomes SIGNATURE_FAILURE when the value
        // is "true" but UNEXPECTED_ERROR when it is "false" or "yes".
        Map codeMapping = (Boolean.parseBoolean(useNewErrorCodes)) ? codeMap : legacyCodeMap;

        if (codeMapping.containsKey(new Integer(code))) {
            error = (com.qualevik.fido.client.sdk.core.Error) codeMapping.get(new Integer(code));
        } else {
            // A code absent from both tables, such as 6, 42 or a negative value, ends up here
            // whichever table was chosen.
            error = com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR;
        }

        this.message = message;

    }

    /**
     * Returns the mapped Error's code, not the raw code given to the constructor, so raw codes 5
     * and 10 report the same value.
     */
    public int getCode() {
        return error.getCode();
    }

    public String getMessage() {

        // Cancellation ignores the stored message and returns the USER_CANCELLED text, so raw
        // codes 5 and 10 read the same whatever message they were created with.
        if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode()) {

            return com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getMessage();

        } else {
            // A null message falls back to a string resource read through FidoSdkContext's
            // Context, which must already be set, as FidoSdkImpl's constructor does. An empty
            // string is not null, so it is returned as is.
            return (message == null) ?
                    FidoSdkContext.getInstance().getContext().getString(R.string.authenticator_operation_failed) : message;
        }
    }

}
