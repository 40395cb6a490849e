package com.taobao.uikit.base;

public final class R {
    private R(){

    }

    public static final class attr {
        /**
         * ratio 属性
         */
        public static final int uik_ratioFeature = 0x7f0404dc;
        public static final int uik_binaryPageFeature = 0x7f04047f;
        public static final int uik_bottomLeftRadius = 0x7f040480;
        public static final int uik_bottomRightRadius = 0x7f040481;
        /**
         * 回弹滑动buttonFeature
         */
        public static final int uik_bounceScrollFeature = 0x7f040482;
        /**
         * ListView item动画操作feature
         */
        public static final int uik_cellAnimatorFeature = 0x7f040485;
        /**
         * 按钮点击时显示滤镜蒙层的feature
         */
        public static final int uik_clickDrawableMaskFeature = 0x7f040486;
        /**
         * 按钮点击时显示滤镜蒙层的feature
         */
        public static final int uik_clickViewMaskFeature = 0x7f040489;
        public static final int uik_cornerRadius = 0x7f04048a;
        /**
         * 下拉释放刷新feature
         */
        public static final int uik_dragToRefreshFeature = 0x7f04048d;
        /**
         * 简单图片形状feature
         */
        public static final int uik_imageShapeFeature = 0x7f04049b;
        /**
         * 长按保存图片feature
         */
        public static final int uik_imagesavefeature = 0x7f04049c;
        /**
         * 视差滚动feature
         */
        public static final int uik_parallaxScrollFeature = 0x7f0404cb;
        /**
         * 拖动画笔feature
         */
        public static final int uik_pencilShapeFeature = 0x7f0404cc;
        /**
         * 置顶feature
         */
        public static final int uik_pinnedHeaderFeature = 0x7f0404ce;
        /**
         * 上拉加载刷新feature
         */
        public static final int uik_pullToRefreshFeature = 0x7f0404d7;
        /**
         * round属性
         */
        public static final int uik_roundFeature = 0x7f0404e2;
        /**
         * roundRect属性
         */
        public static final int uik_roundRectFeature = 0x7f0404e3;
        public static final int uik_shapeType = 0x7f0404e9;
        /**
         * 平滑定位滑动button Feature
         */
        public static final int uik_smoothRecyclerScrollFeature = 0x7f0404eb;
        /**
         * 平滑定位滑动feature
         */
        public static final int uik_smoothScrollFeature = 0x7f0404ec;
        /**
         * 吸顶feature
         */
        public static final int uik_stickyScrollFeature = 0x7f0404ed;
        /**
         * 边框color
         */
        public static final int uik_strokeColor = 0x7f0404ee;
        /**
         * 边框enable
         */
        public static final int uik_strokeEnable = 0x7f0404ef;
        /**
         * 边框width
         */
        public static final int uik_strokeWidth = 0x7f0404f0;
        public static final int uik_topLeftRadius = 0x7f0404f8;
        public static final int uik_topRightRadius = 0x7f0404fa;
        /**
         * 自动缩放feature
         */
        public static final int uik_autoScaleFeature = 0x7f04047a;
        /**
         * recyclerView cell item动画操作feature
         */
        public static final int uik_recyclerCellAnimatorFeature = 0x7f0404dd;
        /**
         * 旋转
         */
        public static final int uik_rotateFeature = 0x7f0404e1;

        public static final int layoutManager = 0x7f0401b6;
        public static final int reverseLayout = 0x7f0402b5;
        public static final int spanCount = 0x7f040399;
        public static final int stackFromEnd = 0x7f04039f;

        private attr() {}
    }


    public static final class color {
        public static final int uik_text_color = 0x7f060414;
        public static final int uik_A_orange = 0x7f0603e8;
        public static final int uik_choice_divider = 0x7f0603f7;
        public static final int uik_dialog_bg = 0x7f0603f8;

