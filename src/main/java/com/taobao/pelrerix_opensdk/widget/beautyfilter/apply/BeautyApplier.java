/*
 * Reads the current user's saved beauty settings, each stored under a key prefix joined with
 * Login.getUserId(), and pushes them into a LivePushInstance as filter, face-beauty, face-shaping,
 * makeup and body-shape parameters. applyAll is the entry point. It always runs the filter step,
 * runs the other four steps only when their DeviceSupport checks pass, and finishes with the
 * master beauty switch. Filter and makeup resources live in directories under
 * FileHelper.getStorageDir and are read on AsyncTask background threads, so those effects land
 * after applyAll returns. Every other step is applied synchronously. Percent-style integers are
 * divided by 100 to give the 0–1 strengths sent to the push instance.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.apply;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.living.api.TBConstants;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.FilterConfig;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.device.DeviceSupport;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty.BeautyFaceConfig;
import com.taobao.pelrerix_push.live.LivePushInstance;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Applies beauty filters and effects using LivePushInstance.
 */
public class BeautyApplier {

    /**
     * Holds the latest preset filter load so the next applyFilter call can cancel it before
     * starting another. It is static and shared by all callers, and it is only ever replaced,
     * never reset to null.
     */
    public static FilterTask currentFilterTask;

    /**
     * Apply all saved beauty settings.
     */
    public static void applyAll(Context context, LivePushInstance pushInstance, FilterCallback callback) {
        // The filter step runs on every device, while each later step depends on its own
        // DeviceSupport check.
        applyFilter(context, pushInstance, callback);

        if (DeviceSupport.isNotBlockedModel()) {
            applyFaceBeauty(context, pushInstance);
        }
        if (DeviceSupport.isNotFaceBlockedModel()) {
            applyFaceShaping(context, pushInstance);
        }
        if (DeviceSupport.isFullFeatureDevice()) {
            applyMakeup(context, pushInstance);
        }
        if (DeviceSupport.isSpecialDevice()) {
            applyBodyShape(context, pushInstance);
        }
        // The master switch is set last, after every parameter has been pushed, and defaults to on
        // when nothing has been stored for this user.
        pushInstance.enableBeauty(PreferenceUtils.getBooleanOrDefault(context,
                "kb_beautyfilter_on_" + Login.getUserId(), true));
    }

    /**
     * Nothing is applied when no filter id is stored or beauty_no_filter is true. Ids starting
     * with "custom_" are set synchronously from a png named after the id, without checking that
     * the file exists. Any other id needs its filter_<id> directory to exist and is loaded through
     * FilterTask, whose parsed title reaches the callback.
     */
    public static void applyFilter(Context context, final LivePushInstance pushInstance,
                                   final FilterCallback callback) {
        String filterId = PreferenceUtils.getString2(context,
                "kb_filter_id_" + Login.getUserId());
        // The default strength of 80 becomes 0.8f once divided by 100 at apply time.
        int filterAlpha = PreferenceUtils.getInt2(context,
                "kb_filter_alpha_" + Login.getUserId(), 80);
        boolean noFilter = PreferenceUtils.getBooleanOrDefault(context,
                "beauty_no_filter" + Login.getUserId(), false);

        if (TextUtils.isEmpty(filterId) || noFilter) {
            return;
        }

        String baseDir = FileHelper.getStorageDir(context);
        String filterDir = baseDir + File.separator + "filter_" + filterId;
        // Later code appends file names directly onto filterPath without adding a separator of its
        // own.
        String filterPath = FileHelper.formatDirPath(filterDir);

        if (filterId.startsWith("custom_")) {
            // For example, id "custom_a" appends "custom_a.png" to the formatted filter_custom_a
            // directory path.
            String customFilterPath = filterPath + filterId + ".png";
            if (!TextUtils.isEmpty(customFilterPath) && pushInstance != null) {
                pushInstance.setFilter(customFilterPath, true, (float) filterAlpha / 100.0f);
            }
            return;
        }

        File file = new File(filterPath);
        if (file.exists()) {
            // With cancel(true), AsyncTask does not call onPostExecute for the older task, so a
            // slow earlier load cannot overwrite the filter chosen by this newer call.
            if (currentFilterTask != null) {
                currentFilterTask.cancel(true);
            }
            // The anonymous listener only forwards the title, and a null callback simply drops it.
            currentFilterTask = new FilterTask(pushInstance, filterAlpha, new FilterTask.TitleListener() {
                @Override
                public void onTitleLoaded(String title) {
                    if (callback != null) {
                        callback.onFilterApplied(title);
                    }
                }
            });
            currentFilterTask.execute(new String[]{filterPath});
        }
    }

