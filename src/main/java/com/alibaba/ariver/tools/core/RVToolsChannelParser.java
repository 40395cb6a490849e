/*
 * Works out which launch channel started the tool, checking in a fixed priority: offline mode
 * first, then home scan, then assistant scan, else UNKNOWN. Offline mode is on when the start
 * param reads true in any case, or failing that, when the rvtoolsEnableOfflineMode config does. A
 * home scan needs a non-empty linkGroup in the start params. An assistant scan needs a non-empty
 * rvtools_ide_link_group config.
 */
package com.alibaba.ariver.tools.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.tools.core.permission.RVToolsChannel;

/**
 * 解析小程序工具的启动渠道，不同的渠道，可以拥有不同的权限。
 */
public class RVToolsChannelParser {

    /**
     * 解析出小程序工具的启动渠道
     */
    public static RVToolsChannel parseChannel(StartClientBundle startClientBundle) {
        Bundle startParams = startClientBundle.startParams;
        // Order matters: a launch with both offline mode and a linkGroup reports
        // START_BY_OTHER_TOOLS.
        if (startFromOfflineMode(startParams)) {
            return RVToolsChannel.START_BY_OTHER_TOOLS;
        }

        if (startFromAlipayHomeScan(startParams)) {
            return RVToolsChannel.ALIPAY_HOME_SCAN;
        }

        // This depends only on config, not on the start params, so once that config is set it
        // matches any launch that the earlier checks let through.
        if (startFromAssistantScan()) {
            return RVToolsChannel.ASSISTANT_SCAN;
        }

        return RVToolsChannel.UNKNOWN;
    }

    /**
     * 是否是离线模式
     */
    private static boolean startFromOfflineMode(Bundle startParams) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        boolean isOfflineMode = "true".equalsIgnoreCase(startParams.getString("rvtoolsEnableOfflineMode"));
        if (!isOfflineMode) {
            isOfflineMode = "true".equalsIgnoreCase(configService.getConfig("rvtoolsEnableOfflineMode", ""));
        }
        return isOfflineMode;
    }

    /**
     * 是否是首页的扫码入口，根据启动参数中是否存在linkGroup来鉴别。
     */
    private static boolean startFromAlipayHomeScan(Bundle startParams) {
        String linkGroup = BundleUtils.getString(startParams, "linkGroup", "");
        return !TextUtils.isEmpty(linkGroup);
    }

    /**
     * 是否是Assistant扫码入口
     */
    private static boolean startFromAssistantScan() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String linkGroup = configService.getConfig("rvtools_ide_link_group", "");
        return !TextUtils.isEmpty(linkGroup);
    }
}
