/*
 * Holds the switches and tuning numbers for the message stable probe, all read from the
 * "tb_message_stable_probe" OrangeConfig namespace. Boolean switches count as on only when the
 * value is "1" and default to "0". Numeric getters parse the text and fall back to a fixed number.
 * getDAILinkSize differs from the rest: it parses a JSON map once into daiMap and serves every
 * later lookup from that cached map. StableProbeDAIComputer reads the DAI switches once at its
 * class load and calls getDAISampling on every report.
 */
package com.taobao.stable.probe.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.stable.probe.sdk.log.StableProbeLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TBMsgStableProbeConfig {

    /**
     * getUtdidFull appends DEMO_UTDID to whatever list comes from config.
     */
    public static final String DEMO_APP_KEY = "YOUR_DEMO_ID";
    public static final String DEMO_UTDID = "YOUR_DEMO_ID";

    /**
     * Used as the remote default for "dai_link_size", so with the key unset
     * getDAILinkSize("Message_Flow") returns 50 and getDAILinkSize("Message_Flow.messageFlow")
     * returns 10.
     */
    private static String DAI_DEFAULT_DATA = "{\"Message_Flow.messageFlowBubbles\":10,\"Message_Flow.messageFlow\":10,\"Message_Flow\":50}";

    /**
     * These public static flags start as false, because Java zero-initialises static booleans; no
     * code in this class assigns them.
     */
    public static boolean createNodeSwitch;
    public static boolean createRootNodeSwitch;
    public static boolean createBranchNodeSwitch;
    public static boolean createLeafNodeSwitch;
    public static boolean recordElementSwitch;
    public static boolean recordRootElementSwitch;
    public static boolean recordBranchElementSwitch;
    public static boolean recordLeafElementSwitch;

    private static String ORANGE_MSG_PHENIX_SWITCH = "phenix_switch";

    /**
     * 日志开关
     */
    private static String SP_CONFIG_LOG_SWITCH = "sp_config_log_switch";

    private static String SP_CONFIG_CREATE_NODE_SWITCH = "sp_config_create_node_switch";
    private static String SP_CONFIG_CREATE_ROOTNODE_SWITCH = "sp_config_create_rootnode_switch";
    private static String SP_CONFIG_CREATE_BRANCHNODE_SWITCH = "sp_config_create_branchnode_switch";
    private static String SP_CONFIG_CREATE_LEAFNODE_SWITCH = "sp_config_create_leafnode_switch";
    private static String SP_CONFIG_RECORD_ELEMENT_SWITCH = "sp_config_record_element_switch";
    private static String SP_CONFIG_RECORD_ROOTELEMENT_SWITCH = "sp_config_record_rootelement_switch";
    private static String SP_CONFIG_RECORD_BRANCHLEMENT_SWITCH = "sp_config_record_branchlement_switch";
    private static String SP_CONFIG_RECORD_LEAFELEMENT_SWITCH = "sp_config_record_leafelement_switch";


    /**
     * Filled lazily by getDAILinkSize; once it is non-null, later changes to "dai_link_size" are
     * not picked up in this process.
     */
    private static Map<String, Integer> daiMap;


    /**
     * Any value other than "1" (compared case-insensitively), including a missing key, gives
     * false; an exception is logged and also gives false.
     */
    public static boolean isOpenStableProbe()  {
        try {
            return "1".equalsIgnoreCase(OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "stable_probe_switch_v2", "0"));
        } catch (Exception e) {
            StableProbeLog.link(e.getMessage());
        }
        return false;
    }

    /**
     * Each call builds a new list: an empty config gives [DEMO_UTDID], and "[\"u1\"]" gives [u1,
     * DEMO_UTDID].
     */
    public static List<String> getUtdidFull() {
        List<String> utdidFull = new ArrayList<>();
        try {
            String orangeFullString = OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "utdid_full", "");
            if (!TextUtils.isEmpty(orangeFullString)) {
                utdidFull = JSON.parseArray(orangeFullString, String.class);
            }
            utdidFull.add(DEMO_UTDID);
        } catch (Exception e) {
            StableProbeLog.link("TBMsgBubbleStableProbeConfig getUtdidFull : " + e.getMessage());
        }
        return utdidFull;
    }

    /**
     * Only NumberFormatException is caught here, so other exceptions raised while reading the
     * config propagate to the caller; the other numeric getters in this class work the same way.
     */
    public static int getCreateNodePeriodTime() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "create_node_period_time", "10"));
        } catch (NumberFormatException e) {
            StableProbeLog.link("TBMsgBubbleStableProbeConfig getCreateNodePeriodTime : " + e.getMessage());
        }
        return 10;
    }

    /**
     * Master gate for DAI reporting: StableProbeDAIComputer runs none of its four reports unless
     * this is on.
     */
    public static boolean isOpenDAI() {
        try {
            return "1".equalsIgnoreCase(OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "dai_switch_v2", "0"));
        } catch (Exception e) {
            StableProbeLog.link("TBMsgBubbleStableProbeConfig isOpenDAI : " + e.getMessage());
        }
        return false;
    }

    /**
     * Combined with isOpenDAI, this allows StableProbeDAIComputer to run the DAI model compute.
     */
    public static boolean isMonitorDAI() {
        try {
            return "1".equalsIgnoreCase(OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "dai_monitor_switch_v2", "0"));
        } catch (Exception e) {
            StableProbeLog.link("TBMsgBubbleStableProbeConfig isMonitorDAI : " + e.getMessage());
        }
        return false;
    }

    /**
     * Combined with isOpenDAI, this allows the exception, monitor and log reports in
     * StableProbeDAIComputer.
     */
    public static boolean isOpenDAILearningModel() {
        try {
            return "1".equalsIgnoreCase(OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "dai_learning_model_switch", "0"));
        } catch (Exception e) {
            StableProbeLog.link("TBMsgBubbleStableProbeConfig isMonitorDAI : " + e.getMessage());
        }
        return false;
    }

    /**
     * Compared against userId % 100 in StableProbeDAIComputer, so the default 10 admits users
     * whose id ends in 00–09, 0 admits no one, and 100 or more admits everyone.
     */
    public static int getDAISampling() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "dai_sampling", "10"));
        } catch (NumberFormatException  e) {
            StableProbeLog.link("TBMsgBubbleStableProbeConfig getDAISampling : " + e.getMessage());
        }
        return 10;
    }

    /**
     * Returns the integer stored under key in the dai_link_size map, or 0 when the key is absent,
     * the map could not be built, or anything throws.
     */
    public static int getDAILinkSize(String key) {
        try {
            if (daiMap == null) {
                // If the fetched text is empty, daiMap stays null and the next call tries the
                // config again.
                String maps = OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "dai_link_size", DAI_DEFAULT_DATA);
                if (!TextUtils.isEmpty(maps)) {
                    daiMap = JSON.parseObject(maps, HashMap.class);
                }
            }
            // A key missing from the map falls through to 0; with the default data, "Other"
            // returns 0.
            if (daiMap != null && daiMap.containsKey(key)) {
                // Unboxing to int throws if the value is not an Integer (for example a JSON
                // decimal); the exception is caught below and 0 is returned.
                return daiMap.get(key);
            }
        } catch (Exception  e) {
            StableProbeLog.link("TBMsgBubbleStableProbeConfig getDAIPatchSize : " + e.getMessage());
        }
        return 0;
    }

    public static int getCheckElementIntervalTime() {
        try {
            // The default is 3600000 both as the remote default and as the fallback.
            return Integer.parseInt(OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "check_element_interval_time", "3600000"));
        } catch (NumberFormatException e) {
            StableProbeLog.link("TBMsgBubbleStableProbeConfig getCheckElementIntervalTime : " + e.getMessage());
        }
        return 3600000;
    }

    public static int getRecordElementPeriodTime() {
        try {
            // This uses the same default and fallback, 10, as getCreateNodePeriodTime.
            return Integer.parseInt(OrangeConfig.getInstance().getConfig("tb_message_stable_probe", "record_element_period_time", "10"));
        } catch (NumberFormatException e) {
            StableProbeLog.link("TBMsgBubbleStableProbeConfig getRecordElementPeriodTime : " + e.getMessage());
        }
        return 10;
    }
}
