package com.example.split_api;

public final class R {

    public final static class style {


        public final static int feature_default_dialog = 2131755600;

        private style() {
        }
    }


    public final static class layout {


        public final static int feature_install_progress = 2131427611;

        private layout() {
        }
    }


    public final static class id {
        public final static int at_circularProgress = 2131296742;


        private id() {
        }
    }


    public final static class drawable {


        public final static int waitview = 2131233649;


        private drawable() {
        }
    }


}
