/*
 * Restores a user's saved beauty, filter and makeup settings onto a LivePushInstance. Every value
 * is read from SharedPreferences under keys ending in the logged-in user id. resumeBeauty is the
 * entry point: it starts the filter load, applies whitening, smoothing, clarity and face-detail
 * values when their feature switches allow, starts the makeup load, and finally sets the beauty
 * switch. Filter and makeup folders are read from the cache directory by AsyncTasks whose
 * onPostExecute applies the result, so those two effects land after resumeBeauty returns. The
 * stored no-filter flag changes several choices: the high whitening and smoothing options, the
 * clarity path and a zero makeup LUT strength.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.process;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.living.api.TBConstants;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.FileUtils;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.FilterConfig;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty.BeautyShapeKVUtils;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.set.BeautyEnableUtils;
import com.taobao.pelrerix_push.live.LivePushInstance;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * kb美颜 滤镜 等效果
 */
public class BeautyProcessFactory {
    /**
     * The synchronous steps run in order after initFilter has only started its task, so the filter
     * is not yet in place when this returns. The three group switches come from BeautyEnableUtils;
     * when one is off, no call is made for that group.
     */
    public static void resumeBeauty(Context context, LivePushInstance pushInstance, BeautyResumeInterface beautyResumeInterface) {
        initFilter(context, pushInstance, beautyResumeInterface);
        if (BeautyEnableUtils.adjustWhiteEnable()) {
            initWhite(context, pushInstance);
        }

        if (BeautyEnableUtils.adjustFaceShapeEnable()) {
            initFace(context, pushInstance);
        }

        if (BeautyEnableUtils.adjustMakeUpEnable()) {
            initMakeUp(context, pushInstance);
        }
        //美颜开关
        boolean beautyOff = SharedPreferencesHelper.getBoolean(context, "kb_beautyfilter_on_" + Login.getUserId(), true);
        // The value read just above, default true, is passed unchanged, so a user with nothing
        // stored gets beauty turned on.
        pushInstance.enableBeauty(beautyOff);
    }


    /**
     * Kept static so a new filter load can cancel one still running; only the most recent filter
     * task is tracked.
     */
    public static ParseFilterTask mParseFilterTask;

    /**
     * Reads the chosen filter name and strength (default 80) and starts a ParseFilterTask on the
     * cached folder filter_<name>. Nothing happens when no name is stored, when the no-filter flag
     * is set, or when the folder is absent; in those cases no filter call is made and the callback
     * is not invoked.
     */
    public static void initFilter(Context context, LivePushInstance pushInstance, BeautyResumeInterface beautyResumeInterface) {
        String chosenFilterName = SharedPreferencesHelper.getString(context, "kb_filter_id_" + Login.getUserId());
        int filterAlpha = SharedPreferencesHelper.getInt(context, "kb_filter_alpha_" + Login.getUserId(), 80);
        boolean openNofilter = SharedPreferencesHelper.getBoolean(context, "beauty_no_filter" + Login.getUserId(), false);
        if (!TextUtils.isEmpty(chosenFilterName) && !openNofilter) {
            String filterPath = FileUtils.getCacheFile(context) + File.separator + "filter_" + chosenFilterName;
            filterPath = FileUtils.checkDirectoryPath(filterPath);
            File fileTemp = new File(filterPath);
            if (fileTemp.exists()) {
                // Cancelling the previous task keeps a slow earlier parse from applying its filter
                // after this newer one, since AsyncTask skips onPostExecute for a cancelled task.
                if (mParseFilterTask != null) {
                    mParseFilterTask.cancel(true);
                }
                mParseFilterTask = new ParseFilterTask(pushInstance, filterAlpha, new ParseFilterTask.CallBack() {
                    @Override
                    public void onPrase(String title) {
                        // This runs from doInBackground, so onFilterRdy is called on the worker
                        // thread, before the filter itself is applied.
                        if (beautyResumeInterface != null) {
                            beautyResumeInterface.onFilterRdy(title);
                        }
                    }
                });
                mParseFilterTask.execute(filterPath);
            }
        }
    }


