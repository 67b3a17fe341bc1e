package com.obdera.startup;

/** 所有resource的入口.
 *
 */
public final class R {
    private R() {
    }
    /**
     * 布局.
     */
    public static final class layout {
        private layout() {
        }

        public static final int activity_base = 0x7f0b001d;
        public static final int update_layout = 0x7f0b008d;

    }

    /**
     * 动画效果.
     */
    public static final class anim {
        private anim() {
        }

        /** 从下升起 */
        public static final int in_from_down = 0x7f010020;
        /** 从上下落 */
        public static final int out_to_down = 0x7f010021;
        /** 图标旋转 */
        public static final int tutorail_rotate = 0x7f010029;
    }

    /**
     * 样式.
     */
    public static final class style {
        private style() {
        }

        /** app的样式 */
        public static final int AppBaseTheme = 0x7f0f000b;
        /** app的样式 */
        public static final int AppTheme = 0x7f0f000c;
        public static final int titlebar_button_text = 0x7f0f0229;
        public static final int titlebar_text = 0x7f0f022a;
        /** 等待框样式. **/
        public static final int LoadingDialogStyle = 0x7f0f00dd;
        public static final int mProgress_circle = 0x7f0f0221;
    }

    /**
     * 颜色.
     */
    public static final class color {
        private color() {
        }

        public static final int black = 0x7f05001e;
        public static final int white = 0x7f0500f5;
        public static final int transparent = 0x7f0500f0;

        public static final int title_bar_bg_color = 0x7f0500eb;

        public static final int navy = 0x7f0500b3;

        public static final int result_view = 0x7f0500d0;
        public static final int possible_result_points = 0x7f0500c2;
        public static final int result_points = 0x7f0500ce;
        public static final int viewfinder_frame = 0x7f0500f2;
        public static final int viewfinder_laser = 0x7f0500f3;
        public static final int viewfinder_mask = 0x7f0500f4;
        public static final int result_image_border = 0x7f0500cc;
        public static final int result_minor_text = 0x7f0500cd;
        public static final int result_text = 0x7f0500cf;
        public static final int sbc_header_view = 0x7f0500d4;
        public static final int sbc_layout_view = 0x7f0500d5;
        public static final int sbc_header_text = 0x7f0500d3;
        public static final int contents_text = 0x7f05003d;
        public static final int encode_view = 0x7f050065;
        public static final int help_view = 0x7f05006d;
        public static final int help_button_view = 0x7f05006c;
        public static final int sbc_list_item = 0x7f0500d6;
        public static final int status_text = 0x7f0500e1;
        public static final int status_view = 0x7f0500e2;
        public static final int share_view = 0x7f0500df;
        public static final int sbc_snippet_text = 0x7f0500d8;
        public static final int sbc_page_number_text = 0x7f0500d7;
        public static final int odd_line = 0x7f0500b7;
        public static final int even_line = 0x7f050068;
        public static final int message_list_item_black = 0x7f05008c;
        public static final int message_list_item_gray = 0x7f05008d;
        public static final int share_text = 0x7f0500de;
    }

    /**
     * 图片.
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int shenji_bg_top = 0x7f07017f;
        public static final int shenji_bg_bottom = 0x7f07017e;
        public static final int progress_xlistview = 0x7f07015f;
        public static final int shenji_btn_closed = 0x7f070180;
        /** 加载图片 */
        public static final int progress_blue = 0x7f07015d;
        /** 对话框加载动画 */
        public static final int dialog_loading = 0x7f07007c;
        public static final int loading_background = 0x7f070115;
        /** 更新的 版本背景 */
        public static final int update_version_bg = 0x7f07019d;
        /** 更新按钮 */
        public static final int update_btn_bg = 0x7f07019c;

    }

    /**
     * ID.
     */
    public static final class id {
        private id() {
        }

        public static final int top_layout = 0x7f0802b5;
        /** 版本 */
        public static final int update_version = 0x7f0802e7;
        /** 关闭 */
        public static final int update_close = 0x7f0802e4;
        public static final int update_message = 0x7f0802e5;
        /** 更新按钮 */
        public static final int update_btn = 0x7f0802e2;

        public static final int base_title = 0x7f08005f;
        public static final int base_content = 0x7f08005e;
    }

    /**
     * 字符.
     */
    public static final class string {
        private string() {
        }

        public static final int read_error = 0x7f0e0197;
        public static final int recommand_title = 0x7f0e0198;
        /** 应用程序名称. */
        public static final int app_name = 0x7f0e0028;
        /** 对话框取消. */
        public static final int cancel = 0x7f0e0034;
        /** 错误的接口参数. */
        public static final int global_error_params = 0x7f0e00cf;
        public static final int global_no_space = 0x7f0e00d2;
        /** 通用错误. */
        public static final int generic_error = 0x7f0e00cd;
        /** 服务器关闭. */
        public static final int generic_server_down = 0x7f0e00ce;
        /** 没有互联网接入. */
        public static final int no_internet = 0x7f0e011c;
        /** 下载空间不足. */
        public static final int download_no_space = 0x7f0e00bb;
        /** 文件不存在. */
        public static final int file_notexists = 0x7f0e00c6;
        public static final int global_please_insert_sdcard = 0x7f0e00d5;
        public static final int update_force = 0x7f0e01dd;
        public static final int about_error_not_found_file = 0x7f0e001f;
        /** 关于窗口的标题 */
        public static final int about_title = 0x7f0e0023;
        public static final int global_please_use_wifi = 0x7f0e00d6;
        /** 上传成功. */
        public static final int feedback_success = 0x7f0e00c4;
        /** 错误. */
        public static final int feedback_error = 0x7f0e00c3;
        /** 意见反馈 */
        public static final int feedback_title = 0x7f0e00c5;
        public static final int global_uploading = 0x7f0e00d7;
        public static final int global_play_use_wifi = 0x7f0e00d4;
        public static final int update = 0x7f0e01c9;
        public static final int mp4file_notexists = 0x7f0e0113;


    }
}
