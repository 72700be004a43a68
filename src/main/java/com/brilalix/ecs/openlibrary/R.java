package com.brilalix.ecs.openlibrary;

import decoder.StringDecoder;

public final class R {
    private R() {
    }

    public static final class animator {
        public static int bsp_rotate_arrow_drop_down;
        public static int bsp_rotate_arrow_drop_up;

        static {
            StringDecoder.initFields(animator.class, 260);
        }

        private animator() {
        }
    }

    public static final class anim {
        public static int bsp_anim_rotate1_arrow;
        public static int bsp_anim_rotate2_arrow;
        public static int bsp_day_picker_slide_down;
        public static int bsp_day_picker_slide_up;
        public static int bsp_month_picker_slide_down;
        public static int bsp_month_picker_slide_up;
        public static int default_dialog_in;
        public static int default_dialog_in_s1;
        public static int default_dialog_out;
        public static int default_dialog_out_s1;

        static {
            StringDecoder.initFields(anim.class, 162);
        }

        private anim() {
        }
    }

    public static final class attr {
        public static int bsp_altKeysTextColor;
        public static int bsp_animateFabBackgroundColor;
        public static int bsp_animateFabIn;
        public static int bsp_backspaceLocation;
        public static int bsp_backspaceTint;
        public static int bsp_divider;
        public static int bsp_fabBackgroundColor;
        public static int bsp_fabIconTint;
        public static int bsp_fabRippleColor;
        public static int bsp_headerBackground;
        public static int bsp_inputAmPmTextColor;
        public static int bsp_inputTimeTextColor;
        public static int bsp_numberKeysTextColor;
        public static int bsp_numberPadBackground;
        public static int bsp_numberPadTimePickerAlertDialogTheme;
        public static int bsp_numberPadTimePickerBottomSheetDialogTheme;
        public static int bsp_numberPadTimePickerLayout;
        public static int bsp_numberPadTimePickerStyle;
        public static int bsp_showFab;
        public static int primaryText;
        public static int secondaryText;
        public static int themeDark;

        static {
            StringDecoder.initFields(attr.class, 143);
        }

        private attr() {
        }
    }

    public static final class bool {
        public static int blur_dialog_has_bottom_navigation_bar;

        static {
            StringDecoder.initFields(bool.class, 347);
        }

        private bool() {
        }
    }

    public static final class color {
        public static int bsp_ampm_text_color;
        public static int bsp_blue;
        public static int bsp_blue_focused;
        public static int bsp_calendar_header;
        public static int bsp_calendar_selected_date_text;
        public static int bsp_circle_background;
        public static int bsp_dark_gray;
        public static int bsp_darker_blue;
        public static int bsp_date_picker_selector;
        public static int bsp_date_picker_selector_light;
        public static int bsp_date_picker_text_disabled;
        public static int bsp_date_picker_text_normal;
        public static int bsp_date_picker_view_animator;
        public static int bsp_date_picker_year_selector;
        public static int bsp_done_disabled_dark;
        public static int bsp_done_text_color;
        public static int bsp_done_text_color_dark;
        public static int bsp_done_text_color_dark_disabled;
        public static int bsp_done_text_color_dark_normal;
        public static int bsp_done_text_color_disabled;
        public static int bsp_done_text_color_normal;
        public static int bsp_fab_disabled_dark;
        public static int bsp_fab_disabled_light;
        public static int bsp_fab_icon_color;
        public static int bsp_icon_color;
        public static int bsp_icon_color_active_dark;
        public static int bsp_icon_color_active_light;
        public static int bsp_icon_color_dark;
        public static int bsp_icon_color_inactive_dark;
        public static int bsp_icon_color_inactive_light;
        public static int bsp_light_gray;
        public static int bsp_line_background;
        public static int bsp_line_dark;
        public static int bsp_neutral_pressed;
        public static int bsp_numbers_text_color;
        public static int bsp_numeric_keypad_button_text;
        public static int bsp_numeric_keypad_button_text_dark;
        public static int bsp_red;
        public static int bsp_red_focused;
        public static int bsp_selectable_item_background_dark;
        public static int bsp_text_color_disabled_dark;
        public static int bsp_text_color_disabled_light;
        public static int bsp_text_color_primary_dark;
        public static int bsp_text_color_primary_light;
        public static int bsp_text_color_secondary_dark;
        public static int bsp_text_color_secondary_light;
        public static int bsp_transparent_black;
        public static int bsp_unselected_color;
        public static int color_FF3B30;

