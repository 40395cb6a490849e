/*
 * Turns remote switch strings into booleans, and one string into a number, for message features,
 * each with its own default and its own rule for unexpected values. The first two methods read the
 * provider's "mpm_business_switch" group; the rest read the config center's downgrade or business
 * config.
 */
package com.taobao.message.datasdk.ext.wx.config;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.constant.ConfigConstants;
import com.taobao.message.kit.ConfigManager;

public class ConfigUtils {

    /**
     * Returns true only for exactly "1"; the "0" default leaves dynamic cards enabled when nothing
     * is configured.
     */
    public static boolean disableTaoBaoDynamicCardMessage(String targetid){
        String confResult=ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch",
                ConfigConstants.ConfigKeys.DISABLE_DYNAMIC_CARD,"0");
        return TextUtils.equals("1", confResult);
    }

    /**
     * Defaults to "1", so the chat menu stays on unless the switch holds some other value.
     */
    public static boolean enableChatMenu(String targetid){
        String confResult=ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch",
                ConfigConstants.ConfigKeys.ENABLE_CHATMENU,"1");
        return TextUtils.equals("1", confResult);
    }


    /**
     * Fails open: only "0" (in any case) turns the check off, while a missing, empty or unknown
     * value keeps it on.
     */
    public static boolean enableFileDownLoadSafetyCheck(String targetid){
        String confResult= ConfigManager.getInstance().getConfigCenter().getDownGradeConfig(ConfigConstants.ConfigKeys.ENABLE_FILEDOWNLOADSAFETYCHECK,"1");
        if ("1".equalsIgnoreCase(confResult)){
            return true;
        }else if ("0".equalsIgnoreCase(confResult)){
            return false;
        }
        return true;
    }

    /**
     * Fails closed: anything but "1" gives false, so the "0" branch yields the same result as the
     * fallthrough.
     */
    public static boolean enableFileMsgBackupPlan1(String targetid){
        String confResult= ConfigManager.getInstance().getConfigCenter().getDownGradeConfig(ConfigConstants.ConfigKeys.ENABLE_FILEMSG_BACKUP_PLAN1,"0");
        if ("1".equalsIgnoreCase(confResult)){
            return true;
        }else if ("0".equalsIgnoreCase(confResult)){
            return false;
        }
        return false;
    }

    public static boolean enableFileMsgBackupPlan2(String targetid){
        String confResult= ConfigManager.getInstance().getConfigCenter().getDownGradeConfig(ConfigConstants.ConfigKeys.ENABLE_FILEMSG_BACKUP_PLAN2,"0");
        if ("1".equalsIgnoreCase(confResult)){
            return true;
        }else if ("0".equalsIgnoreCase(confResult)){
            return false;
        }
        return false;
    }

    /**
     * Follows the same rule as the backup-plan switches: only "1" disables expression roaming.
     */
    public static boolean disableExpressionRoam(String targetid){
        String confResult= ConfigManager.getInstance().getConfigCenter().getDownGradeConfig(ConfigConstants.ConfigKeys.DISABLE_EXPRESSION_ROAM,"0");
        if ("1".equalsIgnoreCase(confResult)){
            return true;
        }else if ("0".equalsIgnoreCase(confResult)){
            return false;
        }
        return false;
    }

    /**
     * Falls back to 60000 when the value is empty or not all digits, so "-5" and "1.5" are
     * rejected. An all-digit value too large for a long makes Long.valueOf throw, and that also
     * yields 60000.
     */
    public static long getExpressionRoamMinSkip(String targetid){
        String confResult= ConfigManager.getInstance().getConfigCenter().getBusinessConfig(ConfigConstants.ConfigKeys.EXPRESSION_ROAM_TIMEGAP,"");
        if (TextUtils.isEmpty(confResult) || !TextUtils.isDigitsOnly(confResult)){
            return 60000;
        }
        try {
            return Long.valueOf(confResult);
        }catch (Throwable throwable){
            return 60000;
        }
    }
}
