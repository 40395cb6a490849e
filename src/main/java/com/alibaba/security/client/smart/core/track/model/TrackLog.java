/*
 * Logs are built only through the two factories, which stamp the layer, the creation time and the
 * SDK version and, when given a context, the host app's name and version. Callers then set the
 * result and add extensions before the line is serialised.
 */
package com.alibaba.security.client.smart.core.track.model;

import android.content.Context;

import com.alibaba.security.client.smart.core.Config;
import com.alibaba.security.common.util.JsonUtils;
import com.alibaba.security.common.util.SystemUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One tracking line of the security client: which layer and method wrote it, for which live or
 * business id, its result (1 success, 0 failure) and free extensions. {@link #toString()} gives
 * the line as JSON, which the track managers buffer and upload.
 */
public class TrackLog {
    private String layer;
    private String method;
    private long bizId;
    private String msg;
    /**
     * Defaults to 1, so a log counts as a success unless setResult(0) is called.
     */
    private int result = 1;
    private long ts;
    private String appName;
    private String appVersion;
    private String sdkVersion;
    /**
     * Created eagerly so addExtension never meets null; a repeated key overwrites the earlier
     * value.
     */
    private Map<String, Object> ext = new HashMap<>();

    public static TrackLog createLiteVmLog(Context context, long bizId) {
        // Lite-VM lines carry no method or message, only the business id.
        return create(context, "liteVm", null, bizId, null);
    }

    public static TrackLog createWuKongLog(Context context, long liveId, String method, String msg) {
        // The live id is stored as bizId.
        return create(context, "wuKong", method, liveId, msg);
    }

    private static TrackLog create(Context context, String layer, String method, long bizId, String msg) {
        TrackLog log = new TrackLog();
        log.layer = layer;
        log.method = method;
        log.bizId = bizId;
        log.msg = msg;
        // Epoch milliseconds taken when the log is created, not when it is uploaded.
        log.ts = System.currentTimeMillis();
        log.sdkVersion = Config.sdkVersion;
        // With a null context the app name and version stay null.
        if (context != null) {
            log.appName = SystemUtils.getApplicationName(context);
            log.appVersion = SystemUtils.getAppVersion(context);
        }
        return log;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void addExtension(String key, Object value) {
        ext.put(key, value);
    }

    public String getLayer() { return layer; }

    public String getMethod() { return method; }

    public long getBizId() { return bizId; }

    public String getMsg() { return msg; }

    public int getResult() { return result; }

    public long getTs() { return ts; }

    public String getAppName() { return appName; }

    public String getAppVersion() { return appVersion; }

    public String getSdkVersion() { return sdkVersion; }

    /**
     * Returns the map itself, so changes made through it change the log.
     */
    public Map<String, Object> getExt() { return ext; }

    @Override
    public String toString() {
        return JsonUtils.toJSONString(this);
    }
}
