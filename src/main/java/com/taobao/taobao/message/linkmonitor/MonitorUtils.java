/*
 * Sends monitoring error reports to whatever MonitorProvider ConfigManager currently supplies,
 * unless the config center has downgraded the link. Both public slsReport overloads check the
 * downgrade switch, build a MonitorErrorParam and pass it to the private sender. That sender
 * throws on a missing provider in debug builds, but the throw happens inside its own try, so every
 * exception ends up printed and logged rather than reaching callers.
 */
package com.taobao.taobao.message.linkmonitor;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.Map;

/**
 * description：监控上报sls
 */
public class MonitorUtils {

    /**
     * sls上报
     *
     * @param linkName     点的名字
     * @param channelType  渠道
     * @param userId       用户id
     * @param pointName    失败的点名字
     * @param errorCode    错误码
     * @param errorInfo    错误说的信息
     * @param dimenMap     维度信息
     */
    public static void slsReport(String linkName, String channelType, String userId, String pointName, String errorCode, String errorInfo, Map<String, Object> dimenMap) {
        if (checkDownGrade(linkName)) {
            return;
        }

        String slsPointName = linkName;
        if (!TextUtils.isEmpty(channelType)) {
            // Appends the channel type to the point name, so link msgSend with channel im is
            // reported as msgSend_im. A null or empty channel leaves the link name unchanged.
            slsPointName = linkName + "_" + channelType;
        }

        MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder(slsPointName, pointName, errorCode, errorInfo).userId(userId).extInfo(dimenMap).build();
        slsReport(monitorErrorParam);
    }

    /**
     * 上报log
     *
     * @param linkName
     * @param pointName
     * @param userId
     * @param errorCode
     * @param errorInfo
     * @param extMap
     */
    public static void slsReport(String linkName, String pointName, String userId, String errorCode, String errorInfo, Map<String, Object> extMap) {
        // Unlike the overload above, this one uses the link name as given, with no channel suffix.
        if (checkDownGrade(linkName)) {
            return;
        }
        MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder(linkName, pointName, errorCode, errorInfo).userId(userId).extInfo(extMap).build();

        slsReport(monitorErrorParam);
    }

    public static boolean checkDownGrade(String linkName) {
        //是否是降级点
        boolean downGrade = TextUtils.equals(ConfigCenterManager.getDownGradeConfig(linkName, "0"), "1");
        if (downGrade) {
            MessageLog.e("MonitorUtils", "messageSlsReport is downGrade ");
        }
        return downGrade;
    }

    private static void slsReport(MonitorErrorParam monitorErrorParam) {
        try {
            MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
            if (monitorProvider != null) {
                monitorProvider.monitorError(monitorErrorParam);
            } else {
                //debug时就需要抛出异常，否则的话只需要错误log就好
                if (Env.isDebug()) {
                    // This throw is caught by the catch below, so even in debug builds it is
                    // printed and logged instead of reaching the caller.
                    throw new RuntimeException("messageAPISlsReport MonitorProvider is null");
                } else {
                    MessageLog.e("MonitorUtils", "messageAPISlsReport MonitorProvider is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e("MonitorUtils", "messageAPISlsReport error :" + Log.getStackTraceString(e));
        }
    }
}
