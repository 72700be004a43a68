package com.qualevik.sdk.authenticator;

import loader.StringDecoder;

/**
 * Resource ids of this package, set by name from the app's linked resources.
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_authenticator_silent;
        public static int ic_authenticator_pattern;
        public static int flashlight_off;
        public static int flashlight_on;
        public static int ic_authenticator_fingerprint;
        public static int ic_authenticator_pin;

        static {
            StringDecoder.initFields(drawable.class, 0);
        }
    }

    public static final class id {
        private id() {
        }

        public static int camera_view;
        public static int flash_bar;
        public static int flash_button;
        public static int fragment;
        public static int layout;
        public static int pin;

        static {
            StringDecoder.initFields(id.class, 0);
        }
    }

    public static final class layout {
        private layout() {
        }

        public static int daon_authenticate_passcode;
        public static int daon_authenticate_pattern;
        public static int daon_fingerprint;
        public static int daon_ootp_qr_scan;
        public static int daon_silent;

        static {
            StringDecoder.initFields(layout.class, 0);
        }
    }

    public static final class string {
        private string() {
        }

        public static int error_cancel;
        public static int error_default;
        public static int error_device_lock_disabled;
        public static int error_hw_unavailable;
        public static int error_keys_invalidated;
        public static int error_lockout;
        public static int error_no_challenge;
        public static int error_no_keys;
        public static int error_no_prints;
        public static int error_no_private_key;
        public static int error_permanent_lockout;
        public static int error_permission_denied;
        public static int error_sign;
        public static int error_timeout;
        public static int error_user_not_authenticated;
        public static int fingerprint_auth_description;
        public static int fingerprint_description;
        public static int fingerprint_enroll_complete;
        public static int fingerprint_verify_complete;
        public static int fingerprint_verify_warning;
        public static int ootp_enroll_failed;
        public static int ootp_verify_failed;
        public static int passcode_empty;
        public static int passcode_enroll;
        public static int passcode_enroll_complete;
        public static int passcode_enroll_failed;
        public static int passcode_verify;
        public static int passcode_verify_complete;
        public static int passcode_verify_failed;
        public static int passcode_verify_warning;
        public static int pattern_validate_exception;
        public static int pattern_verify_complete;
        public static int pattern_verify_failed;
        public static int pattern_verify_user_cancelled;
        public static int pattern_verify_warning;
        public static int qr_camera_permission_denied;
        public static int qr_camera_start_failure;

        static {
            StringDecoder.initFields(string.class, 0);
        }
    }
}
