package com.taobao.gardelix;

public final class R {
	public final static class styleable {
		public final static int[] CardView = { 0x101013f, 0x1010140, 0x7f04008e,
				0x7f04008f, 0x7f040090, 0x7f040091, 0x7f040092, 0x7f040093,
				0x7f0400c1, 0x7f0400c2, 0x7f0400c3, 0x7f0400c4, 0x7f0400c5 };
		public final static int CardView_android_minWidth = 0;
		public final static int CardView_android_minHeight = 1;
		public final static int CardView_cardBackgroundColor = 2;
		public final static int CardView_cardCornerRadius = 3;
		public final static int CardView_cardElevation = 4;
		public final static int CardView_cardMaxElevation = 5;
		public final static int CardView_cardPreventCornerOverlap = 6;
		public final static int CardView_cardUseCompatPadding = 7;
		public final static int CardView_contentPadding = 8;
		public final static int CardView_contentPaddingBottom = 9;
		public final static int CardView_contentPaddingLeft = 10;
		public final static int CardView_contentPaddingRight = 11;
		public final static int CardView_contentPaddingTop = 12;

		private styleable() {
		}
	};

	public final static class attr {
		public final static int cardBackgroundColor = 0x7f04008e;
		public final static int cardCornerRadius = 0x7f04008f;
		public final static int cardElevation = 0x7f040090;
		public final static int cardMaxElevation = 0x7f040091;
		public final static int cardPreventCornerOverlap = 0x7f040092;
		public final static int cardUseCompatPadding = 0x7f040093;
		public final static int contentPadding = 0x7f0400c1;
		public final static int contentPaddingBottom = 0x7f0400c2;
		public final static int contentPaddingLeft = 0x7f0400c3;
		public final static int contentPaddingRight = 0x7f0400c4;
		public final static int contentPaddingTop = 0x7f0400c5;

		private attr() {
		}
	}

	public final static class color {
		public final static int cardview_dark_background = 0x7f050130;
		public final static int cardview_light_background = 0x7f050131;
		public final static int cardview_shadow_end_color = 0x7f050132;
		public final static int cardview_shadow_start_color = 0x7f050133;
		public final static int taolive_anchor_black = 0x7f05031b;
		public final static int taolive_anchor_dark_transparent_bg = 0x7f050323;
		public final static int taolive_anchor_red = 0x7f050325;
		public final static int taolive_anchor_transparent_bg = 0x7f050327;
		public final static int taolive_anchor_white = 0x7f050328;
		public final static int taolive_chat_color1 = 0x7f05032f;
		public final static int taolive_chat_color2 = 0x7f050330;
		public final static int taolive_chat_color3 = 0x7f050331;
		public final static int taolive_chat_color4 = 0x7f050332;
		public final static int taolive_chat_color5 = 0x7f050333;
		public final static int taolive_floating_window_text_bg = 0x7f050338;
		public final static int taolive_progress = 0x7f05033d;
		public final static int taolive_white = 0x7f05034b;
		public final static int taolive_white_a = 0x7f05034c;
		public final static int taolive_white_b = 0x7f05034d;
		public final static int tblivesdk_text_color_gray = 0x7f0503af;

		private color() {
		}
	}

	public final static class dimen {
		public final static int activity_horizontal_margin = 0x7f06006d;
		public final static int activity_vertical_margin = 0x7f06006e;
		public final static int cardview_compat_inset_shadow = 0x7f0600d0;
		public final static int cardview_default_elevation = 0x7f0600d1;
		public final static int cardview_default_radius = 0x7f0600d2;
		public final static int taolive_video_top_margin = 0x7f060259;

		private dimen() {
		}
	}

	public final static class drawable {
		public final static int taolive_close = 0x7f0707a4;
		public final static int taolive_error_tips_img = 0x7f0707b0;
		public final static int taolive_float_linklive_accept_bg = 0x7f0707cf;
		public final static int taolive_floating_window_background = 0x7f0707d1;
		public final static int taolive_floating_window_close_bg = 0x7f0707d2;
		public final static int taolive_floating_window_status_background = 0x7f0707d3;
		public final static int taolive_floating_window_status_point = 0x7f0707d4;
		public final static int taolive_icon_error_1 = 0x7f0707f0;
		public final static int taolive_icon_error_2 = 0x7f0707f1;
		public final static int taolive_icon_error_3 = 0x7f0707f2;
		public final static int taolive_rect_round_white_stoke = 0x7f070876;
		public final static int taolive_round_rect = 0x7f07088f;
		public final static int taolive_slice_scroll_common = 0x7f0708b5;
		public final static int taolive_video_custom_seekbar = 0x7f0708db;
		public final static int taolive_video_fullscreen = 0x7f0708dc;
		public final static int taolive_video_pause = 0x7f0708dd;
		public final static int taolive_video_pause1 = 0x7f0708de;
		public final static int taolive_video_play = 0x7f0708df;
		public final static int taolive_video_play1 = 0x7f0708e0;
		public final static int taolive_video_play_bg = 0x7f0708e1;
		public final static int taolive_video_progress = 0x7f0708e2;
		public final static int taolive_video_progress_thumb = 0x7f0708e3;
		public final static int taolive_video_unfullscreen = 0x7f0708e6;

