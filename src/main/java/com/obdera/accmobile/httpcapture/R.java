package com.obdera.accmobile.httpcapture;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int textColorBool = 2130903562;
        public static final int textColorNull = 2130903563;
        public static final int textColorNumber = 2130903564;
        public static final int textColorString = 2130903566;

        private attr() {
        }
    }

    public static final class color {
        public static final int color_222 = 2131034161;
        public static final int color_333 = 2131034162;
        public static final int color_666 = 2131034163;
        public static final int color_999 = 2131034164;
        public static final int color_eee = 2131034165;
        public static final int color_retry = 2131034166;
        public static final int color_white = 2131034167;
        public static final int common_title_view_background = 2131034168;
        public static final int common_title_view_text_color = 2131034172;
        public static final int jsonViewer_textColorBool;
        public static final int jsonViewer_textColorNull;
        public static final int jsonViewer_textColorNumber;
        public static final int jsonViewer_textColorString;
        public static final int main_color = 2131034238;
        public static final int main_warn_color = 2131034239;
        public static final int text_color_555555 = 2131034346;
        public static final int transparent = 2131034352;

        static {
            jsonViewer_textColorBool = 2131034231;
            jsonViewer_textColorNull = 2131034232;
            jsonViewer_textColorNumber = 2131034233;
            jsonViewer_textColorString = 2131034234;
        }

        private color() {
        }
    }

    public static final class dimen {
        public static final int dp_0_dot_5 = 2131099787;
        public static final int dp_10 = 2131099788;
        public static final int dp_12 = 2131099789;
        public static final int dp_15 = 2131099791;
        public static final int dp_18 = 2131099792;
        public static final int dp_2 = 2131099793;
        public static final int dp_20 = 2131099794;
        public static final int dp_25 = 2131099795;
        public static final int dp_3 = 2131099796;
        public static final int dp_30 = 2131099797;
        public static final int dp_32 = 2131099798;
        public static final int dp_4 = 2131099799;
        public static final int dp_44 = 2131099801;
        public static final int dp_48 = 2131099802;
        public static final int dp_5 = 2131099803;
        public static final int dp_50 = 2131099804;
        public static final int dp_52;
        public static final int dp_6 = 2131099806;
        public static final int dp_60 = 2131099807;
        public static final int dp_8 = 2131099808;
        public static final int px_1 = 2131099907;
        public static final int sp_10 = 2131099908;
        public static final int sp_12 = 2131099910;
        public static final int sp_15 = 2131099913;
        public static final int sp_16 = 2131099914;
        public static final int text_bar_title_size = 2131099922;
        public static final int text_normal_title_left_right_text_size = 2131099923;

        static {
            dp_52 = 2131099805;
        }

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int background;
        public static final int bg_log_float_window = 2131165279;
        public static final int dl_btn_delete = 2131165309;
        public static final int edit_dialog_bg = 2131165417;
        public static final int icon_nav_btn_back = 2131165444;
        public static final int icon_toggle_off = 2131165446;
        public static final int icon_toggle_on = 2131165447;
        public static final int news_checkbox_button = 2131165487;
        public static final int search_title_bg = 2131165560;
        public static final int searchbar_clean = 2131165561;
        public static final int searchbar_icon_search = 2131165562;

        static {
            background = 2131165278;
        }

        private drawable() {
        }
    }

    public static final class id {
        public static final int bar_left_btn;
        public static final int bar_right_tv;
        public static final int bar_title;
        public static final int cb_debug_enter;
        public static final int debugRecyclerView;
        public static final int debug_enter = 2131230873;
        public static final int debug_item_layout;
        public static final int et_content = 2131231072;
        public static final int et_search_words;
        public static final int iv_debug_close;
        public static final int iv_search_cancle_icon;
        public static final int iv_search_icon = 2131231152;
        public static final int jsonView;
        public static final int log_upload_progress = 2131231186;
        public static final int requestJson;
        public static final int responseJson;
        public static final int rl_search;
        public static final int search_view;
        public static final int strJson = 2131231358;
        public static final int tv_date;
        public static final int tv_debug_clean;
        public static final int tv_debug_enter;
        public static final int tv_debug_net;
        public static final int tv_debug_requests;
        public static final int tv_edit_cancel = 2131231428;
        public static final int tv_edit_confirm = 2131231429;
        public static final int tv_host;
        public static final int tv_status;
        public static final int tv_time;
        public static final int tv_title = 2131231447;
        public static final int tv_url;

        static {
            bar_left_btn = 2131230809;
            bar_right_tv = 2131230811;
            bar_title = 2131230812;
            cb_debug_enter = 2131230845;
            debugRecyclerView = 2131230872;
            debug_item_layout = 2131230874;
            et_search_words = 2131231073;
            iv_debug_close = 2131231144;
            iv_search_cancle_icon = 2131231151;
            jsonView = 2131231157;
            requestJson = 2131231295;
            responseJson = 2131231297;
            rl_search = 2131231304;
            search_view = 2131231326;
            tv_date = 2131231423;
            tv_debug_clean = 2131231424;
            tv_debug_enter = 2131231425;
            tv_debug_net = 2131231426;
            tv_debug_requests = 2131231427;
            tv_host = 2131231430;
            tv_status = 2131231444;
            tv_time = 2131231446;
            tv_url = 2131231449;
        }

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_debug_detail;
        public static final int activity_debug_home;
        public static final int activity_debug_json;
        public static final int activity_debug_list;
        public static final int debug_float_window;
        public static final int dialog_edit_name = 2131427396;
        public static final int include_jsonview = 2131427430;
        public static final int item_debug_request_list;
        public static final int search_view_layout;
        public static final int toolbar_layout;

        static {
            activity_debug_detail = 2131427361;
            activity_debug_home = 2131427362;
            activity_debug_json = 2131427363;
            activity_debug_list = 2131427364;
            debug_float_window = 2131427381;
            item_debug_request_list = 2131427431;
            search_view_layout = 2131427460;
            toolbar_layout = 2131427468;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int debug_agent = 2131624006;
        public static final int debug_agent_package;
        public static final int debug_clean = 2131624008;
        public static final int debug_clean_success;
        public static final int debug_detail_title;
        public static final int debug_enter = 2131624011;
        public static final int debug_json_irregular = 2131624012;
        public static final int debug_json_null = 2131624013;
        public static final int debug_json_view;
        public static final int debug_list_title = 2131624015;
        public static final int debug_mobile_net;
        public static final int debug_net_add = 2131624017;
        public static final int debug_net_add_mapping = 2131624018;
        public static final int debug_net_add_net = 2131624019;
        public static final int debug_net_custom_mapping = 2131624020;
        public static final int debug_net_delete = 2131624021;
        public static final int debug_net_edit = 2131624022;
        public static final int debug_net_initial;
        public static final int debug_net_setting = 2131624024;
        public static final int debug_not_net;
        public static final int debug_requests = 2131624026;
        public static final int debug_site_name = 2131624027;
        public static final int floatview_permission_agree;
        public static final int floatview_permission_cancel;
        public static final int floatview_permission_content;

        static {
            debug_agent_package = 2131624007;
            debug_clean_success = 2131624009;
            debug_detail_title = 2131624010;
            debug_json_view = 2131624014;
            debug_mobile_net = 2131624016;
            debug_net_initial = 2131624023;
            debug_not_net = 2131624025;
            floatview_permission_agree = 2131624135;
            floatview_permission_cancel = 2131624136;
            floatview_permission_content = 2131624137;
        }

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131689484;
        public static final int Debug_Checkbox = 2131689687;
        public static final int Debug_RelativeLayout_Style = 2131689688;
        public static final int Debug_TextView_Style = 2131689689;
        public static final int JsonViewer_TextAppearance;

        static {
            JsonViewer_TextAppearance = 2131689692;
        }

        private style() {
        }
    }

    public static final class styleable {
        public static final int JsonViewer_textColorBool;
        public static final int JsonViewer_textColorNull;
        public static final int JsonViewer_textColorNumber;
        public static final int JsonViewer_textColorString;
        public static final int[] JsonViewer = {R.attr.textColorBool, R.attr.textColorNull, R.attr.textColorNumber, R.attr.textColorString};

        static {
            JsonViewer_textColorBool = 0;
            JsonViewer_textColorNull = 1;
            JsonViewer_textColorNumber = 2;
            JsonViewer_textColorString = 3;
        }

        private styleable() {
        }
    }
}
