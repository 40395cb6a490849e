/*
 * Reads the live SDK's feature switches, URLs and numeric settings from the config object that
 * TLiveAdapter's singleton hands out. Every read uses the "pelrerix" group and passes a hardcoded
 * default string to getString. Each getter reads again on every call and this class caches
 * nothing. Flags go through StringUtil.parseBoolean and numbers through StringUtil.parserTypeInt.
 * newLiveSwitch also checks the device level, and useLiveFandom also checks an A/B test adapter.
 */
package com.taobao.taolive.sdk.utils;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.Random;

/**
 * Configurations for taolive sdk.
 * (TaoLiveConfig)
 */
public class TaoLiveConfig {
    /**
     * Key names inside the config group. The key strings can differ from the constant names, so a
     * rename must change the string itself.
     */
    private static final String TAOLIVE_EnableNewLiveDetailAPI = "EnableNewLiveDetailAPI";
    private static final String TAOLIVE_ROOM_BACK_CLOSE_PLAYER = "BackgroundClosePlayer";
    private static final String TAOLIVE_ROOM_MINI_CLOSE_PLAYER = "MiniClosePlayer";
    private static final String PELRERIX_ORANGE_CDN_DOMAIN_URL = "CDNDomainUrl";
    /**
     * Later getters pass the literal "pelrerix" instead of this constant. If the group name changes,
     * both must change together.
     */
    private static final String PELRERIX_ORANGE_GROUP = "pelrerix";/**Group of config for taolive**/
    private static final String PELRERIX_ORANGE_NEED_LIVE_DETAIL_DEGRADE = "needLiveDetailDegrade";
    private static final String PELRERIX_ORANGE_NEED_OPEN_CND_RETRY = "needOpenCDNRetry";
    private static final String PELRERIX_ORANGE_SMALL_WINDOW = "small_window_switch";
    /**
     * The key holds a count of seconds that the getter below turns into milliseconds.
     */
    private static final String PELRERIX_SWITCHSTREAM_RANDOM_INTERVAL = "SwitchStreamRandomInterval";
    /**
     * 是否开启新的直播详情api
     * @return
     */
    public static boolean enableNewLiveDetailAPI() {
        // The default "false" keeps the new detail API off until the config turns it on.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, TAOLIVE_EnableNewLiveDetailAPI, "false"));
    }
    public static boolean isSmallWindow(){
        // The default "true" turns the small window on when the config holds no other value.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_SMALL_WINDOW, "true"));
    }

