/*
 * Turns a JSON object of green-screen settings into a flat holder with public fields, then turns
 * some of those fields into values another part of the code can use. create reads each known key.
 * It scales fractional inputs into integer ranges. Any key that is absent leaves its field at a
 * sentinel or at null. getColorIndex maps the screen type string to a small index, and
 * getCustomHexColor turns the R, G and B fields into a "#RRGGBB" string. toString prints every
 * field for the log line written at the end of create.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.greenNew;

import android.graphics.Color;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;

import java.util.HashMap;
import java.util.Map;

public class GreenSettingParams {

    private static final String TAG = "GreenSettingParams";

    /**
     * Sentinel for int fields that the input never set. A key absent from the JSON leaves its
     * field at -1, and getCustomHexColor checks for this value on the R, G and B trio.
     */
    public static final int PRAM_INT_DEFAULT_VALUE = -1;

    public static final String GREEN_SCREEN_TYPE = "GreenScreenType";
    public static final String GREEN_SCREEN_R = "GreenScreenR";
    public static final String GREEN_SCREEN_G = "GreenScreenG";
    public static final String GREEN_SCREEN_B = "GreenScreenB";
    public static final String GREEN_SCREEN_SPILL= "GreenScreenSpill";
    public static final String GREEN_SCREEN_DESHADOW = "GreenScreenDeshadow";
    public static final String GREEN_SCREEN_YELLOW_PROTECT = "GreenScreenYellowProtect";
    public static final String GREEN_SCREEN_FACE_PROTECT = "GreenScreenFaceProtect";
    public static final String GREEN_SCREEN_SMOOTHNESS = "GreenScreenSmoothness";
    public static final String GREEN_SCREEN_SIMILARITY = "GreenScreenSimilarity";
    public static final String GREEN_SCREEN_CORROSION_INTENSITY = "GreenScreenCorrosionIntensity";
    public static final String GREEN_SCREEN_ENABLE_UNMASK = "GreenScreenEnableUnmask";
    public static final String GREEN_SCREEN_UNMASK = "GreenScreenUnmask";

    private static final String GREEN_SCREEN_TYPE_OTHER = "other";
    private static final String GREEN_SCREEN_TYPE_GREEN = "green";
    private static final String GREEN_SCREEN_TYPE_BLUE = "blue";

    /**
     * The type and unmask fields stay null when their keys are missing.
     */
    public String GreenScreenType = null;
    public int GreenScreenR = PRAM_INT_DEFAULT_VALUE;
    public int GreenScreenG = PRAM_INT_DEFAULT_VALUE;
    public int GreenScreenB = PRAM_INT_DEFAULT_VALUE;
    public int GreenScreenSpill = PRAM_INT_DEFAULT_VALUE;
    public int GreenScreenDeshadow = PRAM_INT_DEFAULT_VALUE;
    public int GreenScreenYellowProtect = PRAM_INT_DEFAULT_VALUE;
    public int GreenScreenFaceProtect = PRAM_INT_DEFAULT_VALUE;
    public int GreenScreenSmoothness = PRAM_INT_DEFAULT_VALUE;
    public int GreenScreenSimilarity = PRAM_INT_DEFAULT_VALUE;
    public int GreenScreenCorrosionIntensity = PRAM_INT_DEFAULT_VALUE;
    public int GreenScreenEnableUnmask = PRAM_INT_DEFAULT_VALUE;
    public String GreenScreenUnmask = null;

    /**
     * Returns null instead of throwing when params is null or a value cannot be read as a number.
     * Every step runs inside the try, so one bad key discards the whole result.
     */
    public static GreenSettingParams create(JSONObject params) {
        try {
            GreenSettingParams result = new GreenSettingParams();
            if (params.containsKey(GreenSettingParams.GREEN_SCREEN_TYPE)) {
                result.GreenScreenType = params.getString(GreenSettingParams.GREEN_SCREEN_TYPE);
            }
            if (params.containsKey(GreenSettingParams.GREEN_SCREEN_R)) {
                // Colour channels arrive as fractions, are scaled to 0–255 and are truncated by
                // the int cast. For example, 0.5 gives 127.5, which is stored as 127. Values above
                // 1 are not clamped here.
                result.GreenScreenR = (int)(255 * params.getFloatValue(GreenSettingParams.GREEN_SCREEN_R));
            }
            if (params.containsKey(GreenSettingParams.GREEN_SCREEN_G)) {
                result.GreenScreenG = (int)(255 * params.getFloatValue(GreenSettingParams.GREEN_SCREEN_G));
            }
            if (params.containsKey(GreenSettingParams.GREEN_SCREEN_B)) {
                result.GreenScreenB = (int)(255 * params.getFloatValue(GreenSettingParams.GREEN_SCREEN_B));
            }
            if (params.containsKey(GreenSettingParams.GREEN_SCREEN_SPILL)) {
                // Spill, deshadow, smoothness and similarity are scaled by 100 instead, so 0.25
                // becomes 25. Face protect, corrosion intensity, yellow protect and the unmask
                // switch are read as plain ints without scaling.
                result.GreenScreenSpill = (int)(100 * params.getFloatValue(GreenSettingParams.GREEN_SCREEN_SPILL));
            }
            if (params.containsKey(GreenSettingParams.GREEN_SCREEN_DESHADOW)) {
                result.GreenScreenDeshadow = (int)(100 * params.getFloatValue(GreenSettingParams.GREEN_SCREEN_DESHADOW));
            }
            if (params.containsKey(GreenSettingParams.GREEN_SCREEN_FACE_PROTECT)) {
                result.GreenScreenFaceProtect = params.getIntValue(GreenSettingParams.GREEN_SCREEN_FACE_PROTECT);
            }
            if (params.containsKey(GreenSettingParams.GREEN_SCREEN_CORROSION_INTENSITY)) {
                result.GreenScreenCorrosionIntensity = params.getIntValue(GreenSettingParams.GREEN_SCREEN_CORROSION_INTENSITY);
            }
            if (params.containsKey(GreenSettingParams.GREEN_SCREEN_SMOOTHNESS)) {
                result.GreenScreenSmoothness = (int)(100 * params.getFloatValue(GreenSettingParams.GREEN_SCREEN_SMOOTHNESS));
            }
            if (params.containsKey(GreenSettingParams.GREEN_SCREEN_SIMILARITY)) {
                result.GreenScreenSimilarity = (int)(100 * params.getFloatValue(GreenSettingParams.GREEN_SCREEN_SIMILARITY));
            }
            if (params.containsKey(GreenSettingParams.GREEN_SCREEN_YELLOW_PROTECT)) {
                result.GreenScreenYellowProtect = params.getIntValue(GreenSettingParams.GREEN_SCREEN_YELLOW_PROTECT);
            }
            if (params.containsKey(GREEN_SCREEN_ENABLE_UNMASK)) {
                result.GreenScreenEnableUnmask = params.getIntValue(GreenSettingParams.GREEN_SCREEN_ENABLE_UNMASK);
            }
            // Unlike the other keys, this one has no containsKey check. A missing key makes
            // getJSONArray return null, so the field stays null. A present array is kept as its
            // JSON text, not as parsed elements.
            JSONArray jsonArray = params.getJSONArray(GREEN_SCREEN_UNMASK);
            if (jsonArray != null) {
                result.GreenScreenUnmask = jsonArray.toString();
            }
            // The message is built from toString below, so it lists every field after parsing.
            TLiveLogger.logError(TAG, "创建 GreenSettingParams 成功: " + result);

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps "other" to 1, "green" to 2 and "blue" to 3. A null type or any other string falls back
     * to 2, the same index as green.
     */
    public int getColorIndex() {
        Integer integer = sType2IndexMap.get(GreenScreenType);
        if (integer == null) {
            return 2;
        }
        return integer;
    }

    /**
     * 获取自定义颜色
     */
    public String getCustomHexColor() {
        // An all-zero trio returns null, and so does the all-unset trio checked next, so neither
        // case produces a colour string.
        if (this.GreenScreenR == 0 && this.GreenScreenG == 0 && this.GreenScreenB == 0) {
            return null;
        }
        if (this.GreenScreenR == PRAM_INT_DEFAULT_VALUE && this.GreenScreenG == PRAM_INT_DEFAULT_VALUE
                && this.GreenScreenB == PRAM_INT_DEFAULT_VALUE) {
            return null;
        }
        // For example, R=255, G=0, B=128 gives "#FF0080".
        return intToHexColor(Color.rgb(this.GreenScreenR, this.GreenScreenG, this.GreenScreenB));
    }

    /**
     * Uses double-brace initialization: an anonymous HashMap subclass is filled in its instance
     * initializer. It is built once, when the class loads.
     */
    private static final Map<String, Integer> sType2IndexMap = new HashMap<String, Integer>() {{
        put(GREEN_SCREEN_TYPE_OTHER, 1);
        put(GREEN_SCREEN_TYPE_GREEN, 2);
        put(GREEN_SCREEN_TYPE_BLUE, 3);
    }};

    private String intToHexColor(int color) {
        // Color.rgb sets alpha to 0xFF. Masking with 0xFFFFFF drops the alpha, and %06X pads to
        // six uppercase hex digits, so 0xFF0000FF becomes "#0000FF".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    @Override
    public String toString() {
        return "GreenSettingParams{" +
                "GreenScreenType='" + GreenScreenType + '\'' +
                ", GreenScreenR=" + GreenScreenR +
                ", GreenScreenG=" + GreenScreenG +
                ", GreenScreenB=" + GreenScreenB +
                ", GreenScreenSpill=" + GreenScreenSpill +
                ", GreenScreenDeshadow=" + GreenScreenDeshadow +
                ", GreenScreenYellowProtect=" + GreenScreenYellowProtect +
                ", GreenScreenFaceProtect=" + GreenScreenFaceProtect +
                ", GreenScreenSmoothness=" + GreenScreenSmoothness +
                ", GreenScreenSimilarity=" + GreenScreenSimilarity +
                ", GreenScreenCorrosionIntensity=" + GreenScreenCorrosionIntensity +
                ", GreenScreenEnableUnmask=" + GreenScreenEnableUnmask +
                ", GreenScreenUnmask=" + GreenScreenUnmask +
                '}';
    }
}
