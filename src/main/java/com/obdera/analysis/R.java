package com.obdera.analysis;

public final class R {
    private R() {

    }

    public static final class string {
        private string() {

        }

        public static final int global_please_use_wifi = 2131624150;
        public static final int no_internet = 2131624220;
        public static final int action_settings = 2131623973;
        public static final int download_no_space = 2131624123;
        public static final int global_error_params = 2131624143;
        public static final int global_please_insert_sdcard = 2131624149;
        public static final int mp4file_notexists = 2131624211;
        public static final int read_error = 2131624343;
        public static final int feedback_title = 2131624133;
        public static final int app_name = 2131623976;
        public static final int generic_error = 2131624141;
        public static final int file_notexists = 2131624134;
        public static final int update = 2131624393;
        public static final int global_uploading = 2131624151;
        public static final int cancel = 2131623988;
        public static final int feedback_success = 2131624132;
        public static final int generic_server_down = 2131624142;
        public static final int update_force = 2131624413;
        public static final int about_error_not_found_file = 2131623967;
        public static final int about_title = 2131623971;
        public static final int global_play_use_wifi = 2131624148;
        public static final int global_no_space = 2131624146;
        public static final int hello_world = 2131624158;
        public static final int feedback_error = 2131624131;
        public static final int recommand_title = 2131624344;

    }

    public static final class layout {
        private layout() {

        }

        public static final int activity_base = 2131427357;

    }

    public static final class menu {
        private menu() {

        }

        public static final int main = 2131492864;

    }

    public static final class style {
        private style() {

        }

        public static final int AppTheme = 2131689484;
        public static final int AppBaseTheme = 2131689483;
        public static final int LoadingDialogStyle = 2131689693;

    }

    public static final class dimen {
        private dimen() {

        }

        public static final int activity_vertical_margin = 2131099727;
        public static final int activity_horizontal_margin = 2131099726;

    }

    public static final class id {
        private id() {

        }

        public static final int action_settings = 2131230792;
        public static final int base_title = 2131230815;
        public static final int base_content = 2131230814;

    }

    public static final class drawable {
        private drawable() {

        }

        public static final int ic_launcher = 2131165433;

    }
}
