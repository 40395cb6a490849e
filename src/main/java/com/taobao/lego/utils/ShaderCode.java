/*
 * Holds vertex and fragment GLSL source pairs loaded from assets through
 * BitmapLoader.readAssetText into static constants. Each nested class is initialized on its own,
 * so its two files are read on first access to that class, not when ShaderCode loads.
 */
package com.taobao.lego.utils;

public class ShaderCode {
    /**
     * Each nested class pairs a vertex source (VS) with its matching fragment source (FS) from the
     * same shader folder.
     */
    public static class Sources {
        public static final String VS = BitmapLoader.readAssetText("shader/imageadjustment_vertex.glsl");
        public static final String FS = BitmapLoader.readAssetText("shader/imageadjustment_fragment.glsl");
    }

    public static class MaskShaders {
        public static final String VS = BitmapLoader.readAssetText("shader/mask_vertex.glsl");
        public static final String FS = BitmapLoader.readAssetText("shader/mask_fragment.glsl");
    }

    public static class HorizontalMaskShaders {
        public static final String VS = BitmapLoader.readAssetText("shader/horizontalmask_vertex.glsl");
        public static final String FS = BitmapLoader.readAssetText("shader/horizontalmask_fragment.glsl");
    }

    public static class GreenScreenShaders {
        public static final String VS = BitmapLoader.readAssetText("shader/greenscreen_vertex.glsl");
        /**
         * The green screen pair takes its fragment source from the file with the v2 suffix.
         */
        public static final String FS = BitmapLoader.readAssetText("shader/greenscreen_fragmentv2.glsl");
    }

    /** MaskEffectCompat's local video: a side-by-side alpha video drawn with its alpha. */
    public static class Texture {
        public static final String VS = BitmapLoader.readAssetText("shader/texture_vertex.glsl");
        public static final String FS = BitmapLoader.readAssetText("shader/texture_fragment.glsl");
    }
}
