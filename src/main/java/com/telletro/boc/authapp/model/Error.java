package com.telletro.boc.authapp.model;

import java.io.Serializable;

/**
 * An error code and its message, as the FIO server sends it and as the soft-token screens return
 * it in their result extras. The constants are the app's own errors.
 */
public class Error implements Serializable {
    public static final Error USER_CANCELLED = new Error(1001, "User cancelled");
    public static final Error SDK_NOT_INITIALIZE = new Error(1002, "SDK not initialised");
    public static final Error SERVER_RESPONSE_NOT_FOUND = new Error(1003, "No server response");
    public static final Error USER_NOT_YET_REGISTER = new Error(1004, "User not registered");
    public static final Error AUTHENTICATOR_NOT_FOUND = new Error(1005, "Authenticator not found");
    public static final Error FINGERPRINT_CHANGED = new Error(1006, "Fingerprint changed");
    public static final Error FINGERPRINT_NOT_FOUND = new Error(1007, "No fingerprint enrolled");
    public static final Error DEVICE_CHECKING_ERROR = new Error(1008, "Device check failed");
    public static final Error NO_TRANSACTION = new Error(1009, "No transaction");
    public static final Error USER_ACCOUNT_LOCKED = new Error(1010, "Account locked");
    public static final Error USER_LOCKOUT = new Error(1011, "User locked out");
    public static final Error RESET_MOBILE_TOKEN = new Error(1012, "Mobile token reset");
    public static final Error SWITCH_SMS_OTP_AUTH = new Error(1013, "Switch to SMS OTP");
    public static final Error FORGET_PASSCODE = new Error(1014, "Passcode forgotten");
    public static final Error EMPTY_USAGE_CODE = new Error(1015, "Empty usage code");
    public static final Error INVALID_AUTH_TYPE = new Error(1016, "Invalid authentication type");
    public static final Error OFFLINE_MAX_ATTEMPTS = new Error(1017, "Offline attempts exceeded");
    public static final Error USER_CANCEL_REGISTRATION = new Error(1018, "Registration cancelled");
    public static final Error CANNOT_GENERATE_RSA_KEYPAIR = new Error(1019, "Key pair not generated");
    public static final Error FP_AUTHENTICATOR_BLACK_LIST = new Error(1020, "Fingerprint authenticator not allowed");
    public static final Error BOTH_AUTHENTICATOR_BLACK_LIST = new Error(1021, "No authenticator allowed");

    public int code;
    public String message;

    public Error() {
    }

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
