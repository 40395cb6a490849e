package com.taobao.taopai.sdk;

public final class R {
    
    public static final class attr {
    	public static final int fontProviderAuthority = 2130968926;
        public static final int fontProviderCerts       = 2130968927;
        public static final int fontProviderFetchStrategy = 2130968928;
        public static final int fontProviderFetchTimeout  = 2130968929;
        public static final int fontProviderPackage       = 2130968930;
        public static final int fontProviderQuery         = 2130968931;
        public static final int font                      = 2130968924;
        public static final int fontStyle                 = 2130968932;
        public static final int fontWeight                = 2130968933;

        private attr() {
        }
    }
    public static final class bool {
    	public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }
    public static final class drawable {
		  public static final int notification_template_icon_bg = 2131232120;
        public static final int notification_template_icon_low_bg = 2131232121;
        public static final int notification_icon_background = 2131232119;
        public static final int notification_bg = 2131232113;
        public static final int notification_bg_low = 2131232114;
        public static final int notification_bg_low_normal = 2131232115;
        public static final int notification_bg_low_pressed = 2131232116;
        public static final int notification_bg_normal = 2131232117;
        public static final int notification_bg_normal_pressed = 2131232118;
        public static final int notify_panel_notification_icon_bg = 2131232124;
        public static final int notification_tile_bg = 2131232122;
        public static final int notification_action_background = 2131232112;

        private drawable() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100283;
        public static final int notification_icon_bg_color = 2131100284;
        public static final int notification_material_background_media_default_color = 2131100285;
        public static final int primary_text_default_material_dark = 2131100303;
        public static final int ripple_material_light = 2131100366;
        public static final int secondary_text_default_material_dark = 2131100391;
        public static final int secondary_text_default_material_light = 2131100392;

        private color() {
        }
    }
    
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165399;
        public static final int compat_button_inset_vertical_material = 2131165400;
        public static final int compat_button_padding_horizontal_material = 2131165401;
        public static final int compat_button_padding_vertical_material = 2131165402;
        public static final int compat_control_corner_material = 2131165403;
        public static final int notification_action_icon_size = 2131165669;
        public static final int notification_action_text_size = 2131165670;
        public static final int notification_big_circle_margin = 2131165671;
        public static final int notification_content_margin_start = 2131165672;
        public static final int notification_large_icon_height = 2131165673;
        public static final int notification_large_icon_width = 2131165674;
        public static final int notification_main_column_padding_top = 2131165675;
        public static final int notification_media_narrow_margin = 2131165676;
        public static final int notification_right_icon_size = 2131165677;
        public static final int notification_right_side_padding_top = 2131165678;
        public static final int notification_small_icon_background_padding = 2131165679;
        public static final int notification_small_icon_size_as_large = 2131165680;
        public static final int notification_subtext_size = 2131165681;
        public static final int notification_top_pad = 2131165682;
        public static final int notification_top_pad_large_text = 2131165683;

        private dimen() {
        }
    }

    public static final class id {

        public static final int blocking = 2131296830;
        public static final int cancel_action = 2131296988;
        public static final int end_padder = 2131297563;
        public static final int forever = 2131297740;
        public static final int icon_group = 2131298075;
        public static final int info = 2131298217;
        public static final int italic = 2131298228;
        public static final int line1 = 2131298690;
        public static final int line3 = 2131298691;
        public static final int normal = 2131299331;
        public static final int notification_background = 2131299348;
        public static final int notification_main_column = 2131299351;
        public static final int notification_main_column_container = 2131299352;
        public static final int right_icon = 2131299722;
        public static final int right_side = 2131299725;
        public static final int text = 2131301144;
        public static final int text2 = 2131301146;
        public static final int time = 2131301175;
        public static final int title = 2131301270;
        public static final int status_bar_latest_event_content = 2131300125;

        public static final int action_container = 2131296318;
        public static final int action_divider = 2131296320;
        public static final int action_image = 2131296322;
        public static final int action_text = 2131296333;
        public static final int actions = 2131296335;
        public static final int async = 2131296741;
        public static final int chronometer = 2131297060;
        public static final int icon = 2131298071;
        public static final int media_actions = 2131299003;
        public static final int action0 = 2131296309;

        private id() {
        }
    }


    public static final class integer {
  
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361812;

        private integer() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755383;


        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755376;


        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755381;


        public static final int TextAppearance_Compat_Notification = 2131755374;

        public static final int TextAppearance_Compat_Notification_Title = 2131755382;
        public static final int TextAppearance_Compat_Notification_Info = 2131755375;
        public static final int TextAppearance_Compat_Notification_Time = 2131755380;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755377;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755378;
        public static final int TextAppearance_Compat_Notification_Media = 2131755379;
        public static final int Widget_Compat_NotificationActionContainer = 2131755552;
        public static final int Widget_Compat_NotificationActionText = 2131755553;

        private style() {
        }
    }
    
    public static final class styleable {
        public static final int[] FontFamily = {
            R.attr.fontProviderAuthority,
                    R.attr.fontProviderCerts,
                    R.attr.fontProviderFetchStrategy,
                    R.attr.fontProviderFetchTimeout,
                    R.attr.fontProviderPackage,
                    R.attr.fontProviderQuery
        };
        public static final int[] FontFamilyFont = {
            android.R.attr.font,
                    android.R.attr.fontWeight,
                    android.R.attr.fontStyle,
                    R.attr.font,
                    R.attr.fontStyle,
                    R.attr.fontWeight
        };
        public static final int FontFamilyFont_android_font =0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts =1;
        public static final int FontFamily_fontProviderFetchStrategy= 2;
        public static final int FontFamily_fontProviderFetchTimeout=3;
        public static final int FontFamily_fontProviderPackage=4;
        public static final int FontFamily_fontProviderQuery = 5;
        
        
        private styleable() {
        }
    }
    
	public static final class string {
		private string() {}

		public static final int app_name = 2131689809;
		public static final int status_bar_notification_info_overflow = 2131690896;
	}

	public static final class layout {
		private layout() {}
		public static final int notification_action = 2131428000;
		public static final int notification_action_tombstone = 2131428001;
		public static final int notification_media_action = 2131428002;
		public static final int notification_media_cancel_action = 2131428003;
		public static final int notification_template_custom_big = 2131428008;
		public static final int notification_template_big_media = 2131428004;
		public static final int notification_template_big_media_custom = 2131428005;
		public static final int notification_template_big_media_narrow = 2131428006;
		public static final int notification_template_big_media_narrow_custom = 2131428007;
		public static final int notification_template_icon_group = 2131428009;
		public static final int notification_template_lines_media = 2131428010;
		public static final int notification_template_media = 2131428011;
		public static final int notification_template_media_custom = 2131428012;
		public static final int notification_template_part_chronometer = 2131428013;
		public static final int notification_template_part_time = 2131428014;

	}
}
