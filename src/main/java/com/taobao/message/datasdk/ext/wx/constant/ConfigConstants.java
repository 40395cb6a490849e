/*
 * Holds the string keys and file names used to look up remote configuration, plus two helpers that
 * pick this app's config file names from SysUtil.getAppId. Lookups use the string values, not the
 * constant names.
 */
package com.taobao.message.datasdk.ext.wx.constant;

import com.taobao.message.datasdk.ext.wx.utils.SysUtil;

public class ConfigConstants {
    public static final String CONFIG_SP_NAME = "YWConfigs";

    /**
     * These are the same "1" and "0" strings that ConfigUtils tests, though it writes them as
     * literals.
     */
    public static final String ENABLE = "1";
    public static final String DISABLE = "0";
    public static final String CONFIG_ENV_KEY = "configEnvType";

    /**
     * Each value is the exact key read from configuration. Changing a value points the code at a
     * different entry, while renaming a constant changes nothing at runtime. Some values, such as
     * the eservice key, carry no qn prefix despite the constant's name.
     */
    public interface ConfigKeys{

        public static final String ENABLE_MONITOR_PER_MSG_ARRIVE = "enable_monitor_per_msg_arrive";

        /**
         * Enabling and disabling dynamic cards use two separate keys;
         * ConfigUtils.disableTaoBaoDynamicCardMessage reads only the disable one.
         */
        public static final String ENABLE_DYNAMIC_CARD           = "enable_dynamic_card";

        public static final String DISABLE_DYNAMIC_CARD          = "disable_dynamic_card";

        public static final String DISABLE_DYNAMIC_H5_CARD       = "disable_dynamic_h5_card";

        public static final String DISABLE_ELIMINATE_DUP_TPN       = "disable_eliminate_dup_tpn";

        public static final String ENABLE_AUDIO2TEXT = "enable_audio2text";

        /**
         * Read by ConfigUtils.enableChatMenu from the "mpm_business_switch" group, with default
         * "1".
         */
        public static final String ENABLE_CHATMENU = "enable_chatmenu";

        public static final String ENABLE_DRAWER = "enable_drawer";

        public static final String ENABLE_WITHDRAW = "enable_withdraw";

        public static final String ENABLE_VIDEO_SIZE_LIMIT = "enable_video_size_limit";

        public static final String ENABLE_VCHAT = "enable_vchat";

        public static final String ENABLE_MSGREADED = "enable_msg_readed";

        public static final String REQUEST_INTERVAL = "request_interval";

        public static final String QN_ENABLE_ESERVICE_NEW_API = "enable_eservice_new_api";

        public static final String ENABLE_QN_ENTER_IDLE = "enable_qn_enter_idle";

        public static final String QN_ENABLE_TB_TRIBE_ACTIVE_CARD = "enable_tb_tribe_active_card";

        public static final String ENABLE_AMP_TRIBE_ANDROID = "enable_amp_tribe_android";

        /**
         * These two values are upper case, unlike the other keys.
         */
        public static final String MSG_READ_OPEN_TIME = "MSG_READ_OPEN_TIME";

        public static final String CLOUD_REQUEST_BUG_FIX1 = "CLOUD_REQUEST_BUG_FIX1";

        /**
         * ConfigUtils reads the next five keys: the first four through getDownGradeConfig and the
         * roam time gap through getBusinessConfig.
         */
        public static final String ENABLE_FILEDOWNLOADSAFETYCHECK ="enable_filedownload_safety_check";

        public static final String ENABLE_FILEMSG_BACKUP_PLAN1="enable_android_filemsg_backup_plan_1";

        public static final String ENABLE_FILEMSG_BACKUP_PLAN2="enable_android_filemsg_backup_plan_2";

        public static final String DISABLE_EXPRESSION_ROAM = "disable_expression_roam";

        public static final String EXPRESSION_ROAM_TIMEGAP = "expression_roam_timegap";

        public static final String DISABLE_TAOBAO_EDIT_PHOTO = "disable_taobao_edit_photo";

        public static final String STRUCTURED_LOG_LIFE = "structured_log_life";

        public static final String ENABLE_NEW_DISPATCH="enable_new_dispatch";

        public static final String THREAD_POOL_MONITOR_SWITCH = "thread_pool_monitor_switch";

        public static final String ENABLE_DIAGNOSE = "enable_diagnose";
        
        public static final String TB_NOT_KEEP_ONLINE_BACKGROUND_RATE = "not_keep_online_rate";
        
        public static final String ENABLE_USE_NEW_INTERFACE_FOR_RCT_LIST = "enable_useNewInterfaceForRctList";
        public static final String ENABLE_CUSTOMER_SERVICE_EVALUATION = "enable_customer_service_evaluation";

        public static final String TCMS_CONNECTION_MODE = "tcms_connection_mode";
    }

    /**
     * File names come in common and android pairs for four app families, and the two methods below
     * select between them.
     */
    public interface ConfigFileName{
        public static final String WX_COMMON = "wx_common";
        public static final String WX_ANDROID = "wx_android";
        public static final String TB_ANDROID = "tb_android";
        public static final String TB_COMMON = "tb_common";
        public static final String QN_COMMON = "qn_common";
        public static final String QN_ANDROID = "qn_android";
        public static final String IM_COMMON = "im_common";
        public static final String IM_ANDROID = "im_android";
    }

    /** The android config file of the running app (by SysUtil's app id: 1 qn, 2 wx, 3 tb, else im). */
    public static String getAppFileName() {
        switch (SysUtil.getAppId()) {
            case 1:
                return ConfigFileName.QN_ANDROID;
            case 2:
                return ConfigFileName.WX_ANDROID;
            case 3:
                return ConfigFileName.TB_ANDROID;
            default:
                return ConfigFileName.IM_ANDROID;
        }
    }

    /** The common config file of the running app, chosen as {@link #getAppFileName()}. */
    public static String getAppCommonFileName() {
        // Must map each app id to the same family as getAppFileName, so that an app's android and
        // common files always match.
        switch (SysUtil.getAppId()) {
            case 1:
                return ConfigFileName.QN_COMMON;
            case 2:
                return ConfigFileName.WX_COMMON;
            case 3:
                return ConfigFileName.TB_COMMON;
            default:
                return ConfigFileName.IM_COMMON;
        }
    }

}
