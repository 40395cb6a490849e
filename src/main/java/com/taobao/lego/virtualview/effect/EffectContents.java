/*
 * Defines, for each shader effect, a type key and the string keys under which that effect's
 * parameters sit in a Map<String, Object>, with static readers that cast each parameter back out.
 * Each type key is the fully qualified name of a shader description class, so the string alone
 * tells which shader an effect entry belongs to. EffectHelper writes maps with these keys and the
 * readers pull values out, so both sides must agree on the key and on the boxed type: Float for
 * most values, and Integer for the green-screen color channels and color type.
 */
package com.taobao.lego.virtualview.effect;

import com.taobao.lego.shader.MaskShaderDescrible;
import com.taobao.lego.shader.effect.FilterTShaderDescrible;
import com.taobao.lego.shader.effect.FourPartShaderDescrible;
import com.taobao.lego.shader.effect.GreenScreenShaderDescrible;
import com.taobao.lego.shader.effect.ImageAdjustmentDescrible;

import java.util.Map;

public class EffectContents {

    /**
     * Keys for the nine image adjustment parameters; every reader in this group expects a Float.
     */
    public static class ImageAdjustment {
        /**
         * The key is derived from the describing class's name, so renaming or moving that class
         * changes the key, and any map or list entry holding the old string stops matching.
         */
        public static String ImageAdjustment_Type = ImageAdjustmentDescrible.class.getName();

        public static String ImageAdjustment_Exposure = "imageAdjustment_exposure";
        public static String ImageAdjustment_Brightness = "imageAdjustment_brightness";
        public static String ImageAdjustment_Contrast = "imageAdjustment_contrast";
        public static String ImageAdjustment_Saturation = "imageAdjustment_saturation";
        public static String ImageAdjustment_Shadows = "imageAdjustment_shadows";
        public static String ImageAdjustment_Highlights = "imageAdjustment_highlights";
        public static String ImageAdjustment_Vibrance = "imageAdjustment_vibrance";
        public static String ImageAdjustment_Temperature = "imageAdjustment_temperature";
        public static String ImageAdjustment_Tint = "imageAdjustment_tint";


        /**
         * Casts to Float, then unboxes to float: a missing key yields null and a
         * NullPointerException, and a value stored as Double or Integer raises a
         * ClassCastException, so writers must put float values.
         */
        public static float mapTransToExposure(Map<String, Object> data) {
            return (Float) data.get(ImageAdjustment_Exposure);
        }

        public static float mapTransToBrightness(Map<String, Object> data) {
            return (Float) data.get(ImageAdjustment_Brightness);
        }

        public static float mapTransToContrast(Map<String, Object> data) {
            return (Float) data.get(ImageAdjustment_Contrast);
        }

        public static float mapTransToSaturation(Map<String, Object> data) {
            return (Float) data.get(ImageAdjustment_Saturation);
        }

        public static float mapTransToShadows(Map<String, Object> data) {
            return (Float) data.get(ImageAdjustment_Shadows);
        }

        public static float mapTransToHighlights(Map<String, Object> data) {
            return (Float) data.get(ImageAdjustment_Highlights);
        }

        public static float mapTransToVibrance(Map<String, Object> data) {
            return (Float) data.get(ImageAdjustment_Vibrance);
        }

        public static float mapTransToTemperature(Map<String, Object> data) {
            return (Float) data.get(ImageAdjustment_Temperature);
        }

        public static float mapTransToTint(Map<String, Object> data) {
            return (Float) data.get(ImageAdjustment_Tint);
        }
    }

    /**
     * Keys for the green-screen parameters; seven of them are read as Float and the three color
     * channels plus the color type as Integer.
     */
    public static class GreenScreen {
        public static String GreenScreen_Type = GreenScreenShaderDescrible.class.getName();

