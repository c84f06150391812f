package com.pridarix.ble;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int dense = 2130772210;
        public static final int overlay = 2130772209;
        public static final int overlayMargin = 2130772208;
    }
    public static final class color {
        public static final int black_69 = 2131689552;
        public static final int black_87 = 2131689553;
        public static final int mediumaquamarine = 2131689554;
        public static final int orange1 = 2131689547;
        public static final int orange2 = 2131689548;
        public static final int orange3 = 2131689549;
        public static final int orange4 = 2131689550;
        public static final int orange5 = 2131689551;
        public static final int tint = 2131689555;
        public static final int white = 2131689556;
        public static final int lightyellow = 2131689927;
        public static final int lighttransparentyellow = 2131689928;
    }
    public static final class drawable {
        public static final int all_sleeping_nudge_8_2013_09_27 = 2130837799;
        public static final int all_starting_pop_32bit = 2130837800;
        public static final int beatles = 2130837801;
        public static final int bg_even = 2130837802;
        public static final int bg_odd = 2130837803;
        public static final int bg_select = 2130837804;
        public static final int bg_unselected = 2130837805;
        public static final int boby_interface_hand = 2130837806;
        public static final int btn_check_off_core = 2130837807;
        public static final int btn_check_on_core = 2130837808;
        public static final int btn_rb_off = 2130837809;
        public static final int btn_rb_on = 2130837810;
        public static final int colored_circle = 2130837811;
        public static final int contacts_top = 2130837812;
        public static final int deselect = 2130837813;
        public static final int empty_img = 2130837814;
        public static final int empty_periferics = 2130837815;
        public static final int fondo_body = 2130837816;
        public static final int icons_circle = 2130837817;
        public static final int icons_dark = 2130837818;
        public static final int icons_light = 2130837819;
        public static final int icons_popups_sleep = 2130837820;
        public static final int icons_sleep = 2130837821;
        public static final int icons_sleep_pop_dark = 2130837822;
        public static final int icons_sleep_pop_light = 2130837823;
        public static final int ic_launcher_up = 2130837824;
        public static final int drawable_7f0202cd = 2130838221;
        public static final int drawable_7f0202ce = 2130838222;
        public static final int drawable_7f0202cf = 2130838223;
        public static final int drawable_7f0202d0 = 2130838224;
    }
    public static final class id {
        public static final int gridview = 2131755070;
        public static final int meet_adjust_view = 2131755111;
        public static final int record_adjust_scrollview = 2131755112;
    }
    public static final class integer {
        public static final int rotation = 2131558406;
    }
    public static final class string {
        public static final int string_7f0909a3 = 2131298723;
        public static final int string_7f0909a4 = 2131298724;
        public static final int app_name = 2131296292;
        public static final int action_settings = 2131296293;
        public static final int alert_highlight_option1 = 2131296294;
        public static final int alert_highlight_option2 = 2131296295;
        public static final int alert_highlight_option3 = 2131296296;
        public static final int alert_row = 2131296297;
        public static final int alert_row_option1 = 2131296298;
        public static final int alert_row_option2 = 2131296299;
        public static final int device_has_no_active_sessions = 2131296300;
        public static final int device_no_sesions = 2131296301;
        public static final int errors_not_found = 2131296302;
        public static final int errors_not_valid_key = 2131296303;
        public static final int hello_world = 2131296304;
        public static final int interface_table_header = 2131296305;
        public static final int interface_table_subtitle = 2131296306;
        public static final int interface_table_tags_timeday = 2131296307;
        public static final int interface_table_tags_timeout = 2131296308;
        public static final int info_row = 2131296309;
        public static final int info_row_itemcolor = 2131296310;
        public static final int info_row_itemtitle = 2131296311;
        public static final int info_row_option1 = 2131296312;
        public static final int info_row_option2 = 2131296313;
        public static final int setting_row = 2131296314;
        public static final int setting_row_option1 = 2131296315;
        public static final int setting_row_option2 = 2131296316;
        public static final int table_complete_row_0 = 2131296317;
        public static final int table_complete_row_1 = 2131296318;
        public static final int table_complete_row_2 = 2131296319;
        public static final int table_row_cell = 2131296320;
        public static final int table_row_tags_features = 2131296321;
        public static final int title = 2131296322;
        public static final int service_uuid = 2131296323;
    }
    public static final class styleable {
        /** Attributes that can be used with a DotsProgressBar. */
        public static final int[] DotsProgressBar = {
            0x7f0100f0, 0x7f0100f1, 0x7f0100f2
        };
        /** Offset of {@link com.pridarix.ble.R.attr#dense} in {@link #DotsProgressBar}. */
        public static final int DotsProgressBar_dense = 2;
        /** Offset of {@link com.pridarix.ble.R.attr#overlay} in {@link #DotsProgressBar}. */
        public static final int DotsProgressBar_overlay = 1;
        /** Offset of {@link com.pridarix.ble.R.attr#overlayMargin} in {@link #DotsProgressBar}. */
        public static final int DotsProgressBar_overlayMargin = 0;
    };
}