        private color() {}
    }


    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07014b;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f07014c;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f07014d;
        public static final int uik_choice_height = 0x7f0702d3;
        public static final int uik_choice_padding = 0x7f0702d4;
        public static final int uik_choice_text_size = 0x7f0702d5;
        public static final int uik_choice_width = 0x7f0702d6;
        public static final int uik_divider_height = 0x7f0702d7;

        private dimen() {}
    }


    public static final class drawable {
        public static final int uik_imagesave_btn=0x7f080b2e;

        private drawable() {}
    }


    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f0907ce;
        public static final int divider = 0x7f090474;
        public static final int image_choice = 0x7f090765;
        public static final int roundRectShape = 0x7f090dc4;
        public static final int roundShape = 0x7f090dc5;

        private id() {}
     }


    public static final class layout {
        public static final int uik_image_save_choice=0x7f0b05c8;
        public static final int uik_choice_divider=0x7f0b05c3;
        public static final int uik_image_save_dialog=0x7f0b05c9;

        private layout() {}
    }


    public static final class string {
        public static final int uik_see_origin = 0x7f0f0a54;
        public static final int uik_save_image = 0x7f0f0a4e;
        public static final int uik_save_image_fail = 0x7f0f0a4f;
        public static final int uik_save_image_fail_full = 0x7f0f0a50;
        public static final int uik_save_image_fail_get = 0x7f0f0a51;
        public static final int uik_save_image_fail_multi_boxing = 0x7f0f0a52;
        public static final int uik_save_image_success = 0x7f0f0a53;

        private string() {}
    }


    public static final class style {
        public static final int uik_imagesavedialog = 0x7f10027b;
        public static final int uik_imagesavechoice = 0x7f10027a;

        private style() {}
    }


    public static final class styleable {
        /**
         * Attributes that can be used with a FeatureNameSpace.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_autoScaleFeature com.taobao.uikit:uik_autoScaleFeature}</td>
         * <td>自动放大feature</td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_binaryPageFeature com.taobao.uikit:uik_binaryPageFeature}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_bounceScrollFeature com.taobao.uikit:uik_bounceScrollFeature}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_cellAnimatorFeature com.taobao.uikit:uik_cellAnimatorFeature}</td>
         * <td>ListView item动画操作feature</td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_clickDrawableMaskFeature com.taobao.uikit:uik_clickDrawableMaskFeature}</td>
         * <td>按钮点击时显示滤镜蒙层的feature</td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_clickViewMaskFeature com.taobao.uikit:uik_clickViewMaskFeature}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_dragToRefreshFeature com.taobao.uikit:uik_dragToRefreshFeature}</td>
         * <td>下拉释放刷新feature</td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_imageShapeFeature com.taobao.uikit:uik_imageShapeFeature}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_imagesavefeature com.taobao.uikit:uik_imagesavefeature}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_parallaxScrollFeature com.taobao.uikit:uik_parallaxScrollFeature}</td>
         * <td>parallaxFeature</td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_pencilShapeFeature com.taobao.uikit:uik_pencilShapeFeature}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_pinnedHeaderFeature com.taobao.uikit:uik_pinnedHeaderFeature}</td>
         * <td>置顶button Feature</td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_pullToRefreshFeature com.taobao.uikit:uik_pullToRefreshFeature}</td>
         * <td>下拉释放加载更多feature</td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_ratioFeature com.taobao.uikit:uik_ratioFeature}</td>
         * <td>ratio属性</td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_recyclerCellAnimatorFeature com.taobao.uikit:uik_recyclerCellAnimatorFeature}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_rotateFeature com.taobao.uikit:uik_rotateFeature}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_roundFeature com.taobao.uikit:uik_roundFeature}</td>
         * <td>roundFeature属性</td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_roundRectFeature com.taobao.uikit:uik_roundRectFeature}</td>
         * <td>roundRect属性</td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_smoothRecyclerScrollFeature com.taobao.uikit:uik_smoothRecyclerScrollFeature}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_smoothScrollFeature com.taobao.uikit:uik_smoothScrollFeature}</td>
         * <td>平滑下滑button Feature</td>
         * </tr>
         * <tr>
         * <td>{@link #FeatureNameSpace_uik_stickyScrollFeature com.taobao.uikit:uik_stickyScrollFeature}</td>
         * <td>吸顶button Feature</td>
         * </tr>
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
                0x7f04047a, 0x7f04047f, 0x7f040482, 0x7f040485,
                0x7f040486, 0x7f040489, 0x7f04048d, 0x7f04049b,
                0x7f04049c, 0x7f0404cb, 0x7f0404cc, 0x7f0404ce,
                0x7f0404d7, 0x7f0404dc, 0x7f0404dd, 0x7f0404e1,
                0x7f0404e2, 0x7f0404e3, 0x7f0404eb, 0x7f0404ec,
                0x7f0404ed
        };
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_autoScaleFeature
         */
        public static final int FeatureNameSpace_uik_autoScaleFeature = 0;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_binaryPageFeature
         */
        public static final int FeatureNameSpace_uik_binaryPageFeature = 1;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_bounceScrollFeature
         */
        public static final int FeatureNameSpace_uik_bounceScrollFeature = 2;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_cellAnimatorFeature
         */
        public static final int FeatureNameSpace_uik_cellAnimatorFeature = 3;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_clickDrawableMaskFeature
         */
        public static final int FeatureNameSpace_uik_clickDrawableMaskFeature = 4;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_clickViewMaskFeature
         */
        public static final int FeatureNameSpace_uik_clickViewMaskFeature = 5;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_dragToRefreshFeature
         */
        public static final int FeatureNameSpace_uik_dragToRefreshFeature = 6;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_imageShapeFeature
         */
        public static final int FeatureNameSpace_uik_imageShapeFeature = 7;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_imagesavefeature
         */
        public static final int FeatureNameSpace_uik_imagesavefeature = 8;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_parallaxScrollFeature
         */
        public static final int FeatureNameSpace_uik_parallaxScrollFeature = 9;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_pencilShapeFeature
         */
        public static final int FeatureNameSpace_uik_pencilShapeFeature = 10;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_pinnedHeaderFeature
         */
        public static final int FeatureNameSpace_uik_pinnedHeaderFeature = 11;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_pullToRefreshFeature
         */
        public static final int FeatureNameSpace_uik_pullToRefreshFeature = 12;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_ratioFeature
         */
        public static final int FeatureNameSpace_uik_ratioFeature = 13;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_recyclerCellAnimatorFeature
         */
        public static final int FeatureNameSpace_uik_recyclerCellAnimatorFeature = 14;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_rotateFeature
         */
        public static final int FeatureNameSpace_uik_rotateFeature = 15;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_roundFeature
         */
        public static final int FeatureNameSpace_uik_roundFeature = 16;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_roundRectFeature
         */
        public static final int FeatureNameSpace_uik_roundRectFeature = 17;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_smoothRecyclerScrollFeature
         */
        public static final int FeatureNameSpace_uik_smoothRecyclerScrollFeature = 18;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_smoothScrollFeature
         */
        public static final int FeatureNameSpace_uik_smoothScrollFeature = 19;
        /**
         * <p>This is the offset of the {@link #FeatureNameSpace}
         * array for the attribute
         *
         * @see #FeatureNameSpace_uik_stickyScrollFeature
         */
        public static final int FeatureNameSpace_uik_stickyScrollFeature = 20;
        /**
         * Attributes that can be used with a ImageShapeFeature.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr>
         * <th>Attribute</th>
         * <th>Description</th>
         * </tr>
         * <tr>
         * <td>{@link #ImageShapeFeature_uik_bottomLeftRadius com.taobao.uikit:uik_bottomLeftRadius}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #ImageShapeFeature_uik_bottomRightRadius com.taobao.uikit:uik_bottomRightRadius}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #ImageShapeFeature_uik_cornerRadius com.taobao.uikit:uik_cornerRadius}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #ImageShapeFeature_uik_shapeType com.taobao.uikit:uik_shapeType}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #ImageShapeFeature_uik_strokeColor com.taobao.uikit:uik_strokeColor}</td>
         * <td>边框color</td>
         * </tr>
         * <tr>
         * <td>{@link #ImageShapeFeature_uik_strokeEnable com.taobao.uikit:uik_strokeEnable}</td>
         * <td>边框enable</td>
         * </tr>
         * <tr>
         * <td>{@link #ImageShapeFeature_uik_strokeWidth com.taobao.uikit:uik_strokeWidth}</td>
         * <td>边框width</td>
         * </tr>
         * <tr>
         * <td>{@link #ImageShapeFeature_uik_topLeftRadius com.taobao.uikit:uik_topLeftRadius}</td>
         * <td></td>
         * </tr>
         * <tr>
         * <td>{@link #ImageShapeFeature_uik_topRightRadius com.taobao.uikit:uik_topRightRadius}</td>
         * <td></td>
         * </tr>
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
                0x7f040480, 0x7f040481, 0x7f04048a, 0x7f0404e9,
                0x7f0404ee, 0x7f0404ef, 0x7f0404f0, 0x7f0404f8,
                 0x7f0404fa
        };
        /**
         * <p>This is the offset of the {@link #ImageShapeFeature}
         * array for the attribute
         *
         * @see #ImageShapeFeature_uik_bottomLeftRadius
         */
        public static final int ImageShapeFeature_uik_bottomLeftRadius = 0;
        /**
         * <p>This is the offset of the {@link #ImageShapeFeature}
         * array for the attribute
         *
         * @see #ImageShapeFeature_uik_bottomRightRadius
         */
        public static final int ImageShapeFeature_uik_bottomRightRadius = 1;
        /**
         * <p>This is the offset of the {@link #ImageShapeFeature}
         * array for the attribute
         *
         * @see #ImageShapeFeature_uik_cornerRadius
         */
        public static final int ImageShapeFeature_uik_cornerRadius = 2;
        /**
         * <p>This is the offset of the {@link #ImageShapeFeature}
         * array for the attribute
         *
         * @see #ImageShapeFeature_uik_shapeType
         */
        public static final int ImageShapeFeature_uik_shapeType = 3;
        /**
         * <p>This is the offset of the {@link #ImageShapeFeature}
         * array for the attribute
         *
         * @see #ImageShapeFeature_uik_strokeColor
         */
        public static final int ImageShapeFeature_uik_strokeColor = 4;
        /**
         * <p>This is the offset of the {@link #ImageShapeFeature}
         * array for the attribute
         *
         * @see #ImageShapeFeature_uik_strokeEnable
         */
        public static final int ImageShapeFeature_uik_strokeEnable = 5;
        /**
         * <p>This is the offset of the {@link #ImageShapeFeature}
         * array for the attribute
         *
         * @see #ImageShapeFeature_uik_strokeWidth
         */
        public static final int ImageShapeFeature_uik_strokeWidth = 6;
        /**
         * <p>This is the offset of the {@link #ImageShapeFeature}
         * array for the attribute
         *
         * @see #ImageShapeFeature_uik_topLeftRadius
         */
        public static final int ImageShapeFeature_uik_topLeftRadius = 7;
        /**
         * <p>This is the offset of the {@link #ImageShapeFeature}
         * array for the attribute
         *
         * @see #ImageShapeFeature_uik_topRightRadius
         */
        public static final int ImageShapeFeature_uik_topRightRadius = 8;

        public static final int[] RecyclerView = {
                android.R.attr.orientation,
                android.R.attr.descendantFocusability,
                0x7f04014d,
                0x7f04014e,
                0x7f04014f,
                0x7f040150,
                0x7f040151,
                R.attr.layoutManager,
                R.attr.reverseLayout,
                R.attr.spanCount,
                R.attr.stackFromEnd
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;

        private styleable() {}
    }
}
