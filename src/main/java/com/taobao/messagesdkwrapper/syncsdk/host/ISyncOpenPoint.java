package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.syncsdk.model.SyncNtfStatistics;
import com.taobao.messagesdkwrapper.syncsdk.model.SyncTypeID;

import java.util.List;
import java.util.Map;

@Keep
/**
 * 内部 MessageSDK 会使用，业务不要直接使用。
 * 同步过程的回调数据
 */
public interface ISyncOpenPoint {
    /**
     * 开始同步数据
     * @param bizType
     * @param typeIdList
     */
    void onSyncBegin(String bizType, List<SyncTypeID> typeIdList);
    /**
     * 收到同步数据
     * @param bizType
     * @param typeIdList
     */
    void onSyncPage(String bizType, Map<SyncTypeID, Long> typeIdList);
    /**
     * 单轮同步数据结束
     * @param bizType
     * @param typeIdList
     */
    void onSyncFinish(String bizType, Map<SyncTypeID, Long> typeIdList);
    /**
     * 推送数据监控
     * @param bizType
     * @param statistics
     */
    void onNtfStatistics(String bizType, SyncNtfStatistics statistics);
}
