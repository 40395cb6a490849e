package com.taobao.update_dynamicfeature;

public final class R {

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131689809;

        public static final int atlasdd_deploy_sucess_tip = 2131689855;

        public static final int confirm_forceupdate_cancel = 2131689991;

        public static final int confirm_forceupdate_install = 2131689992;

        public static final int confirm_install_hint = 2131689993;

        public static final int confirm_install_hint1 = 2131689994;

        public static final int dialog_message_update_newversion = 2131690116;

        public static final int dialog_title_update_progress = 2131690117;

        public static final int exit = 2131690166;

        public static final int install = 2131690433;

        public static final int notice_errorupdate = 2131690590;

        public static final int notice_noupdate = 2131690592;

        public static final int notice_undercapacity = 2131690593;

        public static final int notice_update_app = 2131690594;

        public static final int notice_update_checking = 2131690595;

        public static final int notice_update_err_io = 2131690596;

        public static final int notice_update_err_md5 = 2131690597;

        public static final int notice_update_err_network = 2131690598;

        public static final int notice_update_err_nonetwork = 2131690599;

        public static final int notice_update_err_url = 2131690600;

        public static final int notice_update_service_err = 2131690601;

        public static final int updata_lephone_text = 2131692124;

        public static final int updata_shakira_text = 2131692125;

        public static final int update_no_network = 2131692126;

        public static final int update_no_sdcard = 2131692127;

        public static final int update_no_sdcard_space = 2131692128;

        public static final int update_notification_downloading = 2131692129;

        public static final int update_notification_error = 2131692130;

        public static final int update_notification_fail = 2131692131;

        public static final int update_notification_finish = 2131692132;

        public static final int update_notification_start = 2131692133;
    }

    public static final class layout {

        private layout() {
        }

        public static final int custom_update_dialog = 2131427548;

        public static final int feature_install_progress = 2131427611;

        public static final int update_coerce = 2131428838;

        public static final int update_dialog = 2131428839;

        public static final int update_dialog_v2 = 2131428840;

        public static final int update_notification = 2131428841;
    }

    public static final class id {

        private id() {
        }

        public static final int at_circularProgress = 2131296742;

        public static final int card_view = 2131296994;

        public static final int close_btn = 2131297079;

        public static final int downloadBar = 2131297408;

        public static final int downloadImage = 2131297409;

        public static final int downloadText = 2131297410;

        public static final int image_button = 2131298147;

        public static final int line = 2131298689;

        public static final int message_scrollView = 2131299028;

        public static final int pb1 = 2131299456;

        public static final int shape_bacground = 2131299984;

        public static final int text_content = 2131301150;

        public static final int text_title = 2131301157;

        public static final int title_image = 2131301284;

        public static final int tvUpdatePercent = 2131301561;

        public static final int update_button_accept = 2131302089;

        public static final int update_button_accept_v2 = 2131302090;

        public static final int update_button_cancel = 2131302091;

        public static final int update_button_cancel_v2 = 2131302092;

        public static final int update_contentDialog = 2131302093;

        public static final int update_contentDialog_v2 = 2131302094;

        public static final int update_dialog_content = 2131302095;

        public static final int update_dialog_rootView = 2131302096;

        public static final int update_dialog_rootView_v2 = 2131302097;

        public static final int update_header_img_v2 = 2131302098;

        public static final int update_imageview_cancel_v2 = 2131302099;

        public static final int update_message = 2131302100;

        public static final int update_message_v2 = 2131302101;

        public static final int update_rootDialog = 2131302102;

        public static final int update_title = 2131302103;

        public static final int update_title_v2 = 2131302104;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int background_transparent = 2131231040;

        public static final int button = 2131231108;

        public static final int button_bg_gray = 2131231110;

        public static final int button_bg_normal = 2131231111;

        public static final int button_text_normal = 2131231123;

        public static final int cancel = 2131231132;

        public static final int checkbox = 2131231159;

        public static final int checkbox_locked = 2131231160;

        public static final int checkbox_locked_unchecked = 2131231161;

        public static final int checkbox_normal = 2131231162;

        public static final int checkbox_on = 2131231163;

        public static final int custorm_button = 2131231194;

        public static final int dialog_background = 2131231219;

        public static final int progress = 2131232149;

        public static final int progress_bg = 2131232150;

        public static final int progress_drawable = 2131232151;

        public static final int progress_horizontal_bg = 2131232152;

        public static final int shape_accept_button = 2131232311;

        public static final int shape_button_gray_dw = 2131232357;

        public static final int shape_button_gray_nm = 2131232358;

        public static final int shape_button_normal_ds = 2131232359;

        public static final int shape_button_normal_dw = 2131232360;

        public static final int shape_button_normal_gray_dw = 2131232362;

        public static final int shape_button_normal_gray_nm = 2131232363;

        public static final int shape_button_normal_nm = 2131232364;

        public static final int shape_cancel_button = 2131232365;

        public static final int shape_circle_cancel = 2131232377;

        public static final int shape_update_dialog_v2 = 2131232506;

        public static final int tao_mag_icon_white = 2131232545;

        public static final int update_confirm = 2131233626;

        public static final int update_logo = 2131233628;

        public static final int update_notify = 2131233629;

        public static final int waitview = 2131233649;
    }

    public static final class color {

        private color() {
        }

        public static final int B_A = 2131099652;

        public static final int C_white = 2131099676;

        public static final int E_black_light_3 = 2131099685;

        public static final int F_black_light_4 = 2131099701;

        public static final int G = 2131099703;

        public static final int G_black_light_5 = 2131099705;

        public static final int H_orange_light_1 = 2131099708;

        public static final int K_black_light_6 = 2131099715;

        public static final int T = 2131099743;

        public static final int orange = 2131100288;

        public static final int thumbColor = 2131100609;

        public static final int transparent = 2131100631;
    }

    public static final class bool {

        private bool() {
        }

        public static final int emas_publish_test = 2131034120;
    }

    public static final class anim {

        private anim() {
        }

        public static final int dialog_main_hide_amination = 2130772010;

        public static final int dialog_main_show_amination = 2130772011;

        public static final int dialog_root_hide_amin = 2130772012;

        public static final int dialog_root_show_amin = 2130772013;
    }

    public static final class style {

        private style() {
        }

        public static final int Theme_PlayCore_Transparent = 2131755435;

        public static final int feature_default_dialog = 2131755600;
    }
}
