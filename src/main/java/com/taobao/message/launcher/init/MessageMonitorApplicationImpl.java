package com.taobao.message.launcher.init;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.ApplicationBuildInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.taobao.message.monitor.AppInfo2;

/**
 * The app and device state that the message monitor writes into its logs, for the channel
 * (cvsBizType) whose SDK init started the monitor. What the SDK can't tell (message SDK version,
 * login, mtop and accs state) is answered as unknown: empty, or null, which the logs leave out.
 */
public class MessageMonitorApplicationImpl implements AppInfo2 {

    private final String cvsBizType;

    public MessageMonitorApplicationImpl(String cvsBizType) {
        this.cvsBizType = cvsBizType;
    }

    @Override
    public String appKey() {
        if (ConfigManager.getInstance().getEnvParamsProvider() == null) {
            return "";
        }
        return nonNull(Env.getAppKey(cvsBizType));
    }

    @Override
    public String appVersion() {
        return nonNull(ApplicationBuildInfo.getAppVersionName());
    }

    @Override
    public String sdkVersion() {
        return "";
    }

    @Override
    public String deviceId() {
        return nonNull(Env.getUtdid());
    }

    @Override
    public String osVersion() {
        return nonNull(ApplicationBuildInfo.getSystemVersion());
    }

    @Override
    public String deviceVersion() {
        return nonNull(ApplicationBuildInfo.getSystemModel());
    }

    @Override
    public Integer network() {
        return NetworkUtil.getNetworkStateCache();
    }

    @Override
    public Integer login() {
        return null;
    }

    @Override
    public Boolean mtop() {
        return null;
    }

    @Override
    public Boolean accs() {
        return null;
    }

    @Override
    public Boolean foreground() {
        if (ConfigManager.getInstance().getEnvParamsProvider() == null) {
            return null;
        }
        return !Env.isAppBackground();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
