/*
 * Defines the numbered errors the SDK reports. Each pairs an integer code with a localised message
 * and can also name the authenticator it relates to. The messages are read from Android string
 * resources through the shared FidoSdkContext while the static fields initialise. That context
 * must therefore be usable before Error is first touched, and a later locale change leaves the
 * stored text as it was. To tag a shared value with an authenticator, copy it through the
 * two-argument constructor rather than editing the shared instance.
 */
package com.qualevik.fido.client.sdk.core;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fidosdklib.R;

import strings.StringDecoder;

public class Error {

    /**
     * Codes 0 through 17 form the first group; 8, 10 and 11 have no entry here, so check the taken
     * values before adding one.
     */
    public static Error NO_ERROR = new Error(0, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_none));
    public static Error WAIT_USER_ACTION = new Error(1, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_wait_user_action));
    public static Error INSECURE_TRANSPORT = new Error(2, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_insecure_transport));
    public static Error USER_CANCELLED = new Error(3, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_user_cancelled));
    public static Error UNSUPPORTED_VERSION = new Error(4, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_unsupported_version));
    public static Error NO_SUITABLE_AUTHENTICATOR = new Error(5, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_no_suitable_authenticator));
    public static Error PROTOCOL_ERROR = new Error(6, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_protocol));
    public static Error UNTRUSTED_FACET_ID = new Error(7, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_untrusted_facet_id));
    public static Error KEY_DISAPPEARED_PERMANENTLY = new Error(9, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_key_disappeared_permanently));
    public static Error AUTHENTICATOR_ACCESS_DENIED = new Error(12, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_authenticator_access_denied));
    public static Error INVALID_TRANSACTION_CONTENT = new Error(13, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_invalid_transaction_content));
    public static Error USER_NOT_RESPONSIVE = new Error(14, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_user_not_responsive));
    public static Error INSUFFICIENT_AUTHENTICATOR_RESOURCES = new Error(15, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_insufficient_authenticator_resources));
    public static Error USER_LOCKOUT = new Error(16, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_user_lockout));
    public static Error USER_NOT_ENROLLED = new Error(17, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_user_not_enrolled));

    /**
     * A second group starts at 160 and runs to 181, with no entries for 163, 165 or 166.
     */
    public static Error SDK_NOT_INITIALISED = new Error(160, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_sdk_not_initialized));
    public static Error SDK_ALREADY_INITIALISED = new Error(161, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_sdk_already_initialized));
    public static Error FIDO_UAF_CLIENT_NOT_FOUND = new Error(162, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_client_not_found));
    public static Error INVALID_USER_ACCOUNT_CHOSEN = new Error(164, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_invalid_user_account_chosen));
    public static Error SDK_INITIALISING = new Error(167, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_sdk_initializing));
    public static Error ADOS_COMPATIBILITY_ERROR = new Error(168, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_ados_compatibility));

    public static Error BACKUP_AUTHENTICATOR_CHOSEN = new Error(169, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_backup_authenticator_chosen));
    public static Error SIGNATURE_FAILURE = new Error(170, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_signature_failure));
    public static Error USER_NOT_AUTHENTICATED = new Error(171, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_user_not_authenticated));
    public static Error VERIFICATION_FAILED = new Error(172, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_verification_failed));
    public static Error ENROL_FAILED = new Error(173, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_enrol_failed));
    public static Error AUTHENTICATOR_NOT_SUPPORTED_ON_SERVER = new Error(174, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_authenticator_not_supported_on_server));
    public static Error USER_LOCKED_ON_SERVER = new Error(175, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_user_locked_on_server));

    public static Error LICENSE_NOT_VERIFIED = new Error(176, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_license_not_verified));
    public static Error LICENSE_EXPIRED = new Error(177, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_license_expired));
    public static Error LICENSE_NO_AUTHENTICATORS = new Error(178, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_license_no_authenticators));
    public static Error APP_CAN_BE_DEBUGGED = new Error(179, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_app_can_be_debugged));
    public static Error APP_RUNNING_IN_AN_EMULATOR = new Error(180, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_app_running_in_an_emulator));
    public static Error DEVICE_ROOTED = new Error(181, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_device_rooted));

    /**
     * Catch-all code, kept apart from both numbered groups.
     */
    public static Error UNEXPECTED_ERROR = new Error(255, FidoSdkContext.getInstance().getContext().getString(R.string.uaf_error_unexpected));

    /**
     * The constructors fill these fields. authenticator stays null for every static value and for
     * any instance built from a code and message.
     */
    public int code;
    public String message;
    public Authenticator authenticator;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Copies code and message from a template such as PROTOCOL_ERROR into a new object and
     * attaches the authenticator, so the shared template never carries one. A null error argument
     * fails with a NullPointerException on the first field read.
     */
    public Error(Error error, Authenticator authenticator) {
        this.code = error.code;
        this.message = error.message;
        this.authenticator = authenticator;
    }

    /**
     * Null unless the instance came from the copying constructor or the field was assigned
     * directly.
     */
    public Authenticator getAuthenticator() {
        return authenticator;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Joins two decoded text fragments with the numeric code and the message. A null message
        // shows as the text "null" through string concatenation.
        return StringDecoder.decode(4273) + code + StringDecoder.decode(4274) + message;
    }

}
