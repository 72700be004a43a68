/*
 * Holds the sail module's Android resource ids, grouped by resource type into nested holder
 * classes in the manner of the generated R class. Unlike R, every field is a non-final static with
 * no value in its declaration, so the int fields start at 0; each holder's static initializer
 * instead calls StringDecoder.init with its own class and a fixed number when the holder is first
 * loaded. Because the fields are not compile-time constants, they cannot serve as switch case
 * labels, and any code can reassign them.
 */
package com.brilalix.sail;

import decoder.StringDecoder;

/**
 * Resource ids of the sail module.
 */
public final class SailResourceIds {
  /**
   * Private so the outer class is never instantiated; it only groups the nested holders.
   */
  private SailResourceIds() {}

  /**
   * Transition animation ids; reading any field of a holder first triggers that holder's static
   * initializer, so the init call always runs before the first read.
   */
  public static final class anim {
    public static int sail_transition_bottom_in;
    public static int sail_transition_bottom_out;
    public static int sail_transition_left_in;
    public static int sail_transition_left_out;
    public static int sail_transition_right_in;
    public static int sail_transition_right_out;
    public static int sail_transition_top_in_out;
    private anim() {}
    static {StringDecoder.init(anim.class, 262);}
  }

  public static final class color {
    public static int transparent;
    public static int white;
    public static int black;
    public static int gray;
    public static int gray_EE;// ee
    public static int gray_92;// 92
    public static int light_blue;
    public static int blue;
    public static int popmenu_list_diver_color;
    public static int blue_common_processbar;
    private color() {}
    static {StringDecoder.init(color.class, 29);}
  }

  /**
   * View ids; each name is its own field, so ids with similar names such as buttonArea,
   * tvButtonArea and tbButtonArea are separate values unless init assigns them the same one.
   */
  public static final class id {
    public static int lrButtonArea;
    public static int lrTextView;
    public static int tvMain;
    public static int tvSubTitle;
    public static int lrImageView;
    public static int titleView;
    public static int emm_client_id;
    public static int progressBar;
    public static int view_divider;
    public static int wvParent;
    public static int popMenu;
    public static int menulist;
    public static int ivMenuItem;
    public static int tvMenuItem;
    public static int buttonArea;
    public static int ivFirstRightButton;
    public static int ivSecondRightButton;
    public static int ivMessagePoint;
    public static int tvMessageNum;
    public static int bocTitleBar;
    public static int errorParent;
    public static int edgeToEdgeNavHolder;

    public static int leftButtonArea;
    public static int leftButtonView;
    public static int centerView;
    public static int rightButtonArea;
    public static int rightButtonView;
    public static int tvMainTitle;
    public static int appletRightBtnArea;
    public static int tvButtonArea;
    public static int tbButtonArea;

    public static int tbImageView;
    public static int tbTextView;
    private id() {}
    static {StringDecoder.init(id.class, 137);}
  }

  public static final class layout {
    public static int activity_webview_main;

    public static int titlebar_button;//按钮区域
    public static int titlebar_center;//居中部分
    public static int titlebar_left;//左侧部分
    public static int titlebar_main;//主层
    public static int titlebar_right;//右侧部分
    public static int pop_menu_list;
    public static int pop_menu_list_item;
    private layout() {}
    static {StringDecoder.init(layout.class, 348);}
  }

  public static final class string {
    public static int sail_web_view_check_jsapi_auth_error;
    public static int header_back_en_us;
    public static int header_back_zh_hk;
    public static int header_back_zh_cn;
    private string() {}
    static {StringDecoder.init(string.class, 138);}
  }

  public static final class mipmap {
    public static int sail_web_cross;
    public static int sail_web_back;
    public static int ic_launcher;
    public static int ic_launcher_round;
    private mipmap() {}
    static {StringDecoder.init(mipmap.class, 204);}
  }

  public static final class drawable {
    public static int progress_bar_states;
    public static int ic_launcher_background;
    public static int ic_launcher_foreground;
    public static int login_history_btn_delete;
    public static int list_item_divider;
    public static int common_ic_search_black;
    public static int titlebar_applet_btn_bg;
    public static int applet_btn_left;
    public static int applet_btn_right;
    public static int honor_common_ic_default;
    private drawable() {}
    static {StringDecoder.init(drawable.class, 116);}
  }

  public static final class style {
    public static int Theme_WebViewDemo;
    public static int WebViewActivityTheme;
    private style() {}
    static {StringDecoder.init(style.class, 335);}
  }

  /**
   * Ids for a CircleImageView styleable: the two index fields are plain ints like the others,
   * while the array itself is filled by its own static block below.
   */
  public static final class styleable {
    public static int CircleImageView_border_width;
    public static int CircleImageView_border_color;
    public static int[] CircleImageView;
    private styleable() {}
    static {StringDecoder.init(styleable.class, 372);}
    static {
    // Runs after the StringDecoder.init block above, because static initializers execute in
    // textual order; the two entries are fixed literals here rather than being left for init to
    // set.
    CircleImageView = new int[] {2130903157, 2130903158};
    }
  }

  public static final class xml {
    public static int sail_file_path;
    private xml() {}
    static {StringDecoder.init(xml.class, 344);}
  }

  /**
   * Custom attribute ids; border_width and border_color here are separate fields from the
   * CircleImageView_ prefixed ones in styleable, even though the names overlap.
   */
  public static final class attr {
    public static int iconTextColor;
    public static int msgCountBgDrawable;
    public static int msgCountTextColor;
    public static int singleIconTintColor;
    public static int tintIconColor;
    public static int tintIconColor_gray;
    public static int border_width;
    public static int border_color;
    public static int blackBgColor;
    public static int processbarColor;
    public static int processbarDrawable;
    public static int btnSolidBgDrawable;
    private attr() {}
    static {StringDecoder.init(attr.class, 159);}
  }
}