        public static String GreenScreen_Similarity = "greenScreen_similarity";
        public static String GreenScreen_Smoothness = "greenScreen_smoothness";
        public static String GreenScreen_Spill = "greenScreen_spill";
        public static String GreenScreen_Brightness = "greenScreen_brightness";
        public static String GreenScreen_Contrast = "greenScreen_contrast";
        public static String GreenScreen_Gamma = "greenScreen_gamma";
        public static String GreenScreen_ColorType = "greenScreen_colorType";
        public static String GreenScreen_Opacity = "greenScreen_opacity";
        public static String GreenScreen_ColorR = "greenScreen_colorR";
        public static String GreenScreen_ColorG = "greenScreen_colorG";
        public static String GreenScreen_ColorB = "greenScreen_colorB";


        /**
         * Like the other float readers, throws on a missing key because null cannot be unboxed.
         */
        public static float mapTransToSimilarity(Map<String, Object> data) {
            return (Float) data.get(GreenScreen_Similarity);
        }

        public static float mapTransToSmoothness(Map<String, Object> data) {
            return (Float) data.get(GreenScreen_Smoothness);
        }

        public static float mapTransToSpill(Map<String, Object> data) {
            return (Float) data.get(GreenScreen_Spill);
        }

        public static float mapTransToBrightness(Map<String, Object> data) {
            return (Float) data.get(GreenScreen_Brightness);
        }

        public static float mapTransToContrast(Map<String, Object> data) {
            return (Float) data.get(GreenScreen_Contrast);
        }

        public static float mapTransToGamma(Map<String, Object> data) {
            return (Float) data.get(GreenScreen_Gamma);
        }

        public static float mapTransToOpacity(Map<String, Object> data) {
            return (Float) data.get(GreenScreen_Opacity);
        }

        /**
         * The color channels are read as Integer, unlike the other green-screen values, so they
         * must be stored as int; a float stored here fails the cast.
         */
        public static int mapTransToColorR(Map<String, Object> data) {
            return (Integer) data.get(GreenScreen_ColorR);
        }

        public static int mapTransToColorG(Map<String, Object> data) {
            return (Integer) data.get(GreenScreen_ColorG);
        }

        public static int mapTransToColorB(Map<String, Object> data) {
            return (Integer) data.get(GreenScreen_ColorB);
        }

        /**
         * The color type is also an Integer and is read with the same cast and unboxing rules as
         * the channels.
         */
        public static int mapTransToColorType(Map<String, Object> data) {
            return (Integer) data.get(GreenScreen_ColorType);
        }
    }

    /**
     * Only the smoothMatting value has a reader here; EffectHelper sends the mask buffers and
     * their sizes to the mask process queue as MaskData rather than into the parameter map.
     */
    public static class Mask {
        public static String Mask_Type = MaskShaderDescrible.class.getName();

        public static String Mask_byteBuffer = "mask_byteBuffer";
        public static String Mask_width = "mask_width";
        public static String Mask_height = "mask_height";
        public static String Mask_smoothMatting = "mask_smoothMatting";


        /**
         * Expects a Float; a missing key throws on unboxing.
         */
        public static float mapTransToSmoothMatting(Map<String, Object> data) {
            return (Float) data.get(Mask_smoothMatting);
        }
    }

    /**
     * Carries only a type key, with no parameter keys or readers.
     */
    public static class FourPart {
        public static String FourPart_Type = FourPartShaderDescrible.class.getName();
    }


    /**
     * Keys for a filter given by a path and a strength value.
     */
    public static class FilterT {
        public static String Filter_Type = FilterTShaderDescrible.class.getName();

        public static String Filter_Path = "filter_path";
        public static String Filter_Value = "filter_value";

        /**
         * Casting null to String does not throw, so a missing path comes back as null.
         */
        public static String mapTransToPath(Map<String, Object> data) {
            return (String) data.get(Filter_Path);
        }

        /**
         * Returns the boxed Float without unboxing, so a missing value comes back as null instead
         * of throwing, unlike the float readers above.
         */
        public static Float mapTransToValue(Map<String, Object> data) {
            return (Float) data.get(Filter_Value);
        }
    }
}
