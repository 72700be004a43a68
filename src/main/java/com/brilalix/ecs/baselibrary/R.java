package com.brilalix.ecs.baselibrary;

import protect.StringDecoder;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int hint;
        public static int rightImg;
        public static int shape_bottomLeftRadius;
        public static int shape_bottomLeftRadiusX;
        public static int shape_bottomLeftRadiusY;
        public static int shape_bottomRightRadius;
        public static int shape_bottomRightRadiusX;
        public static int shape_bottomRightRadiusY;
        public static int shape_radius;
        public static int shape_solidColor;
        public static int shape_strokeColor;
        public static int shape_strokeWidth;
        public static int shape_topLeftRadius;
        public static int shape_topLeftRadiusX;
        public static int shape_topLeftRadiusY;
        public static int shape_topRightRadius;
        public static int shape_topRightRadiusX;
        public static int shape_topRightRadiusY;
        public static int title;

        static {
            StringDecoder.register(attr.class, 171);
        }
    }


    public static final class color {
        private color() {
        }

        public static int black;
        public static int colorPrimary;
        public static int colorPrimaryDark;
        public static int color_333333;
        public static int color_5C5C5C;
        public static int color_7F427C;
        public static int color_858585;
        public static int color_9D0024;
        public static int color_ADADAD;
        public static int color_C53355;
        public static int color_D6D6D6;
        public static int color_fc4949;
        public static int color_w3c_118517;
        public static int color_w3c_24272B;
        public static int color_w3c_3E4A59;
        public static int color_w3c_636363;
        public static int color_w3c_6E7680;
        public static int color_w3c_757575;
        public static int color_w3c_949494;
        public static int color_w3c_C53356;
        public static int color_w3c_E2E2E2;
        public static int purple_200;
        public static int purple_500;
        public static int purple_700;
        public static int teal_200;
        public static int teal_700;
        public static int white;

        static {
            StringDecoder.register(color.class, 48);
        }
    }


    public static final class drawable {
        private drawable() {
        }

        public static int bg_shadow_main_bottom;
        public static int btn_white_bg;
        public static int btn_white_bg_normal;
        public static int btn_white_bg_press;
        public static int ic_changed_choice_button;
        public static int ic_changenot_choice_button;
        public static int icon_alert_dialog;
        public static int icon_arrow_down;
        public static int icon_common_close;
        public static int icon_eyes_close;
        public static int icon_eyes_open;
        public static int icon_next_btn;
        public static int icon_pre_btn;
        public static int selector_btn_bg;
        public static int shape_alert_dialog;
        public static int shape_bg_btn_disable;
        public static int shape_bg_btn_enable;
        public static int shape_bg_btn_press;
        public static int shape_corner_white;
        public static int shape_input_bg_default;
        public static int shape_input_bg_error;
        public static int shape_input_bg_foucus;

        static {
            StringDecoder.register(drawable.class, 82);
        }
    }


    public static final class id {
        private id() {
        }

        public static int btn_negative;
        public static int btn_positive;
        public static int datePicker;
        public static int et_psd;
        public static int homeWebviewLayout;
        public static int iv_eyes_pas;
        public static int iv_header_close;
        public static int iv_header_right;
        public static int iv_year_btn;
        public static int ll_button;
        public static int ll_tab_icon;
        public static int ll_tab_layout;
        public static int ll_tab_name;
        public static int progressBar1;
        public static int rl_head_view;
        public static int tab_layout;
        public static int tv_header_title;
        public static int tv_message;
        public static int tv_title;
        public static int view_pager;
        public static int view_zh;

        static {
            StringDecoder.register(id.class, 70);
        }
    }


    public static final class layout {
        private layout() {
        }

        public static int custom_tab;
        public static int dialog_date_picker;
        public static int dialog_loading;
        public static int dynamic_main;
        public static int frg_alert_dialog;
        public static int frg_alert_dialog2;
        public static int frg_main_home;
        public static int frg_main_offers;
        public static int frg_main_policy;
        public static int frg_main_support;
        public static int view_header_lf;
        public static int view_input_psd_view;

        static {
            StringDecoder.register(layout.class, 178);
        }
    }


    public static final class mipmap {
        private mipmap() {
        }

        public static int icon_close;

        static {
            StringDecoder.register(mipmap.class, 341);
        }
    }


    public static final class raw {
        private raw() {
        }

        public static int ic_loading;

        static {
            StringDecoder.register(raw.class, 250);
        }
    }


    public static final class string {
        private string() {
        }

        public static int Login_A1_22;
        public static int Login_A3_3;

        static {
            StringDecoder.register(string.class, 336);
        }
    }


    public static final class style {
        private style() {
        }

        public static int CommonDialog;
        public static int CommonDialogHighlightButton;
        public static int CommonDialogMessage;
        public static int CommonDialogNormalButton;
        public static int CommonDialogTitle;
        public static int CommonDialogTitleIcon;
        public static int CommonRootViewStyle;
        public static int LoadingDialogStyle;
        public static int MutiBtnDialog;
        public static int MutiBtnDialogHighlightButton;
        public static int MutiBtnDialogNormalButton;
        public static int sail_Loading_style;

        static {
            StringDecoder.register(style.class, 233);
        }
    }


    public static final class styleable {
        private styleable() {
        }

        public static int[] BocHeaderView;
        public static int BocHeaderView_rightImg;
        public static int BocHeaderView_title;
        public static int[] InputRectPsdViewAttr;
        public static int InputRectPsdViewAttr_hint;
        public static int[] ShapeTextView;
        public static int ShapeTextView_shape_bottomLeftRadius;
        public static int ShapeTextView_shape_bottomLeftRadiusX;
        public static int ShapeTextView_shape_bottomLeftRadiusY;
        public static int ShapeTextView_shape_bottomRightRadius;
        public static int ShapeTextView_shape_bottomRightRadiusX;
        public static int ShapeTextView_shape_bottomRightRadiusY;
        public static int ShapeTextView_shape_radius;
        public static int ShapeTextView_shape_solidColor;
        public static int ShapeTextView_shape_strokeColor;
        public static int ShapeTextView_shape_strokeWidth;
        public static int ShapeTextView_shape_topLeftRadius;
        public static int ShapeTextView_shape_topLeftRadiusX;
        public static int ShapeTextView_shape_topLeftRadiusY;
        public static int ShapeTextView_shape_topRightRadius;
        public static int ShapeTextView_shape_topRightRadiusX;
        public static int ShapeTextView_shape_topRightRadiusY;

        static {
            StringDecoder.register(styleable.class, 71);
            BocHeaderView = new int[]{
                    2130904002, 2130904463
            };
            InputRectPsdViewAttr = new int[]{
                    2130903593
            };
            ShapeTextView = new int[]{
                    2130904259, 2130904260, 2130904261, 2130904262, 2130904263, 2130904264,
                    2130904265, 2130904266, 2130904267, 2130904268, 2130904269, 2130904270,
                    2130904271, 2130904272, 2130904273, 2130904274
            };
        }
    }


    public static final class xml {
        private xml() {
        }

        public static int file_paths;

        static {
            StringDecoder.register(xml.class, 337);
        }
    }

}
