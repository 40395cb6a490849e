/*
 * Groups GLSL vertex and fragment source pairs read from assets. Each nested class reads its two
 * files when it is first used, following Java class initialization, not when ShaderSource itself
 * loads.
 */
package com.taobao.lego.utils;

public class ShaderSource {

    public static class GreenScreen {
        /**
         * Both strings are fixed for the life of the process once GreenScreen is first touched.
         */
        public static final String VS = RenderFileUtil.getShaderFromAssets("shader/greenscreen_vertex.glsl");
        public static final String FS = RenderFileUtil.getShaderFromAssets("shader/greenscreen_fragmentv2.glsl");
    }

    public static class HorizontalMask {
        public static final String VS = RenderFileUtil.getShaderFromAssets("shader/horizontalmask_vertex.glsl");
        public static final String FS = RenderFileUtil.getShaderFromAssets("shader/horizontalmask_fragment.glsl");
    }

    public static class Mask{
        public static final String VS = RenderFileUtil.getShaderFromAssets("shader/mask_vertex.glsl");
        public static final String FS = RenderFileUtil.getShaderFromAssets("shader/mask_fragment.glsl");
    }

    public static class ImageAdjustment {
        public static final String VS = RenderFileUtil.getShaderFromAssets("shader/imageadjustment_vertex.glsl");
        public static final String FS = RenderFileUtil.getShaderFromAssets("shader/imageadjustment_fragment.glsl");
    }

}
