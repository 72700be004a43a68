package com.telletro.boc.authapp;

import loader.StringDecoder;

/**
 * Resource ids of the soft-token screens, set by name from the app's linked resources.
 */
public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int colorButtonBg;
        public static int colorWhite;
        public static int fio_button_normal_color;
        public static int fio_tnc_bg;
        public static int fio_translucent;
        public static int white;

        static {
            StringDecoder.initFields(color.class, 0);
        }
    }

    public static final class drawable {
        private drawable() {
        }

        public static int fio_button_normal_bg;
        public static int fio_button_selected_bg;
        public static int fio_close;

        static {
            StringDecoder.initFields(drawable.class, 0);
        }
    }

    public static final class id {
        private id() {
        }

        public static int agreeToRegBtn;
        public static int authRelativeLayout;
        public static int btnCancel;
        public static int btnConfirm;
        public static int btnReset;
        public static int choosePin;
        public static int closeBtn;
        public static int confirmBtn;
        public static int ctlError;
        public static int display_otp_title;
        public static int empty_view;
        public static int enter_spec_data;
        public static int fingerprintBtn;
        public static int flDownload;
        public static int forget_passcode;
        public static int id_back_image;
        public static int id_top_title;
        public static int info1;
        public static int info2;
        public static int ivDownload;
        public static int linearLayout;
        public static int linearLayout1;
        public static int llBottom;
        public static int ltTips;
        public static int mismatch_1;
        public static int otp;
        public static int otpPasscodeOfflineMessage2;
        public static int pdfView;
        public static int pin;
        public static int pin_entry_border;
        public static int preOTPTxnDec;
        public static int pswView;
        public static int rbTNC;
        public static int regLaterBtn;
        public static int rltClose;
        public static int rltDelete;
        public static int rltOfflineMessage;
        public static int rootView;
        public static int rvKeyboard;
        public static int space;
        public static int switch_sms_otp_auth;
        public static int timeout;
        public static int title;
        public static int toolbar;
        public static int toolbarOtp;
        public static int toolbar_bottom;
        public static int toolbar_title;
        public static int toolbar_title_otp;
        public static int tvAgree;
        public static int tvCancel;
        public static int tvExit;
        public static int tvFinish;
        public static int tvInfo3;
        public static int tvInfo4;
        public static int tvInfo5;
        public static int tvMessage;
        public static int tvTNC;
        public static int tvTips;
        public static int tv_key;
        public static int tv_svc_pay_word_tip;
        public static int txn;
        public static int txnConfirmBtn;
        public static int txnData;
        public static int txnRelativeLayout;

        static {
            StringDecoder.initFields(id.class, 0);
        }
    }

    public static final class layout {
        private layout() {
        }

        public static int daon_authenticate_passcode;
        public static int fingerprint_txn;
        public static int fio_activity_pdf;
        public static int fio_item_keyboard;
        public static int fio_layout_back_dialog;
        public static int fio_layout_keyboard;
        public static int tlk_display_otp;
        public static int tlk_empty;
        public static int tlk_permission_dialog;
        public static int tlk_pre_auth;
        public static int tlk_pre_auth_otp;
        public static int tlk_pre_auth_tips;
        public static int tlk_reg;

        static {
            StringDecoder.initFields(layout.class, 0);
        }
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_navigate_before_red_24dp;

        static {
            StringDecoder.initFields(mipmap.class, 0);
        }
    }

    public static final class string {
        private string() {
        }

        public static int auth_pin_empty;
        public static int auth_pin_mismatch_1;
        public static int boc_terms_and_conditions;
        public static int display_otp;
        public static int display_otp_txn;
        public static int enter_txn_tip_01;
        public static int enter_txn_tip_02;
        public static int fingerprint_auth_description;
        public static int fingerprint_description;
        public static int fingerprint_verify_complete;
        public static int fio_auth_s_passcode_title;
        public static int fio_back;
        public static int fio_clear;
        public static int fio_delete;
        public static int fio_storage_permission_text;
        public static int fio_tnc_text_link_tb;
        public static int fio_tnc_total_conditions;
        public static int pre_auth_title;
        public static int pre_auth_title_1;
        public static int pre_auth_title_2;
        public static int warning_input_pin;
        public static int warning_input_pin_tran;
        public static int warning_otp_time_out_1;
        public static int warning_otp_time_out_2;

        static {
            StringDecoder.initFields(string.class, 0);
        }
    }

    public static final class style {
        private style() {
        }

        public static int dialogTheme;
        public static int fioDialogTheme;
        public static int fio_backDialog;

        static {
            StringDecoder.initFields(style.class, 0);
        }
    }
}
