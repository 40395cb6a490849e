package com.taobao.gardelix.framework;

public final class R
{
	public static final class string
	{
		public static final int mediaplay_playrate=2131690485;
	  	public static final int taolive_anchor_leave_hint=2131690934;
	  	public static final int taolive_anchor_linkive=2131690935;
	  	public static final int taolive_anchor_video_replay_end=2131690948;
	  	public static final int taolive_background_audio_only_toast=2131690952;
	  	public static final int taolive_linklive_accept=2131691007;
	  	public static final int taolive_live_network_change_cancel=2131691017;
	  	public static final int taolive_live_network_change_confirm=2131691018;
	  	public static final int taolive_live_network_change_hint=2131691019;
	  	public static final int taolive_live_status_waiting=2131691020;
	  	public static final int taolive_mediaplay_playrate_high=2131691022;
	  	public static final int taolive_mediaplay_playrate_normal=2131691023;
	  	public static final int taolive_mediaplay_playrate_uphigh=2131691024;
	  	public static final int taolive_mediaplayer_defaulttime=2131691025;
	  	public static final int taolive_network_error=2131691027;
	  	public static final int taolive_status_living=2131691103;
	  	public static final int taolive_user_header_url=2131691114;
	  	public static final int taolive_video_anchor_leave=2131691116;
	  	public static final int taolive_video_buffering=2131691117;
	  	public static final int taolive_video_end=2131691118;
	  	public static final int taolive_video_error_back_btn=2131691120;
	  	public static final int taolive_video_error_retry_btn=2131691121;
	  	private string(){}
    }

	public static final class layout
	{
		public static final int taolive_anchor_sdk_float_linklive=2131428171;
		public static final int taolive_anchor_sdk_floating_layout=2131428172;
		public static final int taolive_anchor_sdk_frame_video=2131428173;
		public static final int taolive_anchor_sdk_video_bottom_controller=2131428174;
		public static final int frame_weblayer_default_layout=2131427644;

		private layout(){}
	}

	public static final class anim
	{
		public static final int talent_popup_bottom_in=2130772067;
		public static final int talent_popup_bottom_out=2130772068;

		public static final int taolive_anchor_popup_bottom_in=2130772077;
		public static final int taolive_anchor_popup_left_in=2130772078;
		public static final int taolive_anchor_popup_left_out=2130772079;
		public static final int taolive_anchor_popup_right_in=2130772080;
		public static final int taolive_anchor_popup_right_out=2130772081;
		public static final int taolive_anchor_popup_top_in=2130772082;
		public static final int taolive_anchor_popup_top_out=2130772083;
		public static final int taolive_popup_bottom_out=2130772094;
		private anim(){}
	}

	public static final class color
	{
		public static final int cardview_dark_background=2131099952;
	  	public static final int cardview_light_background=2131099953;
	  	public static final int cardview_shadow_end_color=2131099954;
	  	public static final int cardview_shadow_start_color=2131099955;

		public static final int taolive_anchor_black=2131100443;
	  	public static final int taolive_anchor_chat_color1=2131100445;
	  	public static final int taolive_anchor_chat_color2=2131100446;
	  	public static final int taolive_anchor_chat_color3=2131100447;
	  	public static final int taolive_anchor_chat_color4=2131100448;
	  	public static final int taolive_anchor_chat_color5=2131100449;
	  	public static final int taolive_anchor_dark_transparent_bg=2131100451;
	  	public static final int taolive_anchor_red=2131100453;
	  	public static final int taolive_anchor_transparent_bg=2131100455;
	  	public static final int taolive_anchor_white=2131100456;
	  	public static final int taolive_floating_window_text_bg=2131100472;
	  	public static final int taolive_progress=2131100477;
	  	public static final int taolive_white=2131100491;
	  	public static final int taolive_white_a=2131100492;
	  	public static final int taolive_white_b=2131100493;
	  	public static final int tblivesdk_text_color_gray=2131100591;

	  	private color(){}
	}

	public static final class drawable
	{
		public static final int live_render_1=2131231900;
	  	public static final int live_render_2=2131231901;

		public static final int taolive_anchor_sdk_close=2131232595;
		public static final int taolive_anchor_sdk_error_tips_img=2131232596;
		public static final int taolive_anchor_sdk_float_linklive_accept_bg=2131232597;
		public static final int taolive_anchor_sdk_floating_window_background=2131232598;
		public static final int taolive_anchor_sdk_floating_window_close_bg=2131232599;
		public static final int taolive_anchor_sdk_floating_window_status_background=2131232600;
		public static final int taolive_anchor_sdk_floating_window_status_point=2131232601;
		public static final int taolive_anchor_sdk_icon_error_1=2131232602;
		public static final int taolive_anchor_sdk_icon_error_2=2131232603;
		public static final int taolive_anchor_sdk_icon_error_3=2131232604;
		public static final int taolive_anchor_sdk_rect_round_white_stoke=2131232605;
		public static final int taolive_anchor_sdk_round_rect=2131232606;
		public static final int taolive_anchor_sdk_slice_scroll_common=2131232607;
		public static final int taolive_anchor_sdk_video_custom_seekbar=2131232608;
		public static final int taolive_anchor_sdk_video_fullscreen=2131232609;
		public static final int taolive_anchor_sdk_video_pause=2131232610;
		public static final int taolive_anchor_sdk_video_pause1=2131232611;
		public static final int taolive_anchor_sdk_video_play=2131232612;
		public static final int taolive_anchor_sdk_video_play1=2131232613;
		public static final int taolive_anchor_sdk_video_play_bg=2131232614;
		public static final int taolive_anchor_sdk_video_progress=2131232615;
		public static final int taolive_anchor_sdk_video_progress_thumb=2131232616;
		public static final int taolive_anchor_sdk_video_unfullscreen=2131232617;
		public static final int taolive_base_weblayer_default_bg=2131232640;

