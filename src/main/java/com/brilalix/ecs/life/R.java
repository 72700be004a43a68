package com.brilalix.ecs.life;

import guard.StringDecoder;

public final class R {
  private R() {}

  public static final class anim {
    public static int anim_rotate_refresh_code;

    public static int page_left_in;

    public static int page_left_out;

    public static int page_right_in;

    public static int page_right_out;

    static {
      StringDecoder.init(anim.class, 257);
    }

    private anim() {}
  }

  public static final class attr {
    public static int scrollEnable;

    static {
      StringDecoder.init(attr.class, 242);
    }

    private attr() {}
  }

  public static final class color {
    public static int cl_99000000;

    public static int cl_999999;

    public static int color_333333;

    public static int color_5C5C5C;

    public static int color_920022;

    public static int color_9c3534;

    public static int color_ADADAD;

    public static int color_C0686f;

    public static int color_C53355;

    public static int color_D6D6D6;

    public static int color_E7E7E7;

    public static int color_F3F3F3;

    public static int color_FF3B30;

    public static int color_dddddd;

    public static int color_efefef;

    public static int color_f3f3f3;

    public static int color_f5f5f5;

    public static int color_ffffff;

    public static int sd_comp_button_color_ctr_border_default;

    public static int sd_comp_button_color_ctr_border_on_press;

    public static int select_btn_text;

    public static int select_tx_home_foot;

    static {
      StringDecoder.init(color.class, 40);
    }

    private color() {}
  }

  public static final class dimen {
    public static int home_foot_bar_height;

    public static int home_foot_bar_tab_height;

    static {
      StringDecoder.init(dimen.class, 334);
    }

    private dimen() {}
  }

  public static final class drawable {
    public static int bg_pre_banner_bottom;

    public static int bg_pre_banner_top;

    public static int bg_pre_mask_bottom;

    public static int bg_pre_mask_top;

    public static int btn_line_red_bg;

    public static int btn_line_red_bg_normal;

    public static int btn_line_red_bg_press;

    public static int btn_red_shape_page;

    public static int btn_red_shape_page_normal;

    public static int btn_red_shape_page_press;

    public static int btn_white_bg;

    public static int floating_button_background;

    public static int floating_button_shape;

    public static int ic_floating_button;

    public static int ic_launcher_background;

    public static int ic_launcher_foreground;

    public static int icon_calerde_date;

    public static int icon_home_default;

    public static int icon_home_select;

    public static int icon_line_indicator;

    public static int icon_login_close;

    public static int icon_login_face;

    public static int icon_login_finger;

    public static int icon_mobile;

    public static int icon_offers_default;

    public static int icon_offers_select;

    public static int icon_policy_default;

    public static int icon_policy_select;

    public static int icon_share_export;

    public static int icon_support_default;

    public static int icon_support_select;

    public static int icon_title_down;

    public static int icon_verify_refresh;

    public static int icon_verify_sound;

    public static int icon_warn_error;

    public static int iv_pre_home_bg;

    public static int oval_white_bg;

    public static int progress_pre_play;

    public static int select_foot_home;

    public static int select_foot_offers;

    public static int select_foot_policy;

    public static int select_foot_support;

    public static int shape_bg_outline_80;

    public static int shape_bg_verifycode;

    public static int shape_bg_white_outline_80;

    public static int shape_bottom_dialog;

    public static int shape_btn_rect_cancel;

    public static int shape_corner_white;

    public static int shape_gradient;

    public static int shape_login_finger;

    public static int shape_main_foot_bg;

    public static int shape_oval_adadad_4;

    public static int shape_radius30_d6d6d6;

    public static int shape_radius8_e7e7e7;

    public static int shape_radius8_efefef;

    public static int shape_radius8_f5f5f5;

    static {
      StringDecoder.init(drawable.class, 142);
    }

    private drawable() {}
  }

  public static final class id {
    public static int btn_cancel;

    public static int btn_confirm;

