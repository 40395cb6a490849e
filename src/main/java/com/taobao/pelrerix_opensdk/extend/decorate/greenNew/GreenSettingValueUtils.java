/*
 * Stores green-screen keying settings in app preferences and pushes them to the green-screen
 * plugin as render parameters. Most keying values are kept per screen type under the key plus "_"
 * plus the type, where the type string comes from the saved color selection through getSelectType.
 * Reads fall back to per-type defaults loaded by setupGreenSettingDefaultParams, or to built-in
 * defaults. saveAndApplyGreenParams writes a received parameter set and, when the plugin is
 * present, enabled and laid out, calls apply, which reads everything back and scales it for the
 * plugin. upgradeOldData copies values saved under the older untyped keys into typed keys once,
 * guarded by a stored version number, and the static mEnable flag carries the last on/off state
 * between the apply overloads and saveAndApplyGreenParams.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.greenNew;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.extend.decorate.greenNew.unMark.UnMarkDataRatio;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_plugin.compat.GreenScreenRaceCompat;

import java.util.HashMap;
import java.util.Map;

public class GreenSettingValueUtils {

    private static final String TAG = "GreenSettingValueUtils";

    /**
     * Hex color string that apply sends to the plugin only when the color selection is 1; the
     * other selections use fixed colors.
     */
    public static final String KEY_GREEN_SET_COLOR = "green_set_color";
    /**
     * A stored value of -1 or no stored value means no selection has been made.
     */
    public static final String KEY_GREEN_SET_COLOR_SELECT = "green_set_color_select"; // 自定义 1，绿幕 2，蓝幕 3
    public static final String KEY_GREEN_SET_SHADOW = "green_set_shadow"; //去阴影
    /**
     * Setters never write these keys bare: they append "_" plus the type, so the green threshold
     * lives under green_set_threshold_green. upgradeOldData reads the bare threshold, smoothness,
     * opacity, corrosion and yellow-protect keys only to migrate them.
     */
    public static final String KEY_GREEN_SET_Threshold = "green_set_threshold"; // 阈值
    public static final String KEY_GREEN_SET_Smoothness = "green_set_smoothness"; // 平滑
    public static final String KEY_GREEN_SET_Opacity = "green_set_opacity"; // 光谱反射

    public static final String KEY_GREEN_SET_Corrosion_Intensity = "green_set_corrosion_intensity";
    public static final String KEY_GREEN_SET_Yellow_Protect = "green_set_yellow_protect";
    public static final String KEY_GREEN_SET_Face_Protect = "green_set_face_protect";
    /**
     * Brightness and contrast are stored once for all types, not per type, and both default to 0.
     */
    public static final String KEY_GREEN_SET_Brightness = "green_set_brightness"; // 亮度
    public static final String KEY_GREEN_SET_Contrast = "green_set_contrast"; //对比度

    // 不需要区分类型存一个就行
    public static final String KEY_GREEN_SET_VERSION = "green_set_version"; // 存储数据升级控制
    /**
     * Holds ratio-based unmask-region data, which getUnMaskData converts for the current view size
     * on every read.
     */
    public static final String KEY_GREEN_SET_UNMASK_DATA = "green_set_unmask_data";
    public static final String KEY_GREEN_SET_UNMASK_ENABLE = "green_set_unmask_enable";

    // 默认参数
    public static Map<String, GreenSettingParams> sGreenSettingDefaultParamsMap = new HashMap<>();

    /**
     * Last value passed to the three-argument apply. It starts true, so received parameters reach
     * the plugin before any explicit toggle, and saveAndApplyGreenParams only saves without
     * pushing while it is false.
     */
    public static boolean mEnable = true;

    /**
     * The string is stored exactly as given; getUnMaskData later treats it as ratio parameters.
     */
    public static void setUnMaskData(Context context, String unMaskData) {
        PreferenceUtils.putString(context, KEY_GREEN_SET_UNMASK_DATA, unMaskData);
    }

    /**
     * Reads the stored ratio config, using an empty string when none is saved, and has
     * UnMarkDataRatio.radio2RealConfig turn it into a config for the given width and height. apply
     * passes the plugin's decor view width and height here.
     */
    public static String getUnMaskData(Context context, int widthRatio, int heightRatio) {
        String radioConfig = PreferenceUtils.getStringOrDefault(context, KEY_GREEN_SET_UNMASK_DATA, "");
        // 缓存的是比例参数，需要转换为实际参数下发给 Race
        String realConfig = UnMarkDataRatio.radio2RealConfig(radioConfig, widthRatio, heightRatio);
        TLiveLogger.logError(TAG, "免扣区配置参数转换，比例参数转换实际参数：" + radioConfig
                + ", \nwidth: " + widthRatio + ", height: " + heightRatio + ", realConfig: " + realConfig);
        return realConfig;
    }

    public static void setUnMaskEnable(Context context, boolean enable) {
        PreferenceUtils.putBoolean(context, KEY_GREEN_SET_UNMASK_ENABLE, enable);
    }

    public static boolean getUnMaskEnable(Context context) {
        return PreferenceUtils.getBooleanOrDefault(context, KEY_GREEN_SET_UNMASK_ENABLE, true);
    }

    // 自定义颜色
    public static void setColor(Context context, String color) {
        PreferenceUtils.putString(context, KEY_GREEN_SET_COLOR, color);
    }

    public static String getColor(Context context) {
        // White is returned when no custom color has been saved.
        return PreferenceUtils.getStringOrDefault(context, KEY_GREEN_SET_COLOR, "#FFFFFF");
    }

    public static void setColorSelect(Context context, int index) {
        PreferenceUtils.putInt(context, KEY_GREEN_SET_COLOR_SELECT, index);
    }

    public static int getColorSelect(Context context) {
        // -1 is returned when nothing is stored. getSelectType maps -1 to "green", and apply then
        // leaves the plugin's key color unchanged.
        return PreferenceUtils.getInt2(context, KEY_GREEN_SET_COLOR_SELECT, -1);
    }

    // 阈值，色彩相似度
    public static void setThreshold(Context context, String type, int threshold) {
        // Every per-type setter builds its key the same way, so the type string must match what
        // getSelectType returns for apply to read the value back.
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Threshold + "_" + type, threshold);
    }

    public static int getThreshold(Context context, String type) {
        // Falls back to the type's default similarity. With no loaded defaults for the type, this
        // is 40, which apply sends as 0.4.
        return PreferenceUtils.getInt2(context, KEY_GREEN_SET_Threshold + "_" + type, getGreenSettingDefaultParam(type).GreenScreenSimilarity);
    }

    // 平滑，边缘虚化
    public static void setSmoothness(Context context, String type, int smoothness) {
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Smoothness + "_" + type, smoothness);
    }

    public static int getSmoothness(Context context, String type) {
        return PreferenceUtils.getInt2(context, KEY_GREEN_SET_Smoothness + "_" + type, getGreenSettingDefaultParam(type).GreenScreenSmoothness);
    }

    // 亮度
    public static void setBrightness(Context context, int brightness) {
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Brightness, brightness);
    }

    public static int getBrightness(Context context) {
        // 0 is used when no value has been saved, so apply sends 0.0.
        return PreferenceUtils.getInt2(context, KEY_GREEN_SET_Brightness, 0);
    }

    public static int getGreenScreenStorageVersion(Context context) {
        // Version 1 is assumed when nothing is stored, which makes upgradeOldData migrate on its
        // first run.
        return PreferenceUtils.getInt2(context, KEY_GREEN_SET_VERSION, 1);
    }

    public static void setGreenScreenStorageVersion(Context context, int version) {
        PreferenceUtils.putInt(context, KEY_GREEN_SET_VERSION, version);
    }

    // 对比度
    public static void setContrast(Context context, int contrast) {
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Contrast, contrast);
    }

    public static int getContrast(Context context) {
        return PreferenceUtils.getInt2(context, KEY_GREEN_SET_Contrast, 0);
    }

    public static void setOpacity(Context context, String type, int opacity) {
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Opacity + "_" + type, opacity);
    }

    public static int getOpacity(Context context, String type) {
        // Stored under the opacity key, but its default comes from GreenScreenSpill, and
        // saveAndApplyGreenParams writes it from that field too.
        return PreferenceUtils.getInt2(context, KEY_GREEN_SET_Opacity + "_" + type, getGreenSettingDefaultParam(type).GreenScreenSpill);
    }

    // 去阴影
    public static void setShadow(Context context, String type, int shadow) {
        PreferenceUtils.putInt(context, KEY_GREEN_SET_SHADOW + "_" + type, shadow);
    }

    public static int getShadow(Context context, String type) {
        // The default comes from GreenScreenDeshadow, which is 0 in the built-in defaults.
        return PreferenceUtils.getInt2(context, KEY_GREEN_SET_SHADOW + "_" + type, getGreenSettingDefaultParam(type).GreenScreenDeshadow);
    }

    // 腐蚀强度
    public static void setCorrosionIntensity(Context context, String type, int corrosionIntensity) {
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Corrosion_Intensity + "_" + type, corrosionIntensity);
    }

    public static int getCorrosionIntensity(Context context, String type) {
        return PreferenceUtils.getInt2(context, KEY_GREEN_SET_Corrosion_Intensity + "_" + type,
                getGreenSettingDefaultParam(type).GreenScreenCorrosionIntensity);
    }

    // 黄色保护
    public static void setYellowProtect(Context context, String type, int yellowProtect) {
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Yellow_Protect + "_" + type, yellowProtect);
    }

    public static int getFaceProtect(Context context, String type) {
        // The default comes from GreenScreenFaceProtect, which is 0 in the built-in defaults.
        return PreferenceUtils.getInt2(context, KEY_GREEN_SET_Face_Protect + "_" + type, getGreenSettingDefaultParam(type).GreenScreenFaceProtect);
    }

    // 人像保护
    public static void setFaceProtect(Context context, String type, int faceProtect) {
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Face_Protect + "_" + type, faceProtect);
    }

    public static int getYellowProtect(Context context, String type) {
        return PreferenceUtils.getInt2(context, KEY_GREEN_SET_Yellow_Protect + "_" + type, getGreenSettingDefaultParam(type).GreenScreenYellowProtect);
    }

    // 解析接口下发的各绿幕类型默认参数，按 GreenScreenType 存入 sGreenSettingDefaultParamsMap
    public static void setupGreenSettingDefaultParams(JSONArray arr) {
        // A null or empty array leaves any defaults that were loaded earlier in place.
        if (arr == null || arr.isEmpty()) {
            return;
        }
        TLiveLogger.logDebug(TAG, "接口下发 GreenSettingDefaultParams 参数数组 " + arr);
        // Each entry needs a non-empty GreenScreenType and a non-empty Params object, or it is
        // skipped. A later entry with the same type replaces an earlier one in the map.
        for (int i = 0; i < arr.size(); i++) {
            JSONObject item = arr.getJSONObject(i);
            String type = item.getString("GreenScreenType");
            JSONObject params = item.getJSONObject("Params");
            if (TextUtils.isEmpty(type) || params == null || params.isEmpty()) {
                continue;
            }
            // 填充一下 GreenScreenType，方便 GreenSettingParams.create 构造参数实体
            params.put("GreenScreenType", type);
            GreenSettingParams param = GreenSettingParams.create(params);
            sGreenSettingDefaultParamsMap.put(type, param);
        }
    }

    /**
     * Scans mediaSdkConfigList for the first entry whose type is GreenScreenParams and builds
     * parameters from its config object. It returns null when no entry matches, when that entry
     * has no config, or when any step throws, which is logged.
     */
    public static GreenSettingParams parseFromMediaSDK(String config) {
        try {
            JSONArray array = JSON.parseObject(config).getJSONArray("mediaSdkConfigList");
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                if ("GreenScreenParams".equals(item.getString("type"))) {
                    JSONObject params = item.getJSONObject("config");
                    // Stops at the first matching entry even when its config is missing, so later
                    // entries are never checked.
                    if (params == null) {
                        return null;
                    }
                    GreenSettingParams param = GreenSettingParams.create(params);
                    TLiveLogger.logError(TAG, "解析 MediaSDK onMediasdkConfigNotify 成功：" + param);
                    return param;
                }
            }
        } catch (Exception e) {
            TLiveLogger.logErrorWithThrowable(TAG, "解析 MediaSDK onMediasdkConfigNotify 配置失败", e);
        }
        return null;
    }

    /**
     * Saves the received values first, then pushes them to the plugin only when the engine has the
     * plugin, mEnable is true and the decor view has positive width and height. Otherwise the
     * values stay saved and take effect on a later apply. Any exception is logged and not
     * rethrown.
     */
    public static void saveAndApplyGreenParams(Context context, GreenSettingParams params) {
        try {
            // 1、更新缓存
            if (params.getColorIndex() != 0) {
                setColorSelect(context, params.getColorIndex());
            }
            if (params.getCustomHexColor() != null) {
                setColor(context, params.getCustomHexColor());
            }
            if (params.GreenScreenYellowProtect != -1) {
                // Values are keyed by params.GreenScreenType, while apply reads the keys for
                // getSelectType. They reach the plugin when that type matches the selection stored
                // just above.
                setYellowProtect(context, params.GreenScreenType, params.GreenScreenYellowProtect);
            }
            if (params.GreenScreenSimilarity != -1) {
                setThreshold(context, params.GreenScreenType, params.GreenScreenSimilarity);
            }
            if (params.GreenScreenSmoothness != -1) {
                setSmoothness(context, params.GreenScreenType, params.GreenScreenSmoothness);
            }
            if (params.GreenScreenCorrosionIntensity != -1) {
                setCorrosionIntensity(context, params.GreenScreenType, params.GreenScreenCorrosionIntensity);
            }
            if (params.GreenScreenSpill != -1) {
                setOpacity(context, params.GreenScreenType, params.GreenScreenSpill);
            }
            if (params.GreenScreenDeshadow != -1) {
                setShadow(context, params.GreenScreenType, params.GreenScreenDeshadow);
            }

            // 人像保护直接赋值就行，特殊情况
            setFaceProtect(context, params.GreenScreenType, params.GreenScreenFaceProtect);

            // Any value other than 1 disables unmasking. The stored unmask data is replaced only
            // when unmasking is enabled and the data is non-null, so disabling keeps the previous
            // data for a later enable.
            boolean enableUnmask = params.GreenScreenEnableUnmask == 1;
            setUnMaskEnable(context, enableUnmask);
            if (enableUnmask && params.GreenScreenUnmask != null) {
                setUnMaskData(context, params.GreenScreenUnmask);
            }

            // 2、应用参数设置
            DecorateProcessEngine engine = DecorateProcessEngine.getInstance();
            if (engine != null) {
                // The plugin is looked up by its class name in the engine and cast, so a plugin
                // registered under that name must be a GreenScreenRaceCompat.
                GreenScreenRaceCompat plugin = (GreenScreenRaceCompat) engine.findPlugin(GreenScreenRaceCompat.class.getName());
                // A laid-out decor view is required because apply converts the unmask data using
                // its width and height.
                if (plugin != null && mEnable && plugin.getDecorViewWidth() > 0 && plugin.getDecorViewHeight() > 0) {
                    apply(context, plugin);
                    TLiveLogger.logError(TAG, "设置绿幕参数配置到 Race 成功，params: " + params + "，enableUnmask: " + enableUnmask
                            + " unMaskData: " + params.GreenScreenUnmask
                            + " decorViewWidth: " + plugin.getDecorViewWidth() + " decorViewHeight: " + plugin.getDecorViewHeight());
                } else {
                    TLiveLogger.logError(TAG, "设置绿幕参数配置到 Race 失败, 用户没有开启绿幕");
                }
            }
        } catch (Exception e) {
            TLiveLogger.logErrorWithThrowable(TAG, "设置绿幕参数配置失败", e);
        }
    }

    /**
     * Returns the loaded defaults for the type when present. Otherwise it builds a new object each
     * call, so changes a caller makes to that object are not kept.
     */
    public static GreenSettingParams getGreenSettingDefaultParam(String type) {
        GreenSettingParams params = sGreenSettingDefaultParamsMap.get(type);
        if (params != null) {
            return params;
        }

        // The built-in values use the same units as stored settings. For example, apply divides
        // similarity 40 by 100 to send 0.4, but sends corrosion 1 as 1.0.
        GreenSettingParams greenSettingParams = new GreenSettingParams();
        greenSettingParams.GreenScreenSpill = 10;
        greenSettingParams.GreenScreenDeshadow = 0;
        greenSettingParams.GreenScreenYellowProtect = 0;
        greenSettingParams.GreenScreenFaceProtect = 0;
        greenSettingParams.GreenScreenSmoothness = 8;
        greenSettingParams.GreenScreenSimilarity = 40;
        greenSettingParams.GreenScreenCorrosionIntensity = 1;
        return greenSettingParams;
    }

    /**
     * Overwrites each per-type value for the currently selected type with that type's defaults,
     * and sets brightness and contrast to 0. Values for other types, the color, the selection and
     * the unmask settings are left alone. Nothing is pushed to the plugin here; a later apply does
     * that.
     */
    public static void reset(Context context) {
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Threshold + "_" + getSelectType(context),
                getGreenSettingDefaultParam(getSelectType(context)).GreenScreenSimilarity);
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Smoothness + "_" + getSelectType(context),
                getGreenSettingDefaultParam(getSelectType(context)).GreenScreenSmoothness);
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Opacity + "_" + getSelectType(context),
                getGreenSettingDefaultParam(getSelectType(context)).GreenScreenSpill);
        PreferenceUtils.putInt(context, KEY_GREEN_SET_SHADOW + "_" + getSelectType(context),
                getGreenSettingDefaultParam(getSelectType(context)).GreenScreenDeshadow);
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Corrosion_Intensity + "_" + getSelectType(context),
                getGreenSettingDefaultParam(getSelectType(context)).GreenScreenCorrosionIntensity);
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Yellow_Protect + "_" + getSelectType(context),
                getGreenSettingDefaultParam(getSelectType(context)).GreenScreenYellowProtect);
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Face_Protect + "_" + getSelectType(context),
                getGreenSettingDefaultParam(getSelectType(context)).GreenScreenFaceProtect);

        PreferenceUtils.putInt(context, KEY_GREEN_SET_Brightness, 0);
        PreferenceUtils.putInt(context, KEY_GREEN_SET_Contrast, 0);
    }

    public static boolean isEnable() {
        return GreenSettingValueUtils.mEnable;
    }

    /**
     * Enabling turns keying on and then re-applies all stored values, while disabling only turns
     * keying off. The flag is recorded after the plugin calls and gates later pushes in
     * saveAndApplyGreenParams.
     */
    public static void apply(Context context, GreenScreenRaceCompat plugin, boolean enable) {
        if (enable) {
            plugin.setGSEnable(true);
            apply(context, plugin);
        } else {
            plugin.setGSEnable(false);
        }
        mEnable = enable;
    }

    /**
     * Maps the stored selection to the key suffix: 1 gives other, 2 gives green, 3 gives blue, and
     * unset (-1) gives green. Any other stored value, such as 0, gives default.
     */
    public static String getSelectType(Context context) {
        int selectIndex = getColorSelect(context);
        if (selectIndex == 1) {
            return "other";
        } else if (selectIndex == 2) {
            return "green";
        } else if (selectIndex == 3) {
            return "blue";
        } else if (selectIndex == -1) {
            return "green"; // 没有选择过颜色，最初的绿幕参数配置默认用绿幕
        }

        return "default";
    }

    /**
     * Returns at once when the stored version is above 1. Otherwise it copies each value still
     * present under a bare old key into the key for the currently selected type. Shadow is not
     * migrated, and the old keys are not removed.
     */
    public static void upgradeOldData(Context context) {
        int version = getGreenScreenStorageVersion(context);
        if (version > 1) {
            return;
        }

        if (PreferenceUtils.contains2(context, KEY_GREEN_SET_Threshold)) {
            // The fallbacks 40, 8, 10, 1 and 0 used in these reads mirror the built-in defaults.
            setThreshold(context, getSelectType(context), PreferenceUtils.getInt2(context, KEY_GREEN_SET_Threshold, 40));
        }
        if (PreferenceUtils.contains2(context, KEY_GREEN_SET_Smoothness)) {
            setSmoothness(context, getSelectType(context), PreferenceUtils.getInt2(context, KEY_GREEN_SET_Smoothness, 8));
        }
        if (PreferenceUtils.contains2(context, KEY_GREEN_SET_Opacity)) {
            setOpacity(context, getSelectType(context), PreferenceUtils.getInt2(context, KEY_GREEN_SET_Opacity, 10));
        }
        if (PreferenceUtils.contains2(context, KEY_GREEN_SET_Corrosion_Intensity)) {
            setCorrosionIntensity(context, getSelectType(context), PreferenceUtils.getInt2(context, KEY_GREEN_SET_Corrosion_Intensity, 1));
        }
        if (PreferenceUtils.contains2(context, KEY_GREEN_SET_Yellow_Protect)) {
            setYellowProtect(context, getSelectType(context), PreferenceUtils.getInt2(context, KEY_GREEN_SET_Yellow_Protect, 0));
        }

        // Written even when no old key existed, so every later call stops at the version check.
        setGreenScreenStorageVersion(context, 2);
    }

    /**
     * Reads each stored value for the selected type and converts it to the plugin's float scale.
     * Threshold, smoothness, brightness, contrast, opacity and shadow are divided by 100, so
     * threshold 40 becomes 0.4. Corrosion, yellow protect and face protect are passed unscaled as
     * floats.
     */
    public static void apply(Context context, GreenScreenRaceCompat plugin) {
        plugin.setGreenThreshold(getThreshold(context, getSelectType(context)) / 100.0f);
        plugin.setSmoothness(getSmoothness(context, getSelectType(context)) / 100.0f);
        plugin.setBrightness(getBrightness(context) / 100.0f);
        plugin.setContrast(getContrast(context) / 100.0f);
        plugin.setOpacity(getOpacity(context, getSelectType(context)) / 100.0f);
        plugin.setShadow(getShadow(context, getSelectType(context)) / 100.0f);
        plugin.setCorrosion_intensity(getCorrosionIntensity(context, getSelectType(context)) / 1.0f);
        plugin.setYellowProtect(getYellowProtect(context, getSelectType(context)) / 1.0f);
        plugin.setFaceProtect(getFaceProtect(context, getSelectType(context)) / 1.0f);

        // With no stored selection (-1), or any value outside 1 to 3, no key color is set and the
        // plugin keeps its current one.
        if (getColorSelect(context) != -1) {
            if (getColorSelect(context) == 1) {
                String myColor = getColor(context);
                plugin.setGreenColor(myColor);
            } else if (getColorSelect(context) == 2) {
                plugin.setGreenColor("#00FF00");
            } else if (getColorSelect(context) == 3) {
                plugin.setGreenColor("#0000FF");
            }
        }

        // Unmasking is turned off on the plugin when it is disabled in preferences or when the
        // converted config is empty.
        if (getUnMaskEnable(context)) {
            String unMaskData = getUnMaskData(context, plugin.getDecorViewWidth(), plugin.getDecorViewHeight());
            if (!TextUtils.isEmpty(unMaskData)) {
                plugin.setGreenScreenUnmask(unMaskData);
                TLiveLogger.logError(TAG, "设置免扣区参数到 Race: " + unMaskData);
            } else {
                plugin.disableGreenScreenUnmask();
            }
        } else {
            plugin.disableGreenScreenUnmask();
        }
    }

}