        static {
            StringDecoder.initFields(color.class, 67);
        }

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin;
        public static int activity_vertical_margin;
        public static int bsp_alert_dialog_action_area_height;
        public static int bsp_alert_dialog_action_area_right_padding;
        public static int bsp_alert_dialog_width;
        public static int bsp_ampm_label_size;
        public static int bsp_ampm_left_padding;
        public static int bsp_bottom_sheet_dialog_width;
        public static int bsp_bottom_sheet_edge_margin;
        public static int bsp_bottom_sheet_grid_picker_fab_elevation;
        public static int bsp_bottom_sheet_grid_picker_fab_margin;
        public static int bsp_bottom_sheet_grid_picker_padding_end;
        public static int bsp_bottom_sheet_grid_picker_padding_start;
        public static int bsp_bottom_sheet_grid_picker_padding_top;
        public static int bsp_bottom_sheet_grid_picker_peek_height;
        public static int bsp_bottom_sheet_vertical_space;
        public static int bsp_bottom_sheet_width;
        public static int bsp_date_picker_component_width;
        public static int bsp_date_picker_header_height;
        public static int bsp_date_picker_header_text_size;
        public static int bsp_date_picker_view_animator_height;
        public static int bsp_day_number_select_circle_radius;
        public static int bsp_day_number_size;
        public static int bsp_done_button_height;
        public static int bsp_done_label_size;
        public static int bsp_extra_time_label_margin;
        public static int bsp_fab_elevation;
        public static int bsp_fab_margin;
        public static int bsp_fab_margin_top;
        public static int bsp_footer_height;
        public static int bsp_grid_element_text_size;
        public static int bsp_gridpicker_button_height;
        public static int bsp_gridpicker_button_text_size;
        public static int bsp_gridpicker_padding_bottom;
        public static int bsp_gridpicker_padding_end;
        public static int bsp_gridpicker_padding_start;
        public static int bsp_gridpicker_padding_top;
        public static int bsp_half_day_icon_padding;
        public static int bsp_half_day_icon_size;
        public static int bsp_header_height;
        public static int bsp_minimum_margin_sides;
        public static int bsp_minimum_margin_top_bottom;
        public static int bsp_month_day_label_text_size;
        public static int bsp_month_label_size;
        public static int bsp_month_list_item_header_height;
        public static int bsp_month_list_item_header_height_no_title;
        public static int bsp_month_navigation_bar_height;
        public static int bsp_month_picker_month_label_size;
        public static int bsp_month_select_circle_radius;
        public static int bsp_month_view_edge_padding;
        public static int bsp_month_view_top_padding;
        public static int bsp_number_grid_24_hour_item_primary_text_size;
        public static int bsp_number_grid_24_hour_item_secondary_text_size;
        public static int bsp_number_grid_minute_text_size;
        public static int bsp_numberpad_time_picker_alt_button_text_size;
        public static int bsp_numberpad_time_picker_ampm_header_margin_end;
        public static int bsp_numberpad_time_picker_ampm_header_margin_start;
        public static int bsp_numberpad_time_picker_backspace_button_width;
        public static int bsp_numberpad_time_picker_backspace_icon_size;
        public static int bsp_numberpad_time_picker_header_height;
        public static int bsp_numberpad_time_picker_input_ampm_text_size;
        public static int bsp_numberpad_time_picker_input_time_text_size;
        public static int bsp_numeric_keypad_backspace_height;
        public static int bsp_numeric_keypad_cell_height;
        public static int bsp_numeric_keypad_height;
        public static int bsp_numeric_keypad_output_box_height;
        public static int bsp_peek_height_upper_limit;
        public static int bsp_picker_dimen;
        public static int bsp_selected_calendar_layout_height;
        public static int bsp_selected_calendar_layout_keyline;
        public static int bsp_selected_date_day_size;
        public static int bsp_selected_date_month_size;
        public static int bsp_selected_date_year_size;
        public static int bsp_separator_padding;
        public static int bsp_text_size_display_3;
        public static int bsp_time_label_size;
        public static int bsp_time_picker_pad_height;
        public static int bsp_year_label_height;
        public static int bsp_year_label_selected_text_size;
        public static int bsp_year_label_text_size;

        static {
            StringDecoder.initFields(dimen.class, 122);
        }

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bsp_animated_arrow_drop_down;
        public static int bsp_animated_arrow_drop_up;
        public static int bsp_done_background_color;
        public static int bsp_done_background_color_dark;
        public static int bsp_gridpicker_button_background;
        public static int bsp_ic_add_circle_24dp;
        public static int bsp_ic_add_circle_view_24dp;
        public static int bsp_ic_arrow_drop_down_black_24dp;
        public static int bsp_ic_arrow_drop_up_black_24dp;
        public static int bsp_ic_backspace_24dp;
        public static int bsp_ic_chevron_end;
        public static int bsp_ic_chevron_start;
        public static int bsp_ic_done_24dp;
        public static int bsp_ic_half_day_1_24dp;
        public static int bsp_ic_half_day_2_24dp;
        public static int bsp_ic_minus_circle_24dp;
        public static int bsp_ic_minus_circle_view_24dp;
        public static int bsp_icon_arrow_backward;
        public static int bsp_icon_arrow_forward;
        public static int bsp_icon_down_forward;
        public static int bsp_list_divider_material;
        public static int ic_dialpad_24dp;
        public static int ic_launcher_background;
        public static int nptp_ic_done_24dp;

        static {
            StringDecoder.initFields(drawable.class, 175);
        }

        private drawable() {
        }
    }