    public static int btn_first_bottom_dialog;

    public static int btn_id_next;

    public static int btn_lg;

    public static int btn_ok;

    public static int btn_reg;

    public static int clBannerText;

    public static int clBannerTextAnimation;

    public static int cl_home;

    public static int disclaimer;

    public static int disclaimerAnimation;

    public static int ed_custom;

    public static int etOnlineUrl;

    public static int et_birth_date;

    public static int et_code_login;

    public static int et_code_reg;

    public static int et_id_forget;

    public static int et_id_login;

    public static int et_id_reg;

    public static int et_psd_login;

    public static int floating_button;

    public static int forgot_birth_date;

    public static int header_view;

    public static int header_view_forget;

    public static int ivBank;

    public static int ivImage;

    public static int ivMenu;

    public static int ivNotesClose;

    public static int ivNotesClose1;

    public static int ivNotesClose2;

    public static int iv_banner_head;

    public static int iv_birth;

    public static int iv_birth_date;

    public static int iv_close_bottom_dialog;

    public static int iv_close_login;

    public static int iv_close_pdf_dialog;

    public static int iv_code;

    public static int iv_code_voice;

    public static int iv_custom;

    public static int iv_ewauatk;

    public static int iv_mbasit1;

    public static int iv_mbauatf;

    public static int iv_msg_close;

    public static int iv_refresh;

    public static int llBRILALIX;

    public static int llBottom;

    public static int llLogin;

    public static int ll_birth_error;

    public static int ll_bottom_btn;

    public static int ll_content_bottom_dialog;

    public static int ll_content_login;

    public static int ll_content_register;

    public static int ll_custom;

    public static int ll_error;

    public static int ll_ewauatk;

    public static int ll_export;

    public static int ll_forget_pwd;

    public static int ll_header_pdf_dialog;

    public static int ll_id_error;

    public static int ll_mbasit1;

    public static int ll_pwd_error;

    public static int ll_recycler_container;

    public static int ll_register_or;

    public static int ll_sso;

    public static int ll_sso_register;

    public static int ll_uatf;

    public static int ll_user_error;

    public static int mBar;

    public static int mLlPoints;

    public static int mRlIndicator;

    public static int pro_logo;

    public static int progressBar1;

    public static int pvPlay;

    public static int recycler_view;

    public static int rlAllNotice;

    public static int rlBg;

    public static int rlBottomBg;

    public static int rlNotes;

    public static int rlNotes1;

    public static int rlNotes2;

    public static int rlRoot;

    public static int rlStopNotic;

    public static int rl_birth_date;

    public static int rl_line_bar_bottom_dialog;

    public static int rl_line_bar_login;

    public static int rl_login_finger;

    public static int sail_pdf;

    public static int stacklayout;

    public static int tb_h5_debug;

    public static int title;

    public static int titleAnimation;

    public static int tnc_web;

    public static int tvNotes;

    public static int tvNotes1;

    public static int tvNotes2;

    public static int tv_birth_error;

    public static int tv_brilalix_prelogin;

    public static int tv_confirm;

    public static int tv_content_bottom_dialog;

    public static int tv_error;

    public static int tv_export;

    public static int tv_forget_login;

    public static int tv_id_error;

    public static int tv_id_hint;

    public static int tv_login_prelogin;

    public static int tv_message;

    public static int tv_notice_content;

    public static int tv_now_url;

    public static int tv_or_login;

    public static int tv_pwd_error;

    public static int tv_register_prelogin;

    public static int tv_title;

    public static int tv_title_bottom_dialog;

    public static int tv_title_pdf;

    public static int tv_user_error;

    public static int verify_code_view;

    public static int viewNoticeBg2;

    public static int viewTouchTop;

    public static int view_bottom_dialog;

    public static int view_login;

    public static int view_register;

    public static int vpHome;

    public static int webview;

    static {
      StringDecoder.init(id.class, 93);
    }

    private id() {}
  }

  public static final class layout {
    public static int act_config;

