package com.taobao.message.launcher.provider;

import com.taobao.message.kit.provider.LogProvider;
import com.taobao.tao.log.TLog;

/**
 * The message SDK's log lines into the app's log (TLog), by the levels MessageLog hands on:
 * 1 info, 2 debug, 3 warn, 4 error (anything else verbose).
 */
public class TaoLogAdapter implements LogProvider {

    @Override
    public void log(int priority, String tag, String msg) {
        switch (priority) {
            case 1:
                TLog.logi(tag, msg);
                break;
            case 2:
                TLog.logd(tag, msg);
                break;
            case 3:
                TLog.logw(tag, msg);
                break;
            case 4:
                TLog.loge(tag, msg);
                break;
            default:
                TLog.logv(tag, msg);
                break;
        }
    }
}
