/*
 * Reads feature switches and tuning values under the "mira" namespace from the config adapter held
 * by AdapterManager. Each method returns a fixed fallback when no adapter is set, and otherwise
 * passes a per-key default to getString. Boolean and integer settings are converted from strings
 * through AlgoTypeParser. The Python AI and local ASR switches first require the current device
 * level to appear in a comma-separated list, then check their own flag. No state is kept, so each
 * call reads the config again.
 */
package com.taobao.mira.core.config;

import android.text.TextUtils;

import com.taobao.mira.core.adapter.AdapterManager;

public class FeatureConfig {

    //4合一
    public static String getCombinationImgConfig(){
        // Without an adapter the caller gets an empty string, not the "[1]" default passed to
        // getString.
        if(AdapterManager.getInstance().getConfig()==null){
            return  "";
        }
        return AdapterManager.getInstance().getConfig().getString("mira", "type_4_combination_img", "[1]");
    }

    //获取python-mnn任务上传频率
    public static String getPythonTaskFrequency(){
        if(AdapterManager.getInstance().getConfig()==null){
            return  "";
        }
        // The default is a JSON object that maps a task type to a frequency string, for example
        // "smartpoint_search" to "4".
        return AdapterManager.getInstance().getConfig().getString("mira", "pythonTaskFrequence", "{\"smartpoint_search\":\"4\", \"cro_keyframe\":\"3\"}");
    }

    //是否允许上传py mnn任务
    public static boolean isPythonTaskEnabled(String taskType) {
        if (taskType == null) {
            return false;
        }
        if(AdapterManager.getInstance().getConfig()==null){
            return  false;
        }

        // contains tests for a substring of the whole value and does not split on separators, so a
        // taskType of "smartpoint" is enabled by the default "smartpoint_search"; an empty value
        // refuses every task.
        String enableableTasks = AdapterManager.getInstance().getConfig().getString("mira", "itemsPythonTasks", "smartpoint_search");
        if (!TextUtils.isEmpty(enableableTasks)) {
            if (enableableTasks.contains(taskType))
                return true;
            return false;
        } else {
            return false;
        }
    }

    //是否开启python ai
    public static boolean isPythonAIEnabled() {
        // A missing config adapter returns false before the config is used.
        if (AdapterManager.getInstance().getConfig() == null) {
            return false;
        }
        // The value is a comma-separated list of device levels, with "0" passed as default. The
        // device passes only if String.valueOf(getDeviceLevel()) equals one entry exactly: level 1
        // passes "1,2" but not "12".
        String rate = com.taobao.mira.core.adapter.AdapterManager.getInstance().getConfig().getString("mira", "enablePythonAIDeviceLevel", "0");

        boolean deviceLevelEnable = false;

        if (!TextUtils.isEmpty(rate)) {
            String arr[] = rate.split(",");
            if (arr != null && arr.length > 0) {
                for (String str : arr) {
                    // getDeviceLevel is called again for each entry, and the loop stops at the
                    // first match.
                    if (String.valueOf(com.ali.alihadeviceevaluator.AliHardware.getDeviceLevel()).equals(str)) {
                        deviceLevelEnable = true;
                        break;
                    }
                }
            }
        }

        if (!deviceLevelEnable) {
            return false;
        }

        if (AdapterManager.getInstance().getConfig() == null) {
            return false;
        }

        // The enablePythonAI flag is read only after the device-level gate passes, with "true"
        // passed as its default.
        String pythonAIEnable = AdapterManager.getInstance().getConfig().getString("mira", "enablePythonAI", "true");
        boolean enable = AlgoTypeParser.toBoolean(pythonAIEnable);

        if(!enable) return false;

        return true;
    }


    public static boolean isFrameRotateEnabled(){
        if(AdapterManager.getInstance().getConfig()==null){
            return  false;
        }

        // Off both without an adapter and through the "false" default.
        String enableFrameRotate = AdapterManager.getInstance().getConfig().getString("mira", "enableFrameRotate", "false");

        return AlgoTypeParser.toBoolean(enableFrameRotate);
    }

