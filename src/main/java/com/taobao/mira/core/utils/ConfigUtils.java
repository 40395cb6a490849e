/*
 * Reads feature switches, thresholds and lists for the "mira" namespace from the config adapter
 * held by the TMiraAdapter singleton, and returns each as a typed value. Every method first checks
 * that an adapter is registered and otherwise returns a fixed fallback. That fallback usually
 * matches the default passed to getString, but the two string getters return an empty string
 * instead. Boolean and integer values arrive as strings and are converted through StringUtil. The
 * two device-gated switches also compare AliHardware's device level against a comma-separated list
 * before reading their own flag.
 */
package com.taobao.mira.core.utils;

import android.text.TextUtils;

import com.ali.alihadeviceevaluator.AliHardware;
import com.taobao.mira.core.adapter.TMiraAdapter;

public class ConfigUtils {
    public static String getType4CombinationImage(){
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return "";
        // The default "[1]" applies only when the adapter has no value for the key; with no
        // adapter at all the caller gets "" rather than this default.
        return TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "type_4_combination_img", "[1]");
    }

    public static String getPythonTaskFrequence(){
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return "";
        // The default is a JSON object mapping task names to string values, which callers must
        // parse themselves; the no-adapter result "" is not valid JSON.
        return TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "pythonTaskFrequence", "{\"smartpoint_search\":\"4\", \"cro_keyframe\":\"3\"}");
    }

    public static boolean isPythonTaskNeedItems(String pythonTaskName){
        // A null task name returns false before any config read.
        if(pythonTaskName == null || TMiraAdapter.getInstance().getConfigAdapter() == null) return false;
        String pythonTasks = TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "itemsPythonTasks", "smartpoint_search");
        if(!TextUtils.isEmpty(pythonTasks)) {
            // This is a substring test on the raw configured string, not a split into names: with
            // the default "smartpoint_search", the name "smartpoint" also returns true.
            return pythonTasks.contains(pythonTaskName);
        }
        return false;
    }

    /**
     * Returns false when no config adapter is registered, before the device-level check reads the
     * adapter.
     */
    public static boolean enablePythonAI(){
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return false;
        // the device level must be one of the configured comma-separated levels
        String deviceLevels = TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "enablePythonAIDeviceLevel", "0");
        boolean levelMatched = false;
        if (!TextUtils.isEmpty(deviceLevels)) {
            String[] levels = deviceLevels.split(",");
            for (String level : levels) {
                // The device level is turned into its decimal string and compared exactly with
                // each entry, with no trimming: config "1,2" matches level 2, but "1, 2" does not,
                // because that entry is " 2".
                if (String.valueOf(AliHardware.getDeviceLevel()).equals(level)) {
                    levelMatched = true;
                    break;
                }
            }
        }
        // The level gate runs first, so the enablePythonAI flag is read only on a matching device;
        // with the default "0", only level-0 devices pass.
        if (!levelMatched) return false;
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return false;
        return StringUtil.parseBoolean(TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "enablePythonAI", "true"));
    }

    public static boolean enableFrameRotate(){
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return false;
        // Frame rotation stays off unless the config turns it on, both without an adapter and when
        // the key is unset.
        return StringUtil.parseBoolean(TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "enableFrameRotate", "false"));
    }

    public static boolean grayPythonAI(){
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return false;
        // With an adapter, gray rollout defaults to on; without one it is off.
        return StringUtil.parseBoolean(TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "grayPythonAI", "true"));
    }


    /**
     * Returns true only when anchorId equals one whole semicolon-separated entry, compared as
     * strings. A null anchorId never matches, and exceptions from splitting or comparing are
     * printed and treated as no match.
     */
    public static boolean isTopAnchors(String anchorId){
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return false;
        String top_anchors = TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "topAnchors", "69226163;274009696;63239528;791105148;266969832;2103587316;126633341;2206790594855;1894051622;190418917;1083724704;2853118293;131077237;3007753427;2330004063;1908800715;2151490450;2408461878;698598873;674867877;1759494485;1864087953;704298669;114419352;372477188;2660143464;926138778;2616970884;725677994;2326038298;2200556135452;78123130;158748311;925814798;1714128138;3839839033;1048835037;1123758281;2923227664;57220545;2284972801;2096872389;928460291;167788711;185674113;2206629390495;66041856;22052768;2195274140;2867073495;2838892713;4058832228;2919350948;883737303;470168984;901409638;3901722835;2206580683238;1748218123;475445741;4042239971;542444536;526417358;291783866;3422390615;140153000;2630052821;784458677;826920059;1923109104;1843562901;240575018;2003742835;131291088;896299096;2204195860459;120531426;35199816;369453264;2200834760225;703596186;2064892827;163204554;1114511827;196993935;2424298091;3012041954;4200875543;683431308;604181909;2659008328;2360209412;676606897;2214807934;2930620444;422095126;791299650;2576319456;1925985686;408834084");
        try {
            String[] anchors = top_anchors.split(";");
            for (String anchor : anchors) {
                if (anchor.equals(anchorId)) {
                    return true;
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    public static int getMaxItemSize(){
        // The fallback 30 equals the configured default, so callers see the same limit with or
        // without an adapter.
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return 30;
        return StringUtil.parserTypeInt(TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "maxItemSize", "30"));
    }

    public static boolean enableLocalASR(){
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return false;
        // the device level must be one of the configured comma-separated levels
        String deviceLevels = TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "enablePythonAIDeviceLevel", "0");
        boolean levelMatched = false;
        if (!TextUtils.isEmpty(deviceLevels)) {
            String[] levels = deviceLevels.split(",");
            for (String level : levels) {
                if (String.valueOf(AliHardware.getDeviceLevel()).equals(level)) {
                    levelMatched = true;
                    break;
                }
            }
        }
        if (!levelMatched) return false;
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return false;
        // Once the level gate passes, the separate enableLocalAsr flag decides, with default
        // "true".
        return StringUtil.parseBoolean(TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "enableLocalAsr", "true"));
    }

    public static int getLocalAsrDetectInterval(){
        // Returns 5 both with no adapter and when the key is unset.
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return 5;
        return StringUtil.parserTypeInt(TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "LocalAsrDetectInterval", "5"));
    }

    public static boolean enablePicUpload(){
        // Unlike the other switches, a missing adapter leaves picture upload enabled.
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return true;
        return StringUtil.parseBoolean(TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "enablePicUpload", "true"));
    }

    public static int getMinUploadPicInterval(){
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return 15;
        return StringUtil.parserTypeInt(TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "minPicUploadInterval", "15"));
    }

    public static int getHeartBeatInterval(){
        // As in the other integer getters, the no-adapter value 10 equals the string default.
        if(TMiraAdapter.getInstance().getConfigAdapter() == null) return 10;
        return StringUtil.parserTypeInt(TMiraAdapter.getInstance().getConfigAdapter().getString("mira", "heartBeatInterval", "10"));
    }
}
