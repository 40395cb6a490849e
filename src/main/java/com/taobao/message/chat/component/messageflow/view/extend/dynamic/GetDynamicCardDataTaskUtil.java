/*
 * Reads the config switch that chooses the newer dynamic card request path. It is true when the
 * value is "1", which is also the default, false for any other value, and true when reading the
 * config throws.
 */
package com.taobao.message.chat.component.messageflow.view.extend.dynamic;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;

/**
 * 获取动态卡片数据 请求方式 切流 工具类
 */
public class GetDynamicCardDataTaskUtil {

    public static boolean isNewDynamicCardReqWay(){
        try {
            String switchResult = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "newDynamicCardReqWay", "1");
            if ("1".equals(switchResult)) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            MessageLog.e("BCDynamic", Log.getStackTraceString(e));
            return true;
        }
    }
}