    public static final class id {
        public static int alert;
        public static int always;
        public static int bottomSheet;
        public static int bsp_animator;
        public static int bsp_cancel;
        public static int bsp_date_picker_first_textview;
        public static int bsp_date_picker_header;
        public static int bsp_date_picker_month_day_year;
        public static int bsp_date_picker_second_textview;
        public static int bsp_done;
        public static int bsp_month_animator;
        public static int bsp_month_picker;
        public static int bsp_month_text_view;
        public static int bsp_month_title;
        public static int bsp_month_view;
        public static int bsp_month_year_title;
        public static int bsp_month_year_title_container;
        public static int bsp_next;
        public static int bsp_prev;
        public static int bsp_viewpager;
        public static int fl_bsp_next;
        public static int fl_bsp_prev;
        public static int footer;
        public static int header;
        public static int iv_arrow_select_month;
        public static int iv_arrow_select_year;
        public static int ll_pre_next_header;
        public static int ll_select_month_header;
        public static int ll_select_year_header;
        public static int validTime;

        static {
            StringDecoder.initFields(id.class, 145);
        }

        private id() {
        }
    }

    public static final class integer {
        public static int blur_dialog_animation_duration;
        public static int bsp_gridpicker_column_count;

        static {
            StringDecoder.initFields(integer.class, 251);
        }

        private integer() {
        }
    }

    public static final class layout {
        public static int bsp_date_picker_dialog;
        public static int bsp_date_picker_footer_buttons;
        public static int bsp_date_picker_header_view;
        public static int bsp_date_picker_navigation_bar;
        public static int bsp_date_picker_selected_date;
        public static int bsp_date_picker_view_animator;
        public static int bsp_date_picker_year_header;
        public static int bsp_day_picker_content;
        public static int bsp_year_label_text_view;

        static {
            StringDecoder.initFields(layout.class, 227);
        }

        private layout() {
        }
    }

    public static final class string {
        public static int bsp_ampm_circle_radius_multiplier;
        public static int bsp_circle_radius_multiplier;
        public static int bsp_circle_radius_multiplier_24HourMode;
        public static int bsp_day_of_week_label_typeface;
        public static int bsp_day_picker_description;
        public static int bsp_deleted_key;
        public static int bsp_item_is_selected;
        public static int bsp_numbers_radius_multiplier_inner;
        public static int bsp_numbers_radius_multiplier_normal;
        public static int bsp_numbers_radius_multiplier_outer;
        public static int bsp_radial_numbers_typeface;
        public static int bsp_sans_serif;
        public static int bsp_select_day;
        public static int bsp_select_year;
        public static int bsp_selection_radius_multiplier;
        public static int bsp_text_size_multiplier_inner;
        public static int bsp_text_size_multiplier_normal;
        public static int bsp_text_size_multiplier_outer;
        public static int bsp_year_picker_description;

        static {
            StringDecoder.initFields(string.class, 245);
        }

        private string() {
        }
    }

    public static final class style {
        public static int BSP_SelectableButton;
        public static int BlurDialogFragmentAnimation;
        public static int BlurDialogFragmentAnimation_s1;

        static {
            StringDecoder.initFields(style.class, 314);
        }

        private style() {
        }
    }

    public static final class styleable {
        public static int BSP_NumberPadTimePicker_bsp_altKeysTextColor;
        public static int BSP_NumberPadTimePicker_bsp_animateFabBackgroundColor;
        public static int BSP_NumberPadTimePicker_bsp_animateFabIn;
        public static int BSP_NumberPadTimePicker_bsp_backspaceLocation;
        public static int BSP_NumberPadTimePicker_bsp_backspaceTint;
        public static int BSP_NumberPadTimePicker_bsp_divider;
        public static int BSP_NumberPadTimePicker_bsp_fabBackgroundColor;
        public static int BSP_NumberPadTimePicker_bsp_fabIconTint;
        public static int BSP_NumberPadTimePicker_bsp_fabRippleColor;
        public static int BSP_NumberPadTimePicker_bsp_headerBackground;
        public static int BSP_NumberPadTimePicker_bsp_inputAmPmTextColor;
        public static int BSP_NumberPadTimePicker_bsp_inputTimeTextColor;
        public static int BSP_NumberPadTimePicker_bsp_numberKeysTextColor;
        public static int BSP_NumberPadTimePicker_bsp_numberPadBackground;
        public static int BSP_NumberPadTimePicker_bsp_numberPadTimePickerLayout;
        public static int BSP_NumberPadTimePicker_bsp_showFab;
        public static int TwentyFourHourGridItem_primaryText;
        public static int TwentyFourHourGridItem_secondaryText;
        public static int[] BSP_NumberPadTimePicker;
        public static int[] TwentyFourHourGridItem;

        static {
            StringDecoder.initFields(styleable.class, 185);
            BSP_NumberPadTimePicker = new int[]{2130903178, 2130903179, 2130903180, 2130903181, 2130903182, 2130903183,
                    2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903189, 2130903190, 2130903191,
                    2130903194, 2130903196};
            TwentyFourHourGridItem = new int[]{2130903979, 2130904241};
        }

        private styleable() {
        }
    }
}