    public static boolean isGrayPythonAIEnabled() {
        if(AdapterManager.getInstance().getConfig()==null){
            return  false;
        }
        // Unlike isPythonAIEnabled, this flag has no device-level gate.
        String pythonAIEnable = AdapterManager.getInstance().getConfig().getString("mira", "grayPythonAI", "true");
        return AlgoTypeParser.toBoolean(pythonAIEnable);
    }


    //是否开启TopAnchor
    public static boolean isTopAnchor(String userId) {
        if(AdapterManager.getInstance().getConfig()==null){
            return  false;
        }

        // Entries are separated by ";" and compared with equals, so only a whole-entry match
        // counts and a null userId never matches.
        String topAnchorEncodeUserIds = AdapterManager.getInstance().getConfig().getString("mira", "topAnchors",
                "1000000001;1000000002;1000000003;1000000004;1000000005");

        // A null value from getString would throw on split, land in the catch and give false.
        try {
            String list[] = topAnchorEncodeUserIds.split(";");
            for (String encodeUserId : list) {
                if (encodeUserId.equals(userId)) return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getMaxItemSize() {
        if(AdapterManager.getInstance().getConfig()==null){
            return 30;
        }

        // Falls back to 30 without an adapter. LiveItemManager uses this to cap how many items it
        // records from a batch.
        String size = AdapterManager.getInstance().getConfig().getString("mira", "maxItemSize", "30");
        return AlgoTypeParser.toInt(size);
    }

    //是否开启本地ASR
    public static boolean isLocalAsrEnabled() {

        // Same device-level gate as isPythonAIEnabled, with the same null check first.
        if(AdapterManager.getInstance().getConfig()==null){
            return  false;
        }
        // This reads the same enablePythonAIDeviceLevel key as isPythonAIEnabled, so Python AI and
        // local ASR share one device-level list and differ only in the final flag, enableLocalAsr.
        String rate = AdapterManager.getInstance().getConfig().getString("mira", "enablePythonAIDeviceLevel", "0");

        boolean deviceLevelEnable = false;

        if (!TextUtils.isEmpty(rate)) {
            String arr[] = rate.split(",");
            if (arr != null && arr.length > 0) {
                for (String str : arr) {
                    if (String.valueOf(com.ali.alihadeviceevaluator.AliHardware.getDeviceLevel()).equals(str)) {
                        deviceLevelEnable = true;
                        break;
                    }
                }
            }
        }

        if (!deviceLevelEnable) {
            return false;
        }


        if(AdapterManager.getInstance().getConfig()==null){
            return  false;
        }

        String pythonAIEnable = AdapterManager.getInstance().getConfig().getString("mira", "enableLocalAsr", "true");

        return AlgoTypeParser.toBoolean(pythonAIEnable);
    }


    public static int getLocalAsrDetectInterval() {
        if(AdapterManager.getInstance().getConfig()==null){
            return 5;
        }

        // The fallback without an adapter matches the getString default, 5.
        String interval = AdapterManager.getInstance().getConfig().getString("mira", "LocalAsrDetectInterval", "5");

        return AlgoTypeParser.toInt(interval);
    }

    //是否允许上传图片
    public static boolean isPicUploadEnabled() {
        // Unlike the other switches, a missing adapter leaves picture upload on.
        if(AdapterManager.getInstance().getConfig()==null){
            return  true;
        }

        String uploadEnable = AdapterManager.getInstance().getConfig().getString("mira", "enablePicUpload", "true");
        return AlgoTypeParser.toBoolean(uploadEnable);
    }

    //最小上传图片间隔
    public static int getMinPicUploadInterval() {
        if(AdapterManager.getInstance().getConfig()==null){
            return 15;
        }

        // Gives 15 both without an adapter and through the getString default.
        String duration = AdapterManager.getInstance().getConfig().getString("mira", "minPicUploadInterval", "15");
        return AlgoTypeParser.toInt(duration);
    }

    //心跳的间隔时间
    public static int getHeartBeatInterval() {
        if(AdapterManager.getInstance().getConfig()==null){
            return 10;
        }

        // Gives 10 both without an adapter and through the getString default.
        String duration = AdapterManager.getInstance().getConfig().getString("mira", "heartBeatInterval", "10");
        return AlgoTypeParser.toInt(duration);
    }
}
