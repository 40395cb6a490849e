package com.alibaba.triver.triver_render;

@SuppressWarnings("all")
public final class R {

    public static final class attr {
        /** <p>Value: 0x7f040066</p> */
        public static final int barWeight=0x7f040066;
        /** <p>Value: 0x7f040097</p> */
        public static final int centreColor=0x7f040097;
        /** <p>Value: 0x7f0400b5</p> */
        public static final int connectingLineColor=0x7f0400b5;
        /** <p>Value: 0x7f0400b6</p> */
        public static final int connectingLineWeight=0x7f0400b6;
        /** <p>Value: 0x7f040131</p> */
        public static final int editBarColor=0x7f040131;
        /** <p>Value: 0x7f04028b</p> */
        public static final int progress_dot_margin=0x7f04028b;
        /** <p>Value: 0x7f04028c</p> */
        public static final int progress_dot_size=0x7f04028c;
        /** <p>Value: 0x7f0402b8</p> */
        public static final int ringColor=0x7f0402b8;
        /** <p>Value: 0x7f0402b9</p> */
        public static final int ringProgressColor=0x7f0402b9;
        /** <p>Value: 0x7f0402ba</p> */
        public static final int ringWidth=0x7f0402ba;
        /** <p>Value: 0x7f0403e4</p> */
        public static final int thumbColorNormal=0x7f0403e4;
        /** <p>Value: 0x7f0403e5</p> */
        public static final int thumbColorPressed=0x7f0403e5;
        /** <p>Value: 0x7f0403e6</p> */
        public static final int thumbImageNormal=0x7f0403e6;
        /** <p>Value: 0x7f0403e7</p> */
        public static final int thumbImagePressed=0x7f0403e7;
        /** <p>Value: 0x7f0403e8</p> */
        public static final int thumbRadius=0x7f0403e8;
        /** <p>Value: 0x7f0403ec</p> */
        public static final int tickCount=0x7f0403ec;
        /** <p>Value: 0x7f0403ed</p> */
        public static final int tickHeight=0x7f0403ed;
        private attr() {}
    }

    public static final class dimen {
        /** <p>Value: 0x7f07006d</p> */
        public static final int activity_horizontal_margin=0x7f07006d;
        /** <p>Value: 0x7f07006e</p> */
        public static final int activity_vertical_margin=0x7f07006e;
        private dimen() {}
    }

    public static final class drawable {
        /** <p>Value: 0x7f080620</p> */
        public static final int seekbar=0x7f080620;
        /** <p>Value: 0x7f080621</p> */
        public static final int seekbar_thumb=0x7f080621;
        /** <p>Value: 0x7f080af7</p> */
        public static final int triver_progress_view_bg=0x7f080af7;
        /** <p>Value: 0x7f080afd</p> */
        public static final int triver_progress_view_bg_white=0x7f080afd;
        /** <p>Value: 0x7f080afe</p> */
        public static final int triver_progressbar=0x7f080afe;
        /** <p>Value: 0x7f080b03</p> */
        public static final int triver_refresh_arrow=0x7f080b03;
        /** <p>Value: 0x7f080b04</p> */
        public static final int triver_refresh_arrow_gray=0x7f080b04;
        /** <p>Value: 0x7f080b1c</p> */
        public static final int triver_tools_refresh_header_loading_black1=0x7f080b1c;
        /** <p>Value: 0x7f080b1d</p> */
        public static final int triver_tools_refresh_header_loading_black2=0x7f080b1d;
        /** <p>Value: 0x7f080b1e</p> */
        public static final int triver_tools_refresh_header_loading_white1=0x7f080b1e;
        /** <p>Value: 0x7f080b1f</p> */
        public static final int triver_tools_refresh_header_loading_white2=0x7f080b1f;
        private drawable() {}
    }

    public static final class id {
        /** <p>Value: 0x7f090cd7</p> */
        public static final int progress_dot1=0x7f090cd7;
        /** <p>Value: 0x7f090cd8</p> */
        public static final int progress_dot2=0x7f090cd8;
        /** <p>Value: 0x7f090cd9</p> */
        public static final int progress_dot3=0x7f090cd9;
        /** <p>Value: 0x7f091456</p> */
        public static final int triver_icon=0x7f091456;
        /** <p>Value: 0x7f09145b</p> */
        public static final int triver_progress=0x7f09145b;
        /** <p>Value: 0x7f09146c</p> */
        public static final int triver_tip=0x7f09146c;
        /** <p>Value: 0x7f091470</p> */
        public static final int triver_webview_id=0x7f091470;
        private id() {}
    }