    public static int act_forget_psd;

    public static int act_full_pdf;

    public static int act_pre_login;

    public static int act_pre_login2;

    public static int act_register_info;

    public static int act_register_otp;

    public static int act_register_success;

    public static int act_splash;

    public static int act_tnc_app_first;

    public static int act_webview;

    public static int dialog_pdf_page;

    public static int fio_activity;

    public static int floating_view;

    public static int fragment_alert_dialog;

    public static int fragment_bottom_dialog;

    public static int fragment_login;

    public static int fragment_register_account;

    public static int item_expandable;

    public static int pro_login_banner_item;

    public static int view_verify_code;

    static {
      StringDecoder.init(layout.class, 187);
    }

    private layout() {}
  }

  public static final class mipmap {
    public static int app_icon_logo;

    public static int app_logo;

    public static int icon_home_d;

    public static int icon_home_s;

    public static int icon_offers_d;

    public static int icon_offers_s;

    public static int icon_phone;

    public static int icon_policy_d;

    public static int icon_policy_s;

    public static int icon_setting;

    public static int icon_support_d;

    public static int icon_support_s;

    public static int iv_pre_notice_del;

    public static int list_icon_other_ticked_filled;

    public static int pre_banner_image;

    public static int prelogin_header;

    public static int pro_login_logo;

    static {
      StringDecoder.init(mipmap.class, 140);
    }

    private mipmap() {}
  }

  public static final class string {
    public static int Login_A1_1;

    public static int Login_A1_12;

    public static int Login_A1_2;

    public static int Login_A1_3;

    public static int Login_A1_4;

    public static int Login_A1_5;

    public static int Login_A2_1;

    public static int Login_A2_2;

    public static int Login_A2_3;

    public static int Login_A2_4;

    public static int Login_A2_5;

    public static int Login_A2_6;

    public static int Login_A3_1;

    public static int Login_A3_2;

    public static int Login_A4_1;

    public static int Login_A4_2;

    public static int Login_A4_3;

    public static int Login_A4_4;

    public static int Login_A5_1;

    public static int Login_A6_1;

    public static int Login_A6_10;

    public static int Login_A6_2;

    public static int Login_A6_3;

    public static int Login_A6_4;

    public static int Login_A6_5;

    public static int Login_A6_6;

    public static int Login_A6_8;

    public static int Login_A6_9;

    public static int Login_A7_1;

    public static int Login_A7_2;

    public static int Login_A8_1;

    public static int Login_A8_2;

    public static int app_name_main;

    public static int baidu;

    public static int cancel;

    public static int confirm;

    public static int confirm_network;

    public static int gcm_defaultSenderId;

    public static int google_api_key;

    public static int google_app_id;

    public static int google_crash_reporting_api_key;

    public static int google_storage_bucket;

    public static int project_id;

    public static int retry;

    public static int root_prompt;

    public static int security_warning;

    public static int tv_inactive_timeout;

    static {
      StringDecoder.init(string.class, 104);
    }

    private string() {}
  }

  public static final class style {
    public static int AppBottomSheet;

    public static int AppBottomSheetStyle;

    public static int BottomSheetDialogStyle;

    public static int Dialog_No_KeyBoard;

    public static int FioTransparent;

    public static int LoadingDialogStyle;

    public static int Theme_App_Starting;

    public static int Theme_Application;

    public static int TransparentFullScreenTheme;

    public static int bocLWindowAnimTheme;

    public static int fio_notAnimation;

    static {
      StringDecoder.init(style.class, 216);
    }

    private style() {}
  }

  public static final class styleable {
    public static int[] ScrollFloatinigButton = {2130904011};

    public static int ScrollFloatinigButton_scrollEnable;

    private styleable() {}
  }

  public static final class xml {
    public static int backup_rules;

    public static int data_extraction_rules;

    public static int network_security_config;

    static {
      StringDecoder.init(xml.class, 244);
    }

    private xml() {}
  }
}
