package com.alibaba.triver.embed.camera;

public final class R {

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0f0151;
    }

    public static final class layout {
        private layout() {
        }

        public static final int triver_surface_view = 0x7f0b05ab;
        public static final int triver_texture_view = 0x7f0b05ac;
        public static final int triver_gl_texture_view = 0x7f0b058f;
    }


    public static final class id {
        private id() {
        }

        public static final int surface_view = 0x7f090f37;
        public static final int gl_texture_view = 0x7f09065a;
        public static final int texture_view = 0x7f091329;
        public static final int total = 0x7f0913f2;
        public static final int backend = 0x7f09021a;
    }
}