    /**
     * Applies whitening, smoothing and clarity in that order, and returns at once when
     * kb_beauty_face_enable is false (the default is true). For whitening and smoothing, the mode
     * id chosen after device adjustments is written back to preferences, so a downgrade persists
     * into later reads.
     */
    public static void applyFaceBeauty(Context context, LivePushInstance pushInstance) {
        boolean faceBeautyEnable = PreferenceUtils.getBooleanOrDefault(context,
                "kb_beauty_face_enable" + Login.getUserId(), true);
        if (!faceBeautyEnable) {
            return;
        }
        boolean noFilter = PreferenceUtils.getBooleanOrDefault(context,
                "beauty_no_filter" + Login.getUserId(), false);

        // Skin whiten
        int alphaValue = PreferenceUtils.getInt2(context,
                "kb_beauty_alpha__whiteness_" + Login.getUserId(), 50);
        int skinid = PreferenceUtils.getInt2(context,
                "kb_beauty_id__whiteness_" + Login.getUserId(), 1);
        // In no-filter mode, devices that pass isLegacyBeautySupported are forced to mode 2, which
        // adds local whitening on top of the normal whitening.
        if (noFilter) {
            if (DeviceSupport.isLegacyBeautySupported()) {
                skinid = 2;
            }
        }
        // The mode is stored again even when it has not changed.
        PreferenceUtils.putInt(context,
                "kb_beauty_id__whiteness_" + Login.getUserId(), skinid);

        // Only modes 1 and 2 set whitening, so any other stored id leaves it untouched. The
        // default strength of 50 gives 0.5f.
        if (skinid == 1) {
            pushInstance.setFaceBeautyParams(
                    TBConstants.BeautyType.SKIN_WHITEN, true, (float) alphaValue / 100.0f);
        } else if (skinid == 2) {
            pushInstance.setFaceBeautyParams(
                    TBConstants.BeautyType.SKIN_WHITEN, true, (float) alphaValue / 100.0f);
            pushInstance.setFaceBeautyParams(
                    TBConstants.BeautyType.ENABLELOCALSKINWHITENING, true, 2.0f);
        }

        // Smoothness
        int alphaValue2 = PreferenceUtils.getInt2(context,
                "kb_beauty_alpha__smoothness_" + Login.getUserId(), 40);
        int skinid2 = PreferenceUtils.getInt2(context,
                "kb_beauty_id__smoothness_" + Login.getUserId(), 3);
        // This is a downgrade cascade. Mode 3 is kept only on mid-range devices and otherwise
        // falls to 2, and mode 2 is kept only on low-end devices and otherwise falls to 1. For
        // example, the default 3 on a device that is neither mid-range nor low-end goes 3 to 2 to
        // 1, while on a low-end device that is not mid-range it stops at 2.
        if (skinid2 == 3 && !DeviceSupport.isMidRangeDevice()) {
            skinid2 = 2;
        }
        if (skinid2 == 2 && !DeviceSupport.isLowEndDevice()) {
            skinid2 = 1;
        }
        // In no-filter mode a resulting mode 1 is lifted back up: to 3 on mid-range devices, or to
        // 2 on low-end ones. A mid-range device with a stored 2 therefore goes 2 to 1 to 3.
        if (DeviceSupport.isMidRangeDevice()) {
            if (noFilter && skinid2 == 1) {
                skinid2 = 3;
            }
        } else {
            if (DeviceSupport.isLowEndDevice()) {
                if (noFilter && skinid2 == 1) {
                    skinid2 = 2;
                }
            }
        }
        PreferenceUtils.putInt(context,
                "kb_beauty_id__smoothness_" + Login.getUserId(), skinid2);

        // Modes 1 and 2 differ only in the ENABLELOCALBUFFER value (0.0f versus 3.0f). Both
        // sharpen at 60% of the smoothing strength, so the default 40 gives a buff of 0.4f and a
        // sharpen of 0.24f.
        if (skinid2 == 1) {
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_BUFF, true,
                    (float) alphaValue2 / 100.0f);
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 0.0f);
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_SHARPEN, true,
                    ((float) alphaValue2 / 100.0f) * 0.6f);
        } else if (skinid2 == 2) {
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_BUFF, true,
                    (float) alphaValue2 / 100.0f);
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 3.0f);
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_SHARPEN, true,
                    ((float) alphaValue2 / 100.0f) * 0.6f);
        } else if (skinid2 == 3) {
            // Mode 3 turns off the SKIN_BUFF and SKIN_SHARPEN parameters that modes 1 and 2
            // enable, and uses GAN_SKIN_BUFF with the smoothing strength instead.
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_BUFF, false, 0.0f);
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.GAN_SKIN_BUFF, true,
                    (float) alphaValue2 / 100.0f);
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 2.0f);
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_SHARPEN, false, 0.0f);
        }

        // Clarity
        if (!noFilter) {
            // With a filter active, clarity uses local resolution value 0.0f. In no-filter mode it
            // is applied only on isBeautySupported devices and uses 2.0f. The default strength of
            // 15 gives 0.15f. Unlike the other two modes, the clarity mode id is never written
            // back.
            int alphaValue3 = PreferenceUtils.getInt2(context,
                    "kb_beauty_alpha__clarity_" + Login.getUserId(), 15);
            int skinid3 = PreferenceUtils.getInt2(context,
                    "kb_beauty_id__clarity_" + Login.getUserId(), 1);
            if (skinid3 == 1) {
                pushInstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_RESOLUTION, true,
                        (float) alphaValue3 / 100.0f);
                pushInstance.setFaceBeautyParams(
                        TBConstants.BeautyType.ENABLELOCALSKINRESOLUTION, true, 0.0f);
            }
        } else {
            if (DeviceSupport.isBeautySupported()) {
                int alphaValue3 = PreferenceUtils.getInt2(context,
                        "kb_beauty_alpha__clarity_" + Login.getUserId(), 15);
                int skinid3 = PreferenceUtils.getInt2(context,
                        "kb_beauty_id__clarity_" + Login.getUserId(), 1);
                if (skinid3 == 1) {
                    pushInstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_RESOLUTION, true,
                            (float) alphaValue3 / 100.0f);
                    pushInstance.setFaceBeautyParams(
                            TBConstants.BeautyType.ENABLELOCALSKINRESOLUTION, true, 2.0f);
                }
            }
        }
    }

    /**
     * Skips everything when kb_beauty_face_enable is false. It applies four facial detail
     * strengths, with defaults for nasolabial folds and pouch taken from TaoLiveOrangeConfig and 0
     * for teeth and eyes, then sets the face shape values from BeautyFaceConfig.
     */
    public static void applyFaceShaping(Context context, LivePushInstance pushInstance) {
        boolean faceBeautyEnable = PreferenceUtils.getBooleanOrDefault(context,
                "kb_beauty_face_enable" + Login.getUserId(), true);
        if (!faceBeautyEnable) {
            return;
        }

        // Nasolabial Folds
        int alphaValue = PreferenceUtils.getInt2(context,
                "kb_beauty_alpha__nasolabialFolds_" + Login.getUserId(),
                TaoLiveOrangeConfig.getBeautyNasolabialFoldsDefault());
        PreferenceUtils.getInt2(context,
                "kb_beauty_id__nasolabialFolds_" + Login.getUserId(), 1);
        // A negative stored value skips this parameter, while zero is still sent as enabled with
        // 0.0f.
        if (alphaValue >= 0) {
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.NasolabialFolds, true,
                    ((float) alphaValue * 1.0f) / 100.0f);
        }

        // Whiten Teeth
        int alphaValue2 = PreferenceUtils.getInt2(context,
                "kb_beauty_alpha__whitenTeeth_" + Login.getUserId(), 0);
        PreferenceUtils.getInt2(context,
                "kb_beauty_id__whitenTeeth_" + Login.getUserId(), 1);
        if (alphaValue2 >= 0) {
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.WhitenTeeth, true,
                    ((float) alphaValue2 * 1.0f) / 100.0f);
        }

        // Bright Eyes
        int alphaValue3 = PreferenceUtils.getInt2(context,
                "kb_beauty_alpha__brightEyes_" + Login.getUserId(), 0);
        PreferenceUtils.getInt2(context,
                "kb_beauty_id__brightEyes_" + Login.getUserId(), 1);
        if (alphaValue3 >= 0) {
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.BrightEyes, true,
                    ((float) alphaValue3 * 1.0f) / 100.0f);
        }

        // Pouch
        int alphaValue4 = PreferenceUtils.getInt2(context,
                "kb_beauty_alpha__pouch_" + Login.getUserId(),
                TaoLiveOrangeConfig.getBeautyPouchDefault());
        PreferenceUtils.getInt2(context,
                "kb_beauty_id__pouch_" + Login.getUserId(), 1);
        if (alphaValue4 >= 0) {
            pushInstance.setFaceBeautyParams(TBConstants.BeautyType.Pouch, true,
                    ((float) alphaValue4 * 1.0f) / 100.0f);
        }

        // The key is the literal "KEY_KB_SHAPE2_ID_PREFIX" followed by the user id. Any non-empty
        // value, including the default "1", applies BeautyFaceConfig.getFaceValues. Only a stored
        // empty string clears shaping with setShape(null, false).
        String shapeType = PreferenceUtils.getStringOrDefault(context,
                "KEY_KB_SHAPE2_ID_PREFIX" + Login.getUserId(), "1");
        if (!TextUtils.isEmpty(shapeType)) {
            pushInstance.setShape(BeautyFaceConfig.getFaceValues(context), true);
        } else {
            pushInstance.setShape(null, false);
        }
    }

    /**
     * Looks up the make_up_<id> directory for the stored makeup id and starts a MakeupTask only if
     * that directory exists. The strengths are floats with a default of 80.0f and are passed on
     * without dividing by 100, unlike the other steps. In no-filter mode the LUT strength is
     * forced to 0.0f.
     */
    public static void applyMakeup(Context context, LivePushInstance pushInstance) {
        boolean noFilter = PreferenceUtils.getBooleanOrDefault(context,
                "beauty_no_filter" + Login.getUserId(), false);
        String keyMakeupId = PreferenceUtils.getString2(context,
                "kb_makeup_id_" + Login.getUserId());
        if (!TextUtils.isEmpty(keyMakeupId)) {
            String baseDir = FileHelper.getStorageDir(context);
            String makeupPath = FileHelper.formatDirPath(
                    baseDir + File.separator + "make_up_" + keyMakeupId);
            File file = new File(makeupPath);
            if (file.exists()) {
                float keyMakeupLutAlpha = PreferenceUtils.getFloat2(context,
                        "kb_makeup_lut_value_id_" + Login.getUserId(), 80.0f);
                float keyMakeupAlpha = PreferenceUtils.getFloat2(context,
                        "kb_makeup_value_" + Login.getUserId(), 80.0f);
                // The constructor takes the LUT strength before the makeup strength.
                MakeupTask makeupTask = new MakeupTask(pushInstance,
                        noFilter ? 0.0f : keyMakeupLutAlpha, keyMakeupAlpha);
                makeupTask.execute(new String[]{makeupPath});
            }
        }
    }

    /**
     * Sets the body-shape switch first (default off). The five strengths are then pushed whenever
     * they are non-negative, whether the switch is on or off. Each defaults to 0 and is divided by
     * 100.
     */
    public static void applyBodyShape(Context context, LivePushInstance pushInstance) {
        boolean bodyShapeEnable = PreferenceUtils.getBooleanOrDefault(context,
                "kb_body_shape_enable" + Login.getUserId(), false);
        pushInstance.enableBodyShape(bodyShapeEnable);

        // Small head
        int alphaValue = PreferenceUtils.getInt2(context,
                "kb_bodyshape_alpha__smallhead_" + Login.getUserId(), 0);
        if (alphaValue >= 0) {
            pushInstance.setBodyShapeParams(TBConstants.BodyShapeType.SMALL_HEAD,
                    ((float) alphaValue * 1.0f) / 100.0f);
        }

        // Long leg
        int alphaValue2 = PreferenceUtils.getInt2(context,
                "kb_bodyshape_alpha__longleg_" + Login.getUserId(), 0);
        if (alphaValue2 >= 0) {
            pushInstance.setBodyShapeParams(TBConstants.BodyShapeType.LONG_LEG,
                    ((float) alphaValue2 * 1.0f) / 100.0f);
        }

        // Thin waist
        int alphaValue3 = PreferenceUtils.getInt2(context,
                "kb_bodyshape_alpha__thinwaist_" + Login.getUserId(), 0);
        if (alphaValue3 >= 0) {
            pushInstance.setBodyShapeParams(TBConstants.BodyShapeType.THIN_WAIST,
                    ((float) alphaValue3 * 1.0f) / 100.0f);
        }

        // Thin body
        int alphaValue4 = PreferenceUtils.getInt2(context,
                "kb_bodyshape_alpha__thinbody_" + Login.getUserId(), 0);
        if (alphaValue4 >= 0) {
            pushInstance.setBodyShapeParams(TBConstants.BodyShapeType.THIN_BODY,
                    ((float) alphaValue4 * 1.0f) / 100.0f);
        }

        // One step body
        int alphaValue5 = PreferenceUtils.getInt2(context,
                "kb_bodyshape_alpha__onestepbody_" + Login.getUserId(), 0);
        if (alphaValue5 >= 0) {
            pushInstance.setBodyShapeParams(TBConstants.BodyShapeType.ONE_STEP_BODY,
                    ((float) alphaValue5 * 1.0f) / 100.0f);
        }
    }

    /**
     * Runs the full apply with no callback, so the filter title is not reported anywhere.
     */
    public static void applyBeautyToActivity(Activity activity, LivePushInstance pushInstance) {
        applyAll(activity, pushInstance, null);
    }

    /**
     * Behaves exactly like applyBeautyToActivity: a full re-apply of every step with no callback.
     */
    public static void refreshBeautyForActivity(Activity activity, LivePushInstance pushInstance) {
        applyAll(activity, pushInstance, null);
    }

    /**
     * Filter loading task.
     */
    private static class FilterTask extends AsyncTask {

        /**
         * The strength is kept as a 0–100 integer and only divided by 100 when onPostExecute
         * applies the filter.
         */
        private int alpha;
        private LivePushInstance instance;
        private TitleListener listener;

        /**
         * Called from loadFilterPath with the title field of the parsed FilterConfig.
         */
        public interface TitleListener {
            void onTitleLoaded(String title);
        }

        public FilterTask(LivePushInstance instance, int alpha, TitleListener listener) {
            this.instance = instance;
            this.alpha = alpha;
            this.listener = listener;
        }

        /**
         * The cast to String[] succeeds because applyFilter passes a String[] to execute, and that
         * same array arrives here as params.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadFilterPath((String[]) params);
        }

        /**
         * Reads all of config.json into a buffer sized to the file's length and parses it into
         * FilterConfig with fastjson. It returns the directory path with config.table appended. If
         * opening, reading or parsing throws before that path is built, it returns null, and
         * onPostExecute then applies nothing.
         */
        protected String loadFilterPath(String... params) {
            String configFile = null;
            FileInputStream fin = null;
            FileChannel fc = null;
            try {
                File configJson = new File(params[0], "config.json");
                fin = new FileInputStream(configJson);
                fc = fin.getChannel();
                ByteBuffer bb = ByteBuffer.allocate((int) fc.size());
                fc.read(bb);
                FilterConfig config = (FilterConfig) JSON.parseObject(bb.array(), FilterConfig.class);
                // The table name is concatenated straight onto the directory string that
                // applyFilter passed in.
                configFile = params[0] + config.table;
                // The listener is notified from the background thread
                if (this.listener != null) {
                    this.listener.onTitleLoaded(config.title);
                }
            } catch (Exception e) {
                // the path read so far is returned
            } finally {
                try {
                    if (fc != null) {
                        fc.close();
                    }
                    if (fin != null) {
                        fin.close();
                    }
                } catch (Exception e2) {
                    // ignore
                }
            }
            return configFile;
        }

        /**
         * Runs on the main thread, and only if the task was not cancelled by a later applyFilter
         * call.
         */
        protected void onPostExecute(Object result) {
            applyFilter((String) result);
        }

        /**
         * A null or empty path, or a null instance, leaves the current filter unchanged. Otherwise
         * a stored alpha of 80 is applied as 0.8f.
         */
        protected void applyFilter(String result) {
            if (!TextUtils.isEmpty(result) && this.instance != null) {
                this.instance.setFilter(result, true, (float) this.alpha / 100.0f);
            }
        }
    }

    /**
     * Makeup loading task.
     */
    private static class MakeupTask extends AsyncTask {

        private float alpha;
        private float lutAlpha;
        private LivePushInstance mLivePushInstance;

        /**
         * The strengths are stored exactly as given, and in no-filter mode lutAlpha arrives as
         * 0.0f.
         */
        public MakeupTask(LivePushInstance instance, float lutAlpha, float alpha) {
            this.mLivePushInstance = instance;
            this.lutAlpha = lutAlpha;
            this.alpha = alpha;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return readMakeupConfig((String[]) params);
        }

        protected void onPostExecute(Object result) {
            applyMakeupMaterial((String) result);
        }

        /**
         * Opens and reads GameConfig.json in the makeup directory. It returns the directory
         * itself, not a file path, only when neither step throws, and null otherwise.
         */
        protected String readMakeupConfig(String... params) {
            String result = null;
            FileInputStream stream = null;
            FileChannel channel = null;

            try {
                File configFile = new File(params[0], "GameConfig.json");
                stream = new FileInputStream(configFile);
                channel = stream.getChannel();
                ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
                channel.read(buffer);
                buffer.array();
                result = params[0];
            } catch (Exception e) {
            } finally {
                try {
                    if (channel != null) {
                        channel.close();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception e2) {
                }
            }
            return result;
        }

        /**
         * Sets the makeup material directory first, then its parameters with the LUT and makeup
         * strengths. Both calls are skipped when the result is null or empty, or the instance is
         * null.
         */
        protected void applyMakeupMaterial(String result) {
            if (!TextUtils.isEmpty(result) && this.mLivePushInstance != null) {
                this.mLivePushInstance.setMakeupMaterial(result);
                this.mLivePushInstance.setMaterialParam(result, true, this.lutAlpha, this.alpha);
            }
        }
    }
}