    public static int getSwitchStreamRandomInterval(){
        // The config value is read as seconds and scaled to milliseconds, so the default "5" gives
        // 5000.
        int interval = StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_SWITCHSTREAM_RANDOM_INTERVAL, "5")) * 1000;
        // Random.nextInt requires a positive bound
        if (interval <= 0) {
            // A configured 0 or a negative number means no random delay at all.
            return 0;
        }
        // Returns a delay in the range [0, interval), seeded from the current time. With the
        // default 5000 the result falls between 0 and 4999 ms.
        return new Random(System.currentTimeMillis()).nextInt(interval);
    }
    /**
     * 直播间在后台时是否回收播放器，默认回收。
     * return
     */
    public final static boolean isRealsePlayer() {
        // The default "true" means the player is released while the room is in the background.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, TAOLIVE_ROOM_BACK_CLOSE_PLAYER, "true"));
    }
    public final static boolean isRealsePlayerForMiniPlayer() {
        // Same rule as isRealsePlayer, but for the mini player, under its own key.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, TAOLIVE_ROOM_MINI_CLOSE_PLAYER, "true"));
    }
    /**
     * 是否需要对详情API降级
     */
    public static boolean needLiveDetailDegrade() {
        // The degrade path stays off unless the config sets it to true.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_NEED_LIVE_DETAIL_DEGRADE, "false"));
    }
    /**
     * 是否需要开启cdn重试进行播放
     */
    public static boolean needOpenCDNRetry() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_NEED_OPEN_CND_RETRY, "true"));
    }
    /**
     * 获取默认播放cdn地址
     */
    public static String getCDNDomainUrl() {
        // Returns the raw configured string unparsed, with a backup CDN base URL as the default.
        return TLiveAdapter.getInstance().getLiveConfig().getString(PELRERIX_ORANGE_GROUP, PELRERIX_ORANGE_CDN_DOMAIN_URL, "http://live-spare.alicdn.com/mediaplatform/");
    }

    /**
     * 是否使用新播放器，当前始终关闭
     */
    public static boolean useNewPlayer() {
        // A constant false; no config key is read here.
        return false;
    }

    /**
     * 手淘是否用新的msgqueue统一隔消息
     *
     * @return
     */
    public static boolean useMsgQueue() {
        // Names the group by its literal value instead of through PELRERIX_ORANGE_GROUP, as do all
        // the getters below.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "useMsgQueue", "true"));
    }

    /**
     * 是否追踪角标消息
     *
     * @return
     */
    public static boolean trackPowerMsg() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "trackPMsg", "true"));
    }

    /**
     * 是否需要unregister power消息分发
     *
     * @return
     */
    public static boolean unregisterPowerDispatch() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "unregisterPowerDispatch", "true"));
    }

    /**
     * 是否使用cdn 获取当前房间在卖的商品
     *
     * @return
     */
    public static boolean fetchItemFromCDN() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "fetchCdnItem", "true"));
    }

    /**
     * 是否使用cdn 获取消息
     *
     * @return
     */
    public static boolean fetchMSGFromCDN() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "fetchCdnMSG", "true"));
    }

    /**
     * 轮询商品的间隔（毫秒）
     *
     * @return
     */
    public static int fetchItemInterval() {
        // Seconds scaled to milliseconds, the same way as the switch-stream interval: the default
        // 5 gives 5000. Unlike that method, no random value is drawn here.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "fetchItemInterval", "5")) * 1000;
    }

    public static int getCDNQueueSize() {
        // A plain count with no scaling; it defaults to 100.
        return StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "cdnQueueSize", "100"));
    }

    /**
     * 从长链接过滤的推送类型
     *
     * @return
     */
    public static String getCDNPMType() {
        // The raw string is returned, with a comma-separated list as its default.
        return TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "fetchCdnPMType", "10015,10101");
    }

    /**
     * The method name and the key name (miniLiveShouldSubPMMsg) differ, so search by the key when
     * tracing this setting.
     */
    public static boolean openPMForGroupMsg() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "miniLiveShouldSubPMMsg", "true"));
    }

    /**
     * 是否追踪角标消息上的商品
     *
     * @return
     */
    public static boolean enableTrackPmGoodItem() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "enableTrackPmGoodItem", "true"));
    }

    /**
     * 是否支持对接外部track
     *
     * @return
     */
    public static boolean enableXTrackTLog() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "enableXTrackTLog", "true"));
    }

    /**
     * 是否支持对接外部spm
     *
     * @return
     */
    public static boolean enableXTrackClick() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "enableXTrackClick", "true"));
    }

    public static String getCommentCdnUrl() {
        // The raw URL string is returned unparsed, with a default base for comment barrage data.
        return TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "commentCdnUrl", "https://alive-interact.alicdn.com/comment/barrage/");
    }

    public static boolean getCommentSecretary() {
        // Despite its get prefix, this returns a boolean read from the newCommentSecretary key.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "newCommentSecretary", "true"));
    }

    public static boolean enableSubscribeForLeavePage() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "enableSubscribeForLeavePage", "true"));
    }


    public static boolean enableSubscribeUsingSDK() {
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "enableSubscribeUsingSDK", "true"));
    }


    /**
     * use new live or story room.
     *
     * @return
     */
    public static boolean newLiveSwitch() {
        // The try covers both the config and device-info lookups, so any Throwable from them makes
        // the method return false.
        try {
            String switchStr = TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "newLiveSwitch", "true");
            if (StringUtil.parseBoolean(switchStr)) {
                // A threshold on device level. A value of 0 lets every device in, 1 allows levels
                // 0 and 1, and 2 allows only level 0; any other value falls through to false. For
                // example, a value of 1 with deviceLevel 2 gives false.
                int value = StringUtil.parserTypeInt(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "newLiveSwitchDeviceLevel", "1"));
                // This is read even when the value is 0 and the device level is not needed, so a
                // failing device-info lookup still gives false.
                int deviceLevel = TLiveAdapter.getInstance().getDeviceInfo().getOutlineInfo().deviceLevel;
                if (value == 0) {
                    return true;
                } else if (value == 1) {
                    return deviceLevel == 1 || deviceLevel == 0;
                } else if (value == 2) {
                    return deviceLevel == 0;
                }
            }
        } catch (Throwable e) {
            // After logging, control falls through to the final return false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否命中mtop cach
     *
     * @return
     */
    public static boolean enableMtopCatch() {
        // Off by default, unlike most of the switches in this class.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "enableMtopCatch", "false"));
    }

    /**
     * whether activate this ab test
     *
     * @return
     */
    public static boolean useLiveFandom() {
        String openSomeFandomSome = TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "enableChatRoom", "false");
        // Both gates are needed: the config switch must be on and an A/B adapter must exist. When
        // the adapter is null, activate is never called and the result is false.
        if (StringUtil.parseBoolean(openSomeFandomSome) && TLiveAdapter.getInstance().getAbTestAdapter() != null) {
            // Asks the "taolive" experiment for the "useChatRoom" variable. The default "false"
            // leaves the feature off if no variant is given.
            String abSwitch = TLiveAdapter.getInstance().getAbTestAdapter().activate("taolive", "useChatRoom", "value", "false");
            return StringUtil.parseBoolean(abSwitch);
        }
        return false;
    }


    /**
     * 直播进房信息自动补齐track
     */
    public static boolean enableTrackInfoAutofill() {
        // Defaults to true, so autofill of track info on room entry is on unless the config turns
        // it off.
        return StringUtil.parseBoolean(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "enableTrackInfoAutofill", "true"));
    }
}
