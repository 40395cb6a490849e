package com.taobao.android.dinamicx.monitor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Implementations receive error reports. The three overloads differ only in how much context
 * travels with the error.
 */
public abstract class DXMonitorReporter {

    /**
     * 发送错误监控
     */
    public abstract void report(String module, String monitorPoint, String dxErrorCode, String bizErrorCode,
                                String errorMessage, Map<String, String> args);

    /**
     * 发送错误监控
     *
     * @param module         成员容器名
     * @param monitorPoint   监控点名
     * @param dxErrorCode    DinamicX内部错误码
     * @param bizErrorCode   业务错误码
     * @param errorMsg       错误信息
     * @param args           携带的参数
     * @param bizType        业务线名字
     * @param scene          业务场景名称
     */
    public abstract void report(String module, String monitorPoint, String dxErrorCode,
                                String bizErrorCode, String errorMsg,
                                Map<String, String> args, String bizType, String scene);

    /**
     * 发送错误监控
     *
     * @param module         成员容器名
     * @param monitorPoint   监控点名
     * @param dxErrorCode    DinamicX内部错误码
     * @param bizErrorCode   业务错误码
     * @param errorMsg       错误信息
     * @param bizType        业务线名字
     * @param measureMap     需要携带的参数
     * @param dimensionMap   需要携带的维度参数
     */
    public abstract void report(@NonNull String module, @NonNull String monitorPoint, @NonNull String dxErrorCode,
                                @Nullable String bizErrorCode, @NonNull String errorMsg, @NonNull String bizType,
                                @Nullable Map<String, Object> measureMap, @Nullable Map<String, Object> dimensionMap);
}
