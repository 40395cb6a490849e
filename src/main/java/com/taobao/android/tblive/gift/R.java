package com.taobao.android.tblive.gift;

public final class R {
    public static final class anim {
        public static final int taolive_gift_item_in;
        public static final int taolive_gift_item_out;

        static {
            taolive_gift_item_in = 2130772087;
            taolive_gift_item_out = 2130772088;
        }

        private anim() {}
    }

    public static final class attr {
        public static final int fastScrollEnabled = 2130968909;
        public static final int fastScrollHorizontalThumbDrawable = 2130968910;
        public static final int fastScrollHorizontalTrackDrawable = 2130968911;
        public static final int fastScrollVerticalThumbDrawable = 2130968912;
        public static final int fastScrollVerticalTrackDrawable = 2130968913;
        public static final int font = 2130968924;
        public static final int fontProviderAuthority = 2130968926;
        public static final int fontProviderCerts = 2130968927;
        public static final int fontProviderFetchStrategy = 2130968928;
        public static final int fontProviderFetchTimeout = 2130968929;
        public static final int fontProviderPackage = 2130968930;
        public static final int fontProviderQuery = 2130968931;
        public static final int fontStyle = 2130968932;
        public static final int fontWeight = 2130968933;
        public static final int indicatorColor = 2130968979;
        public static final int indicatorHeight = 2130968981;
        public static final int indicatorMarginBottom = 2130968982;
        public static final int indicatorWidth = 2130968989;
        public static final int layoutManager = 2130969014;
        public static final int reverseLayout = 2130969269;
        public static final int selectTextColor = 2130969381;
        public static final int spanCount = 2130969497;
        public static final int stackFromEnd = 2130969503;
        public static final int tabDividerColor = 2130969526;
        public static final int tabDividerHeight = 2130969527;
        public static final int tabDividerWidth = 2130969528;
        public static final int tabFillType = 2130969529;
        public static final int tabHeight = 2130969531;
        public static final int textColor = 2130969558;

        public static final int uik_autoScaleFeature = 2130969722;

        public static final int uik_binaryPageFeature = 2130969727;

        public static final int uik_bounceScrollFeature = 2130969730;

        public static final int uik_cellAnimatorFeature = 2130969733;

        public static final int uik_clickDrawableMaskFeature = 2130969734;

        public static final int uik_clickViewMaskFeature = 2130969737;

        public static final int uik_dragToRefreshFeature = 2130969741;

        public static final int uik_imageShapeFeature = 2130969755;

        public static final int uik_imagesavefeature = 2130969756;

        public static final int uik_parallaxScrollFeature = 2130969803;

        public static final int uik_pencilShapeFeature = 2130969804;

        public static final int uik_pinnedHeaderFeature = 2130969806;

        public static final int uik_pullToRefreshFeature = 2130969815;

        public static final int uik_ratioFeature = 2130969820;

        public static final int uik_recyclerCellAnimatorFeature = 2130969821;

        public static final int uik_rotateFeature = 2130969825;

        public static final int uik_roundFeature = 2130969826;

        public static final int uik_roundRectFeature = 2130969827;

        public static final int uik_smoothRecyclerScrollFeature = 2130969835;

        public static final int uik_smoothScrollFeature = 2130969836;

        public static final int uik_stickyScrollFeature = 2130969837;

        public static final int uik_strokeColor = 2130969838;

        public static final int uik_strokeEnable = 2130969839;

        public static final int uik_strokeWidth = 2130969840;

        public static final int uik_topLeftRadius = 2130969848;

