/*
 * Groups, for each effect, a type key plus the keys and typed getters for its parameter map. Each
 * className is the fully qualified name of a shader class, and EffectAdapter compares item names
 * against it to choose a renderer. The string keys name entries in an EffectConfig's params map.
 * Each getter reads one entry and casts it, so the value must have been stored boxed as the type
 * the getter returns.
 */
package com.taobao.lego.virtualview.effect;

import com.taobao.lego.shader.SmoothMattingShader;
import com.taobao.lego.shader.adjust.SolidShader;
import com.taobao.lego.shader.adjust.ColorAdjustShader;
import com.taobao.lego.shader.adjust.FilterShader;
import com.taobao.lego.shader.adjust.ShapeShader;

import java.util.Map;

public class EffectKeys {
    public static class Filter2 {
        /**
         * The key is derived from the class name when the class loads; for example, a class Foo in
         * package a.b yields "a.b.Foo". Renaming or moving the shader class therefore changes the
         * key.
         */
        public static String className = FilterShader.class.getName();
        public static String path = "filter_path";
        public static String value = "filter_value";

        public static String getPath(Map<String, Object> params) {
            // Returns null when the key is absent; a value that is not a String throws
            // ClassCastException.
            return (String) params.get(path);
        }

        public static Float getValue(Map<String, Object> params) {
            // The return type is a boxed Float, so a missing entry gives null instead of throwing.
            return (Float) params.get(value);
        }
    }

    public static class Shader2 {
        public static String className = SolidShader.class.getName();
    }

    public static class GreenScreen {
        public static String className = ShapeShader.class.getName();
        public static String similarity = "greenScreen_similarity";
        public static String smoothness = "greenScreen_smoothness";
        public static String spill = "greenScreen_spill";
        public static String brightness = "greenScreen_brightness";
        public static String contrast = "greenScreen_contrast";
        public static String gamma = "greenScreen_gamma";
        public static String colorType = "greenScreen_colorType";
        public static String opacity = "greenScreen_opacity";
        public static String colorR = "greenScreen_colorR";
        public static String colorG = "greenScreen_colorG";
        public static String colorB = "greenScreen_colorB";

        public static float getSimilarity(Map<String, Object> params) {
            // The cast to float unboxes a Float. An absent key throws NullPointerException, and a
            // value stored as another type, such as a Double, throws ClassCastException.
            // setGreenScreen stores float arguments, which autobox to Float and so match.
            return (float) params.get(similarity);
        }

        public static float getSmoothness(Map<String, Object> params) {
            return (float) params.get(smoothness);
        }

        public static float getSpill(Map<String, Object> params) {
            return (float) params.get(spill);
        }

        public static float getBrightness(Map<String, Object> params) {
            return (float) params.get(brightness);
        }

        public static float getContrast(Map<String, Object> params) {
            return (float) params.get(contrast);
        }

        public static float getGamma(Map<String, Object> params) {
            return (float) params.get(gamma);
        }

        public static float getOpacity(Map<String, Object> params) {
            return (float) params.get(opacity);
        }

        public static int getColorR(Map<String, Object> params) {
            // The colour and colorType getters follow the same rule with Integer: the value must
            // have been stored as an int, as setGreenScreen does.
            return (int) params.get(colorR);
        }

        public static int getColorG(Map<String, Object> params) {
            return (int) params.get(colorG);
        }

        public static int getColorB(Map<String, Object> params) {
            return (int) params.get(colorB);
        }

        public static int getColorType(Map<String, Object> params) {
            return (int) params.get(colorType);
        }
    }

    public static class Mask {
        public static String className = SmoothMattingShader.class.getName();
        public static String byteBuffer = "mask_byteBuffer";
        public static String width = "mask_width";
        public static String height = "mask_height";
        public static String smoothMatting = "mask_smoothMatting";

        public static float getSmoothMatting(Map<String, Object> params) {
            // Reads the smoothing strength that setMask stores. The mask buffers themselves do not
            // go through this map; they travel as MaskData.
            return (float) params.get(smoothMatting);
        }
    }

    public static class ImageAdjustment {
        /**
         * The nine keys below follow the same rules as the green-screen keys: each getter unboxes
         * a Float, so a key must be present and hold a float.
         */
        public static String className = ColorAdjustShader.class.getName();
        public static String exposure = "imageAdjustment_exposure";
        public static String brightness = "imageAdjustment_brightness";
        public static String contrast = "imageAdjustment_contrast";
        public static String saturation = "imageAdjustment_saturation";
        public static String shadows = "imageAdjustment_shadows";
        public static String highlights = "imageAdjustment_highlights";
        public static String vibrance = "imageAdjustment_vibrance";
        public static String temperature = "imageAdjustment_temperature";
        public static String tint = "imageAdjustment_tint";

        public static float getExposure(Map<String, Object> params) {
            return (float) params.get(exposure);
        }

        public static float getBrightness(Map<String, Object> params) {
            return (float) params.get(brightness);
        }

        public static float getContrast(Map<String, Object> params) {
            return (float) params.get(contrast);
        }

        public static float getSaturation(Map<String, Object> params) {
            return (float) params.get(saturation);
        }

        public static float getShadows(Map<String, Object> params) {
            return (float) params.get(shadows);
        }

        public static float getHighlights(Map<String, Object> params) {
            return (float) params.get(highlights);
        }

        public static float getVibrance(Map<String, Object> params) {
            return (float) params.get(vibrance);
        }

        public static float getTemperature(Map<String, Object> params) {
            return (float) params.get(temperature);
        }

        public static float getTint(Map<String, Object> params) {
            return (float) params.get(tint);
        }
    }
}