    public static final class layout {
        /** <p>Value: 0x7f0b05a3</p> */
        public static final int triver_open_refresh_header=0x7f0b05a3;
        /** <p>Value: 0x7f0b05ae</p> */
        public static final int triver_tools_refresh_header=0x7f0b05ae;
        /** <p>Value: 0x7f0b05b3</p> */
        public static final int triver_view_progress_dot=0x7f0b05b3;
        private layout() {}
    }

    public static final class mipmap {
        /** <p>Value: 0x7f0d001a</p> */
        public static final int seek_bkg=0x7f0d001a;
        /** <p>Value: 0x7f0d001b</p> */
        public static final int seekbar_thumb_normal=0x7f0d001b;
        /** <p>Value: 0x7f0d001c</p> */
        public static final int seekbar_thumb_pressed=0x7f0d001c;
        private mipmap() {}
    }

    public static final class raw {
        /** <p>Value: 0x7f0e0002</p> */
        public static final int component=0x7f0e0002;
        private raw() {}
    }

    public static final class string {
        /** <p>Value: 0x7f0f0839</p> */
        public static final int triver_open_pullrefresh_tip=0x7f0f0839;
        /** <p>Value: 0x7f0f083a</p> */
        public static final int triver_open_refresh_tip=0x7f0f083a;
        /** <p>Value: 0x7f0f083b</p> */
        public static final int triver_open_releaserefresh_tip=0x7f0f083b;
        /** <p>Value: 0x7f0f0851</p> */
        public static final int triver_tools_refresh_tip=0x7f0f0851;
        private string() {}
    }

    public static final class style {
        /** <p>Value: 0x7f1001cd</p> */
        public static final int Triver_ProgressBar=0x7f1001cd;
        /** <p>Value: 0x7f10022f</p> */
        public static final int Widget_SeekBar_Normal=0x7f10022f;
        private style() {}
    }

    public static final class styleable {
        /** <p>Value: 0x00000000</p> */
        public static final int ProgressView_progress_dot_margin=0;
        /** <p>Value: 0x00000001</p> */
        public static final int ProgressView_progress_dot_size=1;
        /** <p>Value: 0x00000002</p> */
        public static final int ProgressView_triver_dot_color=2;
        /** <p>Value: 0x00000003</p> */
        public static final int ProgressView_triver_dot_margin=3;
        /** <p>Value: 0x00000004</p> */
        public static final int ProgressView_triver_dot_size=4;
        public static final int[] ProgressView={
                0x7f04028b, 0x7f04028c, 0x7f04044e, 0x7f04044f,
                0x7f040450
        };
        /** <p>Value: 0x00000000</p> */
        public static final int RangeBar_barWeight=0;
        /** <p>Value: 0x00000001</p> */
        public static final int RangeBar_connectingLineColor=1;
        /** <p>Value: 0x00000002</p> */
        public static final int RangeBar_connectingLineWeight=2;
        /** <p>Value: 0x00000003</p> */
        public static final int RangeBar_editBarColor=3;
        /** <p>Value: 0x00000004</p> */
        public static final int RangeBar_thumbColorNormal=4;
        /** <p>Value: 0x00000005</p> */
        public static final int RangeBar_thumbColorPressed=5;
        /** <p>Value: 0x00000006</p> */
        public static final int RangeBar_thumbImageNormal=6;
        /** <p>Value: 0x00000007</p> */
        public static final int RangeBar_thumbImagePressed=7;
        /** <p>Value: 0x00000008</p> */
        public static final int RangeBar_thumbRadius=8;
        /** <p>Value: 0x00000009</p> */
        public static final int RangeBar_tickCount=9;
        /** <p>Value: 0x0000000a</p> */
        public static final int RangeBar_tickHeight=10;
        /** <p>Value: 0x00000000</p> */
        public static final int RoundProgressBar_centreColor=0;
        /** <p>Value: 0x00000001</p> */
        public static final int RoundProgressBar_ringColor=1;
        /** <p>Value: 0x00000002</p> */
        public static final int RoundProgressBar_ringProgressColor=2;
        /** <p>Value: 0x00000003</p> */
        public static final int RoundProgressBar_ringWidth=3;
        public static final int[] RangeBar={
                0x7f040066, 0x7f0400b5, 0x7f0400b6, 0x7f040131,
                0x7f0403e4, 0x7f0403e5, 0x7f0403e6, 0x7f0403e7,
                0x7f0403e8, 0x7f0403ec, 0x7f0403ed
        };
        public static final int[] RoundProgressBar={
                0x7f040097, 0x7f0402b8, 0x7f0402b9, 0x7f0402ba
        };
        private styleable() {}
    }
}