    /**
     * Applies whitening, smoothing and clarity, each stored level divided by 100 before it reaches
     * setFaceBeautyParams.
     */
    public static void initWhite(Context context, LivePushInstance livePushinstance) {
        // This is the same key that gates initFace, so one stored switch turns off both groups;
        // default true keeps them on for a new user.
        boolean enable = SharedPreferencesHelper.getBoolean(context, "kb_beauty_face_enable" + Login.getUserId(), true);
        if (!enable) {
            return;
        }
        boolean openNofilter = SharedPreferencesHelper.getBoolean(context, "beauty_no_filter" + Login.getUserId(), false);
        // Whitening defaults are level 50 and option id 2; both are written back at once, so
        // first-time defaults become stored values.
        int progress_whiteness = SharedPreferencesHelper.getInt(context, "kb_beauty_alpha__whiteness_" + Login.getUserId(), 50);
        SharedPreferencesHelper.setInt(context, "kb_beauty_alpha__whiteness_" + Login.getUserId(), progress_whiteness);
        int progress_whiteness_id = SharedPreferencesHelper.getInt(context, "kb_beauty_id__whiteness_" + Login.getUserId(), 2);
        SharedPreferencesHelper.setInt(context, "kb_beauty_id__whiteness_" + Login.getUserId(), progress_whiteness_id);

        // Option 2 adds local skin whitening at full strength and is chosen only when the
        // no-filter flag is set and high whitening is enabled; otherwise option 1 applies
        // whitening alone. Example: a stored 50 sets SKIN_WHITEN to 0.5 in both cases.
        int whitenessOptionIndex = openNofilter && BeautyEnableUtils.adjustHighWhitenessEnable() ? 2 : 1;
        switch (whitenessOptionIndex) {
            case 1:
                //普通
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_WHITEN, true, progress_whiteness / 100f);
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, false, 0f);
                break;
            case 2:
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_WHITEN, true, progress_whiteness / 100f);
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, true, 1f);
                break;
        }

        // Smoothing defaults are level 40 and option id 1, also written back.
        int progress_smoothness = SharedPreferencesHelper.getInt(context, "kb_beauty_alpha__smoothness_" + Login.getUserId(), 40);
        SharedPreferencesHelper.setInt(context, "kb_beauty_alpha__smoothness_" + Login.getUserId(), progress_smoothness);
        int progress_smoothness_id = SharedPreferencesHelper.getInt(context, "kb_beauty_id__smoothness_" + Login.getUserId(), 1);
        SharedPreferencesHelper.setInt(context, "kb_beauty_id__smoothness_" + Login.getUserId(), progress_smoothness_id);
        // With high smoothing off, option 1 is always used. With it on, the stored id is used,
        // except that id 1 becomes 3 under the no-filter flag. Example: id 1 with the flag picks
        // case 3, and id 2 picks case 2 either way. An id outside 1 to 3 matches no case and sets
        // no smoothing.
        int smoothnessIndex = BeautyEnableUtils.adjustHighSmoothnessEnable() ? (openNofilter && progress_smoothness_id == 1 ? 3 : progress_smoothness_id) : 1;
        switch (smoothnessIndex) {
            case 1://普通
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_BUFF, true, progress_smoothness / 100f);
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 0f);
                // Sharpening follows smoothing at 60 percent: a stored 40 gives a buff of 0.4 and
                // a sharpen of 0.24.
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_SHARPEN, true, progress_smoothness / 100f * 0.6f);
                break;
            case 2:
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_BUFF, true, progress_smoothness / 100f);
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 3f);
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_SHARPEN, true, progress_smoothness / 100f * 0.6f);
                break;
            // Case 3 swaps the regular buff for GAN_SKIN_BUFF at the stored level, uses local
            // buffer mode 2 and turns sharpening off.
            case 3:
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_BUFF, false, 0f);
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.GAN_SKIN_BUFF, true, progress_smoothness / 100f);
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 2f);
                livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_SHARPEN, false, 0.0f);
                break;
        }

        int progress_clarity = 15;
        // Under the no-filter flag, clarity is set only when high clarity is enabled, with local
        // resolution 2; without the flag it is set from stored values with local resolution 0. In
        // both branches only clarity id 1 is handled, and the default 15 gives SKIN_RESOLUTION
        // 0.15.
        if (openNofilter) {
            if (BeautyEnableUtils.adjustHighClarityEnable()) {
                progress_clarity = SharedPreferencesHelper.getInt(context, "kb_beauty_alpha__clarity_" + Login.getUserId(), 15);
                int progress_clarity_id = SharedPreferencesHelper.getInt(context, "kb_beauty_id__clarity_" + Login.getUserId(), 1);
                switch (progress_clarity_id) {
                    case 1:

                        livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_RESOLUTION, true, progress_clarity / 100f);
                        livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALSKINRESOLUTION, true, 2f);
                        break;
                }
            }
        } else {
            progress_clarity = SharedPreferencesHelper.getInt(context, "kb_beauty_alpha__clarity_" + Login.getUserId(), 15);
            int progress_clarity_id = SharedPreferencesHelper.getInt(context, "kb_beauty_id__clarity_" + Login.getUserId(), 1);
            switch (progress_clarity_id) {
                case 1:

                    livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.SKIN_RESOLUTION, true, progress_clarity / 100f);
                    livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.ENABLELOCALSKINRESOLUTION, true, 0.0f);
                    break;
            }
        }
    }

    /**
     * Applies four face-detail levels and then the face shape. Each detail is sent only for option
     * id 1 and a level above 0, so the default level of 0 makes no call for that detail. Each
     * detail has its own scale: level 40 gives 0.6 for nasolabial folds (times 1.5), 0.8 for teeth
     * (times 2) and 0.68 for eyes and pouch (times 1.7).
     */
    public static void initFace(Context context, LivePushInstance livePushinstance) {
        boolean enable = SharedPreferencesHelper.getBoolean(context, "kb_beauty_face_enable" + Login.getUserId(), true);
        if (!enable) {
            return;
        }
        int progress_nasolabialFolds = SharedPreferencesHelper.getInt(context, "kb_beauty_alpha__nasolabialFolds_" + Login.getUserId(), 0);
        int progress_nasolabialFolds_id = SharedPreferencesHelper.getInt(context, "kb_beauty_id__nasolabialFolds_" + Login.getUserId(), 1);
        switch (progress_nasolabialFolds_id) {
            case 1:
                if (progress_nasolabialFolds > 0) {
                    livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.NasolabialFolds, true, progress_nasolabialFolds * 1.5f / 100f);
                }
                break;
        }
        int progress_whitenTeeth = SharedPreferencesHelper.getInt(context, "kb_beauty_alpha__whitenTeeth_" + Login.getUserId(), 0);
        int progress_whitenTeeth_id = SharedPreferencesHelper.getInt(context, "kb_beauty_id__whitenTeeth_" + Login.getUserId(), 1);
        switch (progress_whitenTeeth_id) {
            case 1:

                if (progress_whitenTeeth > 0) {
                    livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.WhitenTeeth, true, progress_whitenTeeth * 2f / 100f);
                }
                break;
        }
        int progress_brightEyes = SharedPreferencesHelper.getInt(context, "kb_beauty_alpha__brightEyes_" + Login.getUserId(), 0);
        int progress_brightEyes_id = SharedPreferencesHelper.getInt(context, "kb_beauty_id__brightEyes_" + Login.getUserId(), 1);
        switch (progress_brightEyes_id) {
            case 1:
                if (progress_brightEyes > 0) {
                    livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.BrightEyes, true, progress_brightEyes * 1.7f / 100f);
                }
                break;
        }
        int progress_pouch = SharedPreferencesHelper.getInt(context, "kb_beauty_alpha__pouch_" + Login.getUserId(), 0);
        int progress_pouch_id = SharedPreferencesHelper.getInt(context, "kb_beauty_id__pouch_" + Login.getUserId(), 1);
        switch (progress_pouch_id) {
            case 1:
                if (progress_pouch > 0) {
                    livePushinstance.setFaceBeautyParams(TBConstants.BeautyType.Pouch, true, progress_pouch * 1.7f / 100f);
                }
                break;
        }


        // The default "1" means a user with no stored shape id still gets the map from
        // BeautyShapeKVUtils; only a stored empty string sends setShape(null, false).
        String shapeId2 = SharedPreferencesHelper.getString(context, "KEY_KB_SHAPE2_ID_PREFIX" + Login.getUserId(), "1");
        if (!TextUtils.isEmpty(shapeId2)) {
            livePushinstance.setShape(BeautyShapeKVUtils.genShapeMap(context), true);
        } else {
            livePushinstance.setShape(null, false);
        }
    }

    /**
     * Starts a ParseMakeUpTask on the cached folder make_up_<name> when a makeup name is stored
     * and that folder exists.
     */
    public static void initMakeUp(Context context, LivePushInstance livePushinstance) {
        boolean openNofilter = SharedPreferencesHelper.getBoolean(context, "beauty_no_filter" + Login.getUserId(), false);
        String chosenMakeupName = SharedPreferencesHelper.getString(context, "kb_makeup_id_" + Login.getUserId());
        if (!TextUtils.isEmpty(chosenMakeupName)) {
            String makeUpPath = FileUtils.getCacheFile(context) + File.separator + "make_up_" + chosenMakeupName;
            makeUpPath = FileUtils.checkDirectoryPath(makeUpPath);
            File fileTemp = new File(makeUpPath);
            if (fileTemp.exists()) {
                // Both strengths are read as floats with default 80 and reach setMaterialParam
                // without dividing by 100. Under the no-filter flag the LUT strength passed is 0,
                // while the makeup strength is kept.
                float makeupLutAlpha = SharedPreferencesHelper.getFloat(context, "kb_makeup_lut_value_id_" + Login.getUserId(), 80f);
                float makeupAlpha = SharedPreferencesHelper.getFloat(context, "kb_makeup_value_" + Login.getUserId(), 80f);
                new ParseMakeUpTask(livePushinstance, openNofilter ? 0f : makeupLutAlpha, makeupAlpha).execute(makeUpPath);
            }
        }
    }


    /**
     * Checks on a worker thread that the makeup folder holds a readable GameConfig.json, then on
     * the UI thread loads that folder as makeup material with the two strengths given at
     * construction.
     */
    private static class ParseMakeUpTask extends AsyncTask<String, Void, String> {

        private LivePushInstance mPushInstance;
        private float mDefaultMakeUpLutValue;
        private float mDefaultMakeUpValue;

        public ParseMakeUpTask(LivePushInstance mPushInstance, float makeupLutAlpha, float makeupAlpha) {
            this.mPushInstance = mPushInstance;
            this.mDefaultMakeUpLutValue = makeupLutAlpha;
            this.mDefaultMakeUpValue = makeupAlpha;
        }

        @Override
        protected String doInBackground(String... param) {
            FileInputStream fin = null;
            FileChannel fc = null;
            byte[] array = null;
            File file = null;
            // 仅当配置文件可读时才返回素材目录
            String pdFolder = null;
            try {
                // The config must sit directly inside the folder passed to execute; only param[0]
                // is used.
                file = new File(param[0], "GameConfig.json");
                fin = new FileInputStream(file);
                fc = fin.getChannel();
                ByteBuffer bb = ByteBuffer.allocate((int) fc.size());
                fc.read(bb);
                array = bb.array();
                pdFolder = param[0];

            } catch (Exception e) {
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (Exception e2) {

                    }
                }
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (Exception e2) {

                    }
                }
            } finally {
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (Exception e2) {

                    }
                }
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (Exception e2) {

                    }
                }
            }
            return pdFolder;
        }

        @Override
        protected void onPostExecute(String pdFolder) {
            // The material is set before its parameters; setMaterialParam gets the same folder
            // path, enabled true, and the LUT and makeup strengths in that order.
            if (!TextUtils.isEmpty(pdFolder) && mPushInstance != null) {
                mPushInstance.setMakeupMaterial(pdFolder);
                mPushInstance.setMaterialParam(pdFolder, true, mDefaultMakeUpLutValue, mDefaultMakeUpValue);
            }
        }
    }

    /**
     * Reads config.json from a filter folder on a worker thread, takes the table file name and
     * title from it, reports the title through CallBack and returns the table path for
     * onPostExecute to apply.
     */
    private static class ParseFilterTask extends AsyncTask<String, Void, String> {

        private LivePushInstance mPushInstance;
        private int mAlpha;

        private CallBack mCallBack;

        public ParseFilterTask(LivePushInstance pushInstance, int alpha, CallBack callBack) {
            mPushInstance = pushInstance;
            mAlpha = alpha;
            mCallBack = callBack;
        }

        @Override
        protected String doInBackground(String... param) {
            FileInputStream fin = null;
            FileChannel fc = null;
            byte[] array = null;
            File file = null;
            String lutPath = null;
            FilterConfig lutConfig = null;
            try {
                file = new File(param[0], "config.json");
                fin = new FileInputStream(file);
                fc = fin.getChannel();
                ByteBuffer bb = ByteBuffer.allocate((int) fc.size());
                fc.read(bb);
                array = bb.array();
                // fastjson maps the bytes to FilterConfig, and table is appended to the folder
                // path with no separator added. A parse failure lands in the catch with lutPath
                // still null.
                lutConfig = JSON.parseObject(array, FilterConfig.class);
                lutPath = param[0] + lutConfig.table;
                // The title is reported here, from the worker thread, before onPostExecute applies
                // the filter.
                if (mCallBack != null) {
                    mCallBack.onPrase(lutConfig.title);
                }
            } catch (Exception e) {
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (Exception e2) {

                    }
                }
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (Exception e2) {

                    }
                }
            } finally {
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (Exception e2) {

                    }
                }
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (Exception e2) {

                    }
                }
            }
            return lutPath;
        }

        @Override
        protected void onPostExecute(String lutPath) {
            // Example: the default alpha 80 applies the lookup table at 0.8, while a null path
            // from a failed read applies nothing.
            if (!TextUtils.isEmpty(lutPath) && mPushInstance != null) {
                mPushInstance.setFilter(lutPath, true, mAlpha / 100f);
            }
        }

        /**
         * Receives the title read from config.json; it is called on the task's worker thread.
         */
        public interface CallBack {
            void onPrase(String title);
        }

    }

    /**
     * Both this method and closeNoFilter rerun resumeBeauty with no callback. The difference
     * between them comes only from the no-filter flag in preferences, so that flag must be stored
     * before either is called.
     */
    public static void openNoFilter(Activity activity, LivePushInstance pushInstance) {
        resumeBeauty(activity, pushInstance, null);
    }

    /**
     * This has the same effect as openNoFilter and does not change the stored flag itself.
     */
    public static void closeNoFilter(Activity activity, LivePushInstance pushInstance) {
        resumeBeauty(activity, pushInstance, null);
    }

}
