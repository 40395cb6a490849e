package com.example.plugin;

public final class R {

    public final static class styleable {


        public final static int[] SinglePointTouchView = {2130968865, 2130968866, 2130968867, 2130968887, 2130968940, 2130968941, 2130968942, 2130968973, 2130969183, 2130969184};
        public final static int SinglePointTouchView_degree = 0;
        public final static int SinglePointTouchView_deleteDrawable = 1;
        public final static int SinglePointTouchView_deleteLocation = 2;
        public final static int SinglePointTouchView_editable = 3;
        public final static int SinglePointTouchView_frameColor = 4;
        public final static int SinglePointTouchView_framePadding = 5;
        public final static int SinglePointTouchView_frameWidth = 6;
        public final static int SinglePointTouchView_imageScale = 7;
        public final static int SinglePointTouchView_operationDrawable = 8;
        public final static int SinglePointTouchView_operationLocation = 9;

        private styleable() {
        }
    }

    public final static class id {


        public final static int left_bottom = 2131298671;

        public final static int left_top = 2131298678;

        public final static int ly_container_cover = 2131298952;

        public final static int right_bottom = 2131299718;
        public final static int right_top = 2131299727;

        private id() {
        }
    }

    public final static class drawable {
        public final static int rect = 2131232182;

        public final static int round = 2131232188;
        public final static int bg = 2131231046;
        public final static int icon_del = 2131231524;
        public final static int icon_edit = 2131231525;
        public final static int icon_scale = 2131231560;

        private drawable() {
        }
    }

    public final static class attr {


        public final static int degree = 2130968865;
        public final static int deleteDrawable = 2130968866;
        public final static int deleteLocation = 2130968867;

        public final static int editable = 2130968887;


        public final static int frameColor = 2130968940;
        public final static int framePadding = 2130968941;
        public final static int frameWidth = 2130968942;
        public final static int imageScale = 2130968973;
        public final static int operationDrawable = 2130969183;
        public final static int operationLocation = 2130969184;


        private attr() {
        }
    }


}