	  	public static final int vip=2131233640;
	  	private drawable(){}
	}

	public static final class id
	{
	   	public static final int markwon_drawables_scheduler=2131298988;
	   	public static final int markwon_drawables_scheduler_last_text_hashcode=2131298989;
	   	public static final int root=2131299774;

		public static final int taolive_float_linklive=2131300514;
	  	public static final int taolive_float_linklive_btn_accept=2131300515;
	  	public static final int taolive_float_linklive_sub_hint=2131300516;
	  	public static final int taolive_frame_video_layout=2131300531;
	  	public static final int taolive_status_hint=2131300910;

	  	public static final int taolive_video_back_btn=2131300957;
	  	public static final int taolive_video_content=2131300960;
	  	public static final int taolive_video_error=2131300962;
	  	public static final int taolive_video_error_btn=2131300963;
	  	public static final int taolive_video_error_hint=2131300964;
	  	public static final int taolive_video_error_img_layout=2131300965;
	  	public static final int taolive_video_error_mask=2131300966;
	  	public static final int taolive_video_status_bar=2131300974;

	  	public static final int taolive_weblayer_loading =2131300982;
	  	public static final int videoViewLayout=2131302139;
	  	public static final int video_controller_current_time =2131302146;
	  	public static final int video_controller_fullscreen=2131302148;
	  	public static final int video_controller_layout=2131302150;
	  	public static final int video_controller_play_btn=2131302151;
	  	public static final int video_controller_play_layout=2131302152;
	  	public static final int video_controller_playrate_icon=2131302153;
	  	public static final int video_controller_seekBar=2131302154;
	  	public static final int video_controller_total_time=2131302155;
	  	public static final int weblayer_id=2131302344;

	  	private id(){}
	}

	public static final class attr
	{
		public static final int cardBackgroundColor=2130968718;
	  	public static final int cardCornerRadius=2130968719;
	  	public static final int cardElevation=2130968720;
	  	public static final int cardMaxElevation=2130968721;
	  	public static final int cardPreventCornerOverlap=2130968722;
	  	public static final int cardUseCompatPadding=2130968723;
	  	public static final int contentPadding=2130968769;
	  	public static final int contentPaddingBottom=2130968770;
	  	public static final int contentPaddingLeft=2130968771;
	  	public static final int contentPaddingRight=2130968772;
	  	public static final int contentPaddingTop=2130968773;
	  	public static final int swipe_gravity=2130969519;
	  	private attr(){}
	}

	public static final class style
	{
		public static final int Base_CardView=2131755041;
	  	public static final int CardView=2131755197;
	  	public static final int CardView_Dark=2131755198;
	  	public static final int CardView_Light=2131755199;
	  	public static final int Theme_TLivePermission_Transparent=2131755437;
		public static final int talent_daren_dialog=2131755620;
	  	public static final int talent_edit_dialog=2131755624;
	  	public static final int talent_popup_from_bottom=2131755625;
	  	public static final int talent_popup_from_right=2131755627;
	  	public static final int talent_right_dialog=2131755629;
	  	public static final int tb_live_weex_dialog=2131755638;

	  	private style(){}
	}

	public static final class dimen
	{
		public static final int cardview_compat_inset_shadow=2131165392;
	  	public static final int cardview_default_elevation=2131165393;
	  	public static final int cardview_default_radius=2131165394;
	  	public static final int defaut_status_bar_height=2131165447;
	  	public static final int taolive_video_top_margin=2131165785;

	  	private dimen(){}
	}

	public static final class styleable
	{
	  public static final int[] CardView= new int[]{16843071, 16843072, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773};
	  public static final int CardView_android_minWidth=0;
	  public static final int CardView_android_minHeight=1;
	  public static final int CardView_cardBackgroundColor=2;
	  public static final int CardView_cardCornerRadius=3;
	  public static final int CardView_cardElevation=4;
	  public static final int CardView_cardMaxElevation=5;
	  public static final int CardView_cardPreventCornerOverlap=6;
	  public static final int CardView_cardUseCompatPadding=7;
	  public static final int CardView_contentPadding=8;
	  public static final int CardView_contentPaddingBottom=9;
	  public static final int CardView_contentPaddingLeft=10;
	  public static final int CardView_contentPaddingRight=11;
	  public static final int CardView_contentPaddingTop=12;

	  public static final int[] SmartSwipeWrapper_Layout=new int[]{2130969519};
	  public static final int SmartSwipeWrapper_Layout_swipe_gravity=0;
	  private styleable(){}

	}
}