		private drawable() {
		}
	}

	public final static class id {
		public final static int root = 0x7f080dbe;
		public final static int taolive_float_linklive = 0x7f0810a2;
		public final static int taolive_float_linklive_btn_accept = 0x7f0810a3;
		public final static int taolive_float_linklive_sub_hint = 0x7f0810a4;
		public final static int taolive_frame_video_layout = 0x7f0810b3;
		public final static int taolive_status_hint = 0x7f08122e;
		public final static int taolive_video_back_btn = 0x7f08125d;
		public final static int taolive_video_content = 0x7f081260;
		public final static int taolive_video_error = 0x7f081262;
		public final static int taolive_video_error_btn = 0x7f081263;
		public final static int taolive_video_error_hint = 0x7f081264;
		public final static int taolive_video_error_img_layout = 0x7f081265;
		public final static int taolive_video_error_mask = 0x7f081266;
		public final static int taolive_video_status_bar = 0x7f08126e;
		public final static int videoViewLayout = 0x7f0816fb;
		public final static int video_controller_current_time = 0x7f081702;
		public final static int video_controller_fullscreen = 0x7f081704;
		public final static int video_controller_layout = 0x7f081706;
		public final static int video_controller_play_btn = 0x7f081707;
		public final static int video_controller_play_layout = 0x7f081708;
		public final static int video_controller_playrate_icon = 0x7f081709;
		public final static int video_controller_seekBar = 0x7f08170a;
		public final static int video_controller_total_time = 0x7f08170b;

		private id() {
		}
	}

	public final static class layout {
		public final static int taolive_float_linklive = 0x7f0a0382;
		public final static int taolive_floating_layout = 0x7f0a0383;
		public final static int taolive_frame_video = 0x7f0a03a4;
		public final static int taolive_video_bottom_controller = 0x7f0a040e;

		private layout() {
		}
	}

	public final static class string {
		public final static int app_name = 0x7f0e0151;
		public final static int mediaplay_playrate = 0x7f0e03f5;
		public final static int taolive_anchor_leave_hint = 0x7f0e05b6;
		public final static int taolive_anchor_linkive = 0x7f0e05b7;
		public final static int taolive_background_audio_only_toast = 0x7f0e05c8;
		public final static int taolive_linklive_accept = 0x7f0e05ff;
		public final static int taolive_live_network_change_cancel = 0x7f0e0609;
		public final static int taolive_live_network_change_confirm = 0x7f0e060a;
		public final static int taolive_live_network_change_hint = 0x7f0e060b;
		public final static int taolive_live_status_waiting = 0x7f0e060c;
		public final static int taolive_mediaplay_playrate_high = 0x7f0e060e;
		public final static int taolive_mediaplay_playrate_normal = 0x7f0e060f;
		public final static int taolive_mediaplay_playrate_uphigh = 0x7f0e0610;
		public final static int taolive_mediaplayer_defaulttime = 0x7f0e0611;
		public final static int taolive_network_error = 0x7f0e0613;
		public final static int taolive_status_living = 0x7f0e065f;
		public final static int taolive_user_header_url = 0x7f0e066a;
		public final static int taolive_video_anchor_leave = 0x7f0e066c;
		public final static int taolive_video_buffering = 0x7f0e066d;
		public final static int taolive_video_end = 0x7f0e066e;
		public final static int taolive_video_error_back_btn = 0x7f0e0670;
		public final static int taolive_video_error_retry_btn = 0x7f0e0671;
		public final static int taolive_video_replay_end = 0x7f0e0674;

		private string() {
		}
	}

	public final static class style {
		public final static int Base_CardView = 0x7f0f0021;
		public final static int CardView = 0x7f0f00bd;
		public final static int CardView_Dark = 0x7f0f00be;
		public final static int CardView_Light = 0x7f0f00bf;
		public final static int Theme_TLivePermission_Transparent = 0x7f0f01ad;

		private style() {
		}
	}

}
