package com.obdera.framework;

public final class R {
	private R() {}

	public static final class id {
		private id() {
		}

		;

		public static final int base_content = 0x7f08005e;
		public static final int base_title = 0x7f08005f;
	}

	public static final class layout {
		private layout() {
		}

		;

		public static final int activity_base = 0x7f0b001d;
	}

	public static final class string {
		private string() {
		}

		;

		public static final int about_error_not_found_file = 0x7f0e001f;

		public static final int about_title = 0x7f0e0023;
		public static final int app_name = 0x7f0e0028;
		public static final int cancel = 0x7f0e0034;
		public static final int download_no_space = 0x7f0e00bb;

		public static final int feedback_error = 0x7f0e00c3;
		public static final int feedback_success = 0x7f0e00c4;
		public static final int feedback_title = 0x7f0e00c5;
		public static final int file_notexists = 0x7f0e00c6;
		public static final int generic_error = 0x7f0e00cd;
		public static final int generic_server_down = 0x7f0e00ce;

		public static final int global_error_params = 0x7f0e00cf;
		public static final int global_no_space = 0x7f0e00d2;
		public static final int global_play_use_wifi = 0x7f0e00d4;
		public static final int global_please_insert_sdcard = 0x7f0e00d5;
		public static final int global_please_use_wifi = 0x7f0e00d6;
		public static final int global_uploading = 0x7f0e00d7;
		public static final int mp4file_notexists = 0x7f0e0113;
		public static final int no_internet = 0x7f0e011c;
		public static final int read_error = 0x7f0e0197;
		public static final int recommand_title = 0x7f0e0198;
		public static final int update = 0x7f0e01c9;
		public static final int update_force = 0x7f0e01dd;
	}

	public static final class style {
		private style() {
		}

		;

		public static final int LoadingDialogStyle = 0x7f0f00dd;
	}

}