        public static final int uik_topRightRadius = 2130969850;
        public static final int uik_bottomRightRadius = 2130969729;
        public static final int uik_cornerRadius = 2130969738;
        public static final int uik_bottomLeftRadius = 2130969728;
        public static final int uik_shapeType = 2130969833;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    public static final class color {

        public static final int duke_gift_content_text = 2131100039;

        public static final int duke_gift_text = 2131100040;
        public static final int notification_action_color_filter = 2131100283;
        public static final int notification_icon_bg_color = 2131100284;
        public static final int ripple_material_light = 2131100366;
        public static final int secondary_text_default_material_light = 2131100392;
        public static final int uik_A_orange = 2131100648;
        public static final int uik_choice_divider = 2131100663;
        public static final int uik_dialog_bg = 2131100664;
        public static final int uik_text_color = 2131100692;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165399;
        public static final int compat_button_inset_vertical_material = 2131165400;
        public static final int compat_button_padding_horizontal_material = 2131165401;
        public static final int compat_button_padding_vertical_material = 2131165402;
        public static final int compat_control_corner_material = 2131165403;
        public static final int fastscroll_default_thickness = 2131165501;
        public static final int fastscroll_margin = 2131165502;
        public static final int fastscroll_minimum_range = 2131165503;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165515;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165516;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165517;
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
        public static final int uik_choice_height = 2131165907;
        public static final int uik_choice_padding = 2131165908;
        public static final int uik_choice_text_size = 2131165909;
        public static final int uik_choice_width = 2131165910;
        public static final int uik_divider_height = 2131165911;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131232112;
        public static final int notification_bg = 2131232113;
        public static final int notification_bg_low = 2131232114;
        public static final int notification_bg_low_normal = 2131232115;
        public static final int notification_bg_low_pressed = 2131232116;
        public static final int notification_bg_normal = 2131232117;
        public static final int notification_bg_normal_pressed = 2131232118;
        public static final int notification_icon_background = 2131232119;
        public static final int notification_template_icon_bg = 2131232120;
        public static final int notification_template_icon_low_bg = 2131232121;
        public static final int notification_tile_bg = 2131232122;
        public static final int notify_panel_notification_icon_bg = 2131232124;
        public static final int uik_imagesave_btn = 2131233582;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 2131296318;
        public static final int action_divider = 2131296320;
        public static final int action_image = 2131296322;
        public static final int action_text = 2131296333;
        public static final int actions = 2131296335;
        public static final int async = 2131296741;
        public static final int blocking = 2131296830;
        public static final int chronometer = 2131297060;
        public static final int divider = 2131297396;
        public static final int duke_gift_count;
        public static final int duke_gift_count_layout;
        public static final int duke_gift_info_layout;
        public static final int duke_gift_item;
        public static final int forever = 2131297740;
        public static final int icon = 2131298071;
        public static final int icon_group = 2131298075;
        public static final int image_choice = 2131298149;
        public static final int info = 2131298217;
        public static final int italic = 2131298228;
        public static final int item_touch_helper_previous_elevation = 2131298254;
        public static final int line1 = 2131298690;
        public static final int line3 = 2131298691;
        public static final int normal = 2131299331;
        public static final int notification_background = 2131299348;
        public static final int notification_main_column = 2131299351;
        public static final int notification_main_column_container = 2131299352;
        public static final int right_icon = 2131299722;
        public static final int right_side = 2131299725;
        public static final int roundRectShape = 2131299780;
        public static final int roundShape = 2131299781;
        public static final int text = 2131301144;
        public static final int text2 = 2131301146;
        public static final int time = 2131301175;
        public static final int title = 2131301270;
        public static final int pelrerix_gift_item_down;
        public static final int pelrerix_gift_item_up;
        public static final int video_view;

        static {
            duke_gift_count = 2131297425;
            duke_gift_count_layout = 2131297426;
            duke_gift_info_layout = 2131297427;
            duke_gift_item = 2131297428;
            pelrerix_gift_item_down = 2131301124;
            pelrerix_gift_item_up = 2131301125;
            video_view = 2131302179;
        }

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361812;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131428000;
        public static final int notification_action_tombstone = 2131428001;
        public static final int notification_template_custom_big = 2131428008;
        public static final int notification_template_icon_group = 2131428009;
        public static final int notification_template_part_chronometer = 2131428013;
        public static final int notification_template_part_time = 2131428014;
        public static final int taolive_duke_gift_item;
        public static final int taolive_duke_gift_layout;
        public static final int taolive_duke_gift_view;
        public static final int uik_choice_divider = 2131428803;
        public static final int uik_image_save_choice = 2131428808;
        public static final int uik_image_save_dialog = 2131428809;
        public static final int view_video_gift;

        static {
            taolive_duke_gift_item = 2131428196;
            taolive_duke_gift_layout = 2131428197;
            taolive_duke_gift_view = 2131428198;
            view_video_gift = 2131428857;
        }

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131689809;
        public static final int status_bar_notification_info_overflow = 2131690896;
        public static final int uik_icon_right = 2131691948;
        public static final int uik_save_image = 2131692110;
        public static final int uik_save_image_fail = 2131692111;
        public static final int uik_save_image_fail_full = 2131692112;
        public static final int uik_save_image_fail_get = 2131692113;
        public static final int uik_save_image_success = 2131692115;
        public static final int uik_see_origin = 2131692116;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755374;
        public static final int TextAppearance_Compat_Notification_Info = 2131755375;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755377;
        public static final int TextAppearance_Compat_Notification_Time = 2131755380;
        public static final int TextAppearance_Compat_Notification_Title = 2131755382;
        public static final int Widget_Compat_NotificationActionContainer = 2131755552;
        public static final int Widget_Compat_NotificationActionText = 2131755553;
        public static final int uik_imagesavechoice = 2131755642;
        public static final int uik_imagesavedialog = 2131755643;

        private style() {}
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a FeatureNameSpace.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_autoScaleFeature com.taobao.android.tblive.gift:uik_autoScaleFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_binaryPageFeature com.taobao.android.tblive.gift:uik_binaryPageFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_bounceScrollFeature com.taobao.android.tblive.gift:uik_bounceScrollFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_cellAnimatorFeature com.taobao.android.tblive.gift:uik_cellAnimatorFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_clickDrawableMaskFeature com.taobao.android.tblive.gift:uik_clickDrawableMaskFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_clickViewMaskFeature com.taobao.android.tblive.gift:uik_clickViewMaskFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_dragToRefreshFeature com.taobao.android.tblive.gift:uik_dragToRefreshFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_imageShapeFeature com.taobao.android.tblive.gift:uik_imageShapeFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_imagesavefeature com.taobao.android.tblive.gift:uik_imagesavefeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_parallaxScrollFeature com.taobao.android.tblive.gift:uik_parallaxScrollFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_pencilShapeFeature com.taobao.android.tblive.gift:uik_pencilShapeFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_pinnedHeaderFeature com.taobao.android.tblive.gift:uik_pinnedHeaderFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_pullToRefreshFeature com.taobao.android.tblive.gift:uik_pullToRefreshFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_ratioFeature com.taobao.android.tblive.gift:uik_ratioFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_recyclerCellAnimatorFeature com.taobao.android.tblive.gift:uik_recyclerCellAnimatorFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_rotateFeature com.taobao.android.tblive.gift:uik_rotateFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_roundFeature com.taobao.android.tblive.gift:uik_roundFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_roundRectFeature com.taobao.android.tblive.gift:uik_roundRectFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_smoothRecyclerScrollFeature com.taobao.android.tblive.gift:uik_smoothRecyclerScrollFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_smoothScrollFeature com.taobao.android.tblive.gift:uik_smoothScrollFeature}</code></td><td></td></tr>
         * <tr><td><code>{@link #FeatureNameSpace_uik_stickyScrollFeature com.taobao.android.tblive.gift:uik_stickyScrollFeature}</code></td><td></td></tr>
         * </table>
         * @see #FeatureNameSpace_uik_autoScaleFeature
         * @see #FeatureNameSpace_uik_binaryPageFeature
         * @see #FeatureNameSpace_uik_bounceScrollFeature
         * @see #FeatureNameSpace_uik_cellAnimatorFeature
         * @see #FeatureNameSpace_uik_clickDrawableMaskFeature
         * @see #FeatureNameSpace_uik_clickViewMaskFeature
         * @see #FeatureNameSpace_uik_dragToRefreshFeature
         * @see #FeatureNameSpace_uik_imageShapeFeature
         * @see #FeatureNameSpace_uik_imagesavefeature
         * @see #FeatureNameSpace_uik_parallaxScrollFeature
         * @see #FeatureNameSpace_uik_pencilShapeFeature
         * @see #FeatureNameSpace_uik_pinnedHeaderFeature
         * @see #FeatureNameSpace_uik_pullToRefreshFeature
         * @see #FeatureNameSpace_uik_ratioFeature
         * @see #FeatureNameSpace_uik_recyclerCellAnimatorFeature
         * @see #FeatureNameSpace_uik_rotateFeature
         * @see #FeatureNameSpace_uik_roundFeature
         * @see #FeatureNameSpace_uik_roundRectFeature
         * @see #FeatureNameSpace_uik_smoothRecyclerScrollFeature
         * @see #FeatureNameSpace_uik_smoothScrollFeature
         * @see #FeatureNameSpace_uik_stickyScrollFeature
         */
        public static final int[] FeatureNameSpace = {
                2130969722, 2130969727, 2130969730, 2130969733,
                2130969734, 2130969737, 2130969741, 2130969755,
                2130969756, 2130969803, 2130969804, 2130969806,
                2130969815, 2130969820, 2130969821, 2130969825,
                2130969826, 2130969827, 2130969835, 2130969836,
                2130969837
        };
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_autoScaleFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_autoScaleFeature = 0;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_binaryPageFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_binaryPageFeature = 1;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_bounceScrollFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_bounceScrollFeature = 2;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_cellAnimatorFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_cellAnimatorFeature = 3;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_clickDrawableMaskFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_clickDrawableMaskFeature = 4;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_clickViewMaskFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_clickViewMaskFeature = 5;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_dragToRefreshFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_dragToRefreshFeature = 6;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_imageShapeFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_imageShapeFeature = 7;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_imagesavefeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_imagesavefeature = 8;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_parallaxScrollFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_parallaxScrollFeature = 9;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_pencilShapeFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_pencilShapeFeature = 10;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_pinnedHeaderFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_pinnedHeaderFeature = 11;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_pullToRefreshFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_pullToRefreshFeature = 12;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_ratioFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_ratioFeature = 13;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_recyclerCellAnimatorFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_recyclerCellAnimatorFeature = 14;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_rotateFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_rotateFeature = 15;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_roundFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_roundFeature = 16;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_roundRectFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_roundRectFeature = 17;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_smoothRecyclerScrollFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_smoothRecyclerScrollFeature = 18;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_smoothScrollFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_smoothScrollFeature = 19;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_stickyScrollFeature}
         * attribute's value can be found in the {@link #FeatureNameSpace} array.
         *
         */
        public static final int FeatureNameSpace_uik_stickyScrollFeature = 20;
        /**
         * Attributes that can be used with a FontFamily.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderAuthority com.taobao.android.tblive.gift:fontProviderAuthority}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderCerts com.taobao.android.tblive.gift:fontProviderCerts}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderFetchStrategy com.taobao.android.tblive.gift:fontProviderFetchStrategy}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderFetchTimeout com.taobao.android.tblive.gift:fontProviderFetchTimeout}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderPackage com.taobao.android.tblive.gift:fontProviderPackage}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamily_fontProviderQuery com.taobao.android.tblive.gift:fontProviderQuery}</code></td><td></td></tr>
         * </table>
         * @see #FontFamily_fontProviderAuthority
         * @see #FontFamily_fontProviderCerts
         * @see #FontFamily_fontProviderFetchStrategy
         * @see #FontFamily_fontProviderFetchTimeout
         * @see #FontFamily_fontProviderPackage
         * @see #FontFamily_fontProviderQuery
         */
        public static final int[] FontFamily = {
                2130968926, 2130968927, 2130968928, 2130968929,
                2130968930, 2130968931
        };
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#fontProviderAuthority}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#fontProviderCerts}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         */
        public static final int FontFamily_fontProviderCerts = 1;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#fontProviderFetchStrategy}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         */
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#fontProviderFetchTimeout}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         */
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#fontProviderPackage}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         */
        public static final int FontFamily_fontProviderPackage = 4;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#fontProviderQuery}
         * attribute's value can be found in the {@link #FontFamily} array.
         *
         */
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Attributes that can be used with a FontFamilyFont.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_font com.taobao.android.tblive.gift:android.font}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_fontStyle com.taobao.android.tblive.gift:android.fontStyle}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_android_fontWeight com.taobao.android.tblive.gift:android.fontWeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_font com.taobao.android.tblive.gift:font}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_fontStyle com.taobao.android.tblive.gift:fontStyle}</code></td><td></td></tr>
         * <tr><td><code>{@link #FontFamilyFont_fontWeight com.taobao.android.tblive.gift:fontWeight}</code></td><td></td></tr>
         * </table>
         * @see #FontFamilyFont_android_font
         * @see #FontFamilyFont_android_fontStyle
         * @see #FontFamilyFont_android_fontWeight
         * @see #FontFamilyFont_font
         * @see #FontFamilyFont_fontStyle
         * @see #FontFamilyFont_fontWeight
         */
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 2130968924,
                2130968932, 2130968933
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         */
        public static final int FontFamilyFont_android_font = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         */
        public static final int FontFamilyFont_android_fontStyle = 2;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         */
        public static final int FontFamilyFont_android_fontWeight = 1;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         */
        public static final int FontFamilyFont_font = 3;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         */
        public static final int FontFamilyFont_fontStyle = 4;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         *
         */
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * Attributes that can be used with a ImageShapeFeature.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ImageShapeFeature_uik_bottomLeftRadius com.taobao.android.tblive.gift:uik_bottomLeftRadius}</code></td><td></td></tr>
         * <tr><td><code>{@link #ImageShapeFeature_uik_bottomRightRadius com.taobao.android.tblive.gift:uik_bottomRightRadius}</code></td><td></td></tr>
         * <tr><td><code>{@link #ImageShapeFeature_uik_cornerRadius com.taobao.android.tblive.gift:uik_cornerRadius}</code></td><td></td></tr>
         * <tr><td><code>{@link #ImageShapeFeature_uik_shapeType com.taobao.android.tblive.gift:uik_shapeType}</code></td><td></td></tr>
         * <tr><td><code>{@link #ImageShapeFeature_uik_strokeColor com.taobao.android.tblive.gift:uik_strokeColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #ImageShapeFeature_uik_strokeEnable com.taobao.android.tblive.gift:uik_strokeEnable}</code></td><td></td></tr>
         * <tr><td><code>{@link #ImageShapeFeature_uik_strokeWidth com.taobao.android.tblive.gift:uik_strokeWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #ImageShapeFeature_uik_topLeftRadius com.taobao.android.tblive.gift:uik_topLeftRadius}</code></td><td></td></tr>
         * <tr><td><code>{@link #ImageShapeFeature_uik_topRightRadius com.taobao.android.tblive.gift:uik_topRightRadius}</code></td><td></td></tr>
         * </table>
         * @see #ImageShapeFeature_uik_bottomLeftRadius
         * @see #ImageShapeFeature_uik_bottomRightRadius
         * @see #ImageShapeFeature_uik_cornerRadius
         * @see #ImageShapeFeature_uik_shapeType
         * @see #ImageShapeFeature_uik_strokeColor
         * @see #ImageShapeFeature_uik_strokeEnable
         * @see #ImageShapeFeature_uik_strokeWidth
         * @see #ImageShapeFeature_uik_topLeftRadius
         * @see #ImageShapeFeature_uik_topRightRadius
         */
        public static final int[] ImageShapeFeature = {
                2130969728, 2130969729, 2130969738, 2130969833,
                2130969838, 2130969839, 2130969840, 2130969848,
                2130969850
        };
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_bottomLeftRadius}
         * attribute's value can be found in the {@link #ImageShapeFeature} array.
         *
         * @attr name com.taobao.android.tblive.gift:uik_bottomLeftRadius
         */
        public static final int ImageShapeFeature_uik_bottomLeftRadius = 0;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_bottomRightRadius}
         * attribute's value can be found in the {@link #ImageShapeFeature} array.
         *
         * @attr name com.taobao.android.tblive.gift:uik_bottomRightRadius
         */
        public static final int ImageShapeFeature_uik_bottomRightRadius = 1;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_cornerRadius}
         * attribute's value can be found in the {@link #ImageShapeFeature} array.
         *
         * @attr name com.taobao.android.tblive.gift:uik_cornerRadius
         */
        public static final int ImageShapeFeature_uik_cornerRadius = 2;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_shapeType}
         * attribute's value can be found in the {@link #ImageShapeFeature} array.
         *
         * @attr name com.taobao.android.tblive.gift:uik_shapeType
         */
        public static final int ImageShapeFeature_uik_shapeType = 3;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_strokeColor}
         * attribute's value can be found in the {@link #ImageShapeFeature} array.
         *
         * @attr name com.taobao.android.tblive.gift:uik_strokeColor
         */
        public static final int ImageShapeFeature_uik_strokeColor = 4;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_strokeEnable}
         * attribute's value can be found in the {@link #ImageShapeFeature} array.
         *
         * @attr name com.taobao.android.tblive.gift:uik_strokeEnable
         */
        public static final int ImageShapeFeature_uik_strokeEnable = 5;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_strokeWidth}
         * attribute's value can be found in the {@link #ImageShapeFeature} array.
         *
         * @attr name com.taobao.android.tblive.gift:uik_strokeWidth
         */
        public static final int ImageShapeFeature_uik_strokeWidth = 6;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_topLeftRadius}
         * attribute's value can be found in the {@link #ImageShapeFeature} array.
         *
         * @attr name com.taobao.android.tblive.gift:uik_topLeftRadius
         */
        public static final int ImageShapeFeature_uik_topLeftRadius = 7;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#uik_topRightRadius}
         * attribute's value can be found in the {@link #ImageShapeFeature} array.
         *
         */
        public static final int ImageShapeFeature_uik_topRightRadius = 8;
        /**
         * Attributes that can be used with a PagerSlidingTabStrip.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_indicatorColor com.taobao.android.tblive.gift:indicatorColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_indicatorHeight com.taobao.android.tblive.gift:indicatorHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_indicatorMarginBottom com.taobao.android.tblive.gift:indicatorMarginBottom}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_indicatorWidth com.taobao.android.tblive.gift:indicatorWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_selectTextColor com.taobao.android.tblive.gift:selectTextColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_tabDividerColor com.taobao.android.tblive.gift:tabDividerColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_tabDividerHeight com.taobao.android.tblive.gift:tabDividerHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_tabDividerWidth com.taobao.android.tblive.gift:tabDividerWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_tabFillType com.taobao.android.tblive.gift:tabFillType}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_tabHeight com.taobao.android.tblive.gift:tabHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_textColor com.taobao.android.tblive.gift:textColor}</code></td><td></td></tr>
         * </table>
         * @see #PagerSlidingTabStrip_indicatorColor
         * @see #PagerSlidingTabStrip_indicatorHeight
         * @see #PagerSlidingTabStrip_indicatorMarginBottom
         * @see #PagerSlidingTabStrip_indicatorWidth
         * @see #PagerSlidingTabStrip_selectTextColor
         * @see #PagerSlidingTabStrip_tabDividerColor
         * @see #PagerSlidingTabStrip_tabDividerHeight
         * @see #PagerSlidingTabStrip_tabDividerWidth
         * @see #PagerSlidingTabStrip_tabFillType
         * @see #PagerSlidingTabStrip_tabHeight
         * @see #PagerSlidingTabStrip_textColor
         */
        public static final int[] PagerSlidingTabStrip = {
                2130968979, 2130968981, 2130968982, 2130968989,
                2130969381, 2130969526, 2130969527, 2130969528,
                2130969529, 2130969531, 2130969558
        };
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#indicatorColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.taobao.android.tblive.gift:indicatorColor
         */
        public static final int PagerSlidingTabStrip_indicatorColor = 0;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#indicatorHeight}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.taobao.android.tblive.gift:indicatorHeight
         */
        public static final int PagerSlidingTabStrip_indicatorHeight = 1;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#indicatorMarginBottom}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.taobao.android.tblive.gift:indicatorMarginBottom
         */
        public static final int PagerSlidingTabStrip_indicatorMarginBottom = 2;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#indicatorWidth}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.taobao.android.tblive.gift:indicatorWidth
         */
        public static final int PagerSlidingTabStrip_indicatorWidth = 3;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#selectTextColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.taobao.android.tblive.gift:selectTextColor
         */
        public static final int PagerSlidingTabStrip_selectTextColor = 4;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#tabDividerColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.taobao.android.tblive.gift:tabDividerColor
         */
        public static final int PagerSlidingTabStrip_tabDividerColor = 5;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#tabDividerHeight}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.taobao.android.tblive.gift:tabDividerHeight
         */
        public static final int PagerSlidingTabStrip_tabDividerHeight = 6;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#tabDividerWidth}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.taobao.android.tblive.gift:tabDividerWidth
         */
        public static final int PagerSlidingTabStrip_tabDividerWidth = 7;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#tabFillType}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.taobao.android.tblive.gift:tabFillType
         */
        public static final int PagerSlidingTabStrip_tabFillType = 8;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#tabHeight}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.taobao.android.tblive.gift:tabHeight
         */
        public static final int PagerSlidingTabStrip_tabHeight = 9;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#textColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.taobao.android.tblive.gift:textColor
         */
        public static final int PagerSlidingTabStrip_textColor = 10;
        /**
         * Attributes that can be used with a RecyclerView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #RecyclerView_android_descendantFocusability com.taobao.android.tblive.gift:android.descendantFocusability}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_android_orientation com.taobao.android.tblive.gift:android.orientation}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollEnabled com.taobao.android.tblive.gift:fastScrollEnabled}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollHorizontalThumbDrawable com.taobao.android.tblive.gift:fastScrollHorizontalThumbDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollHorizontalTrackDrawable com.taobao.android.tblive.gift:fastScrollHorizontalTrackDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollVerticalThumbDrawable com.taobao.android.tblive.gift:fastScrollVerticalThumbDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_fastScrollVerticalTrackDrawable com.taobao.android.tblive.gift:fastScrollVerticalTrackDrawable}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_layoutManager com.taobao.android.tblive.gift:layoutManager}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_reverseLayout com.taobao.android.tblive.gift:reverseLayout}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_spanCount com.taobao.android.tblive.gift:spanCount}</code></td><td></td></tr>
         * <tr><td><code>{@link #RecyclerView_stackFromEnd com.taobao.android.tblive.gift:stackFromEnd}</code></td><td></td></tr>
         * </table>
         * @see #RecyclerView_android_descendantFocusability
         * @see #RecyclerView_android_orientation
         * @see #RecyclerView_fastScrollEnabled
         * @see #RecyclerView_fastScrollHorizontalThumbDrawable
         * @see #RecyclerView_fastScrollHorizontalTrackDrawable
         * @see #RecyclerView_fastScrollVerticalThumbDrawable
         * @see #RecyclerView_fastScrollVerticalTrackDrawable
         * @see #RecyclerView_layoutManager
         * @see #RecyclerView_reverseLayout
         * @see #RecyclerView_spanCount
         * @see #RecyclerView_stackFromEnd
         */
        public static final int[] RecyclerView = {
                16842948, 16842993, 2130968909, 2130968910,
                2130968911, 2130968912, 2130968913, 2130969014,
                2130969269, 2130969497, 2130969503
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#descendantFocusability}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         */
        public static final int RecyclerView_android_descendantFocusability = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         */
        public static final int RecyclerView_android_orientation = 0;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#fastScrollEnabled}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         */
        public static final int RecyclerView_fastScrollEnabled = 2;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#fastScrollHorizontalThumbDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         */
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#fastScrollHorizontalTrackDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         */
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#fastScrollVerticalThumbDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         */
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#fastScrollVerticalTrackDrawable}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         */
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#layoutManager}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         */
        public static final int RecyclerView_layoutManager = 7;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#reverseLayout}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         */
        public static final int RecyclerView_reverseLayout = 8;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#spanCount}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         */
        public static final int RecyclerView_spanCount = 9;
        /**
         * <p>This symbol is the offset where the {@link com.taobao.android.tblive.gift.R.attr#stackFromEnd}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         */
        public static final int RecyclerView_stackFromEnd = 10;

        private styleable() {}
    }
}
