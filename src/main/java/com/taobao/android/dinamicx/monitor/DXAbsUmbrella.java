package com.taobao.android.dinamicx.monitor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * 用于监控
 */
public abstract class DXAbsUmbrella {

    /**
     * @param bizType      业务类型
     * @param bizScene     二级业务场景
     * @param monitorPoint 三级监控点
     * @param resultCode   返回码
     * @param resultMsg    返回错误信息
     */
    public abstract void commitFailure(String bizType, String bizScene,
                                       String monitorPoint, String pageName,
                                       String args, Map<String ,String> custom,String resultCode, String resultMsg);


    /**
     * @param bizType      业务类型
     * @param bizScene     二级业务场景
     * @param monitorPoint 三级监控点
     */
    public abstract void commitSuccess(String bizType, String bizScene,
                                       String monitorPoint, String pageName,
                                       String args, Map<String ,String> custom);

    /**
     * 注入log
     *
     * @param content 告警内容（可变）
     * @param event   告警事件
     * @param task    告警任务
     */
    public abstract void logError(@NonNull String content,
                                  @NonNull String event,
                                  @NonNull String task,
                                  @Nullable String errorCode,
                                  @NonNull String errorMsg,
                                  @NonNull String errorArg,
                                  @Nullable Map<String, Object> extraContent,
                                  @Nullable Map<String, Object> measure);


}
