package com.qualevik.fidosdklib;

import loader.StringDecoder;

/**
 * Resource ids of this package, set by name from the app's linked resources.
 */
public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int auth_icon;
        public static int auth_name;
        public static int choose_authenticator_cancel;
        public static int choose_user_account_cancel;
        public static int error_message;
        public static int imageView_transaction;
        public static int list_view_authenticatorsets;
        public static int list_view_user_accounts;
        public static int textView_transaction;
        public static int transaction_cancel;
        public static int transaction_ok;

        static {
            StringDecoder.initFields(id.class, 0);
        }
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_choose_account;
        public static int activity_choose_authenticator;
        public static int activity_display_transaction;
        public static int activity_initialise_sdk;
        public static int activity_uaf_asm_authenticate;
        public static int activity_uaf_asm_deregister;
        public static int activity_uaf_asm_get_registrations;
        public static int activity_uaf_asm_register;
        public static int activity_uaf_client_authenticate;
        public static int activity_uaf_client_deregister;
        public static int activity_uaf_client_register;
        public static int error_fragment;
        public static int item_authenticator_set;

        static {
            StringDecoder.initFields(layout.class, 0);
        }
    }

    public static final class string {
        private string() {
        }

        public static int activity_result_error;
        public static int authenticator_operation_failed;
        public static int error_fragment_ados_authenticator_init_failure;
        public static int error_fragment_authenticator_locked_perm;
        public static int error_fragment_authenticator_locked_temp;
        public static int error_fragment_authenticator_no_keys;
        public static int google_api_key;
        public static int invalid_png_image_transaction_content;
        public static int null_transaction_content;
        public static int os_operation_cancelled;
        public static int uaf_error_ados_compatibility;
        public static int uaf_error_app_can_be_debugged;
        public static int uaf_error_app_running_in_an_emulator;
        public static int uaf_error_authenticator_access_denied;
        public static int uaf_error_authenticator_not_supported_on_server;
        public static int uaf_error_backup_authenticator_chosen;
        public static int uaf_error_client_not_found;
        public static int uaf_error_device_rooted;
        public static int uaf_error_enrol_failed;
        public static int uaf_error_insecure_transport;
        public static int uaf_error_insufficient_authenticator_resources;
        public static int uaf_error_invalid_transaction_content;
        public static int uaf_error_invalid_user_account_chosen;
        public static int uaf_error_key_disappeared_permanently;
        public static int uaf_error_license_expired;
        public static int uaf_error_license_no_authenticators;
        public static int uaf_error_license_not_verified;
        public static int uaf_error_no_suitable_authenticator;
        public static int uaf_error_none;
        public static int uaf_error_protocol;
        public static int uaf_error_sdk_already_initialized;
        public static int uaf_error_sdk_initializing;
        public static int uaf_error_sdk_not_initialized;
        public static int uaf_error_signature_failure;
        public static int uaf_error_unexpected;
        public static int uaf_error_unsupported_version;
        public static int uaf_error_untrusted_facet_id;
        public static int uaf_error_user_cancelled;
        public static int uaf_error_user_locked_on_server;
        public static int uaf_error_user_lockout;
        public static int uaf_error_user_not_authenticated;
        public static int uaf_error_user_not_enrolled;
        public static int uaf_error_user_not_responsive;
        public static int uaf_error_verification_failed;
        public static int uaf_error_wait_user_action;
        public static int ui_activity_unexpected_cancel;
        public static int unhandled_transaction_content_type;

        static {
            StringDecoder.initFields(string.class, 0);
        }
    }
}
