package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.syncsdk.model.UserID;

@Keep
/**
 * 内部 MessageSDK 会使用，业务不要直接使用。
 * 宿主应用接口
 */
public interface IHostApplication {
    /**
     * Values that getDeviceType should return.
     */
    int DEVICE_TYPE_H5 = 1; ///< H5类型
    int DEVICE_TYPE_APP = 2; ///< APP类型

    /**
     * 获取业务类型的用户id
     * @param bizType
     * @return
     */
    UserID getUserID(String bizType);

    /**
     * 获取业务appKey
     * @return
     */
    String getAppKey();
    /**
     * 获取设备id
     * @return
     */
    String getDeviceId();
    /**
     * 获取设备类型
     * @return
     */
    int getDeviceType();
    /**
     * 获取服务器时间
     * @return
     */
    long getServerTimestamp();
    /**
     * 获取同步数据缓存路径
     * @return
     */
    String getSyncDataDir();
    /**
     * 获取指定业务下sdk缓存数据版本号
     * @param biz
     * @return
     */
    int getSyncSDKDataDirVer(String biz);
    /**
     * 获取业务名称
     * @return
     */
    String getAppName();
    /**
     * 获取业务版本号
     * @return
     */
    String getAppVersion();
    /**
     * 获取指定服务id的accs通道
     * @param serviceId
     * @return
     */
    IAccsChannel getAccsChannel(String serviceId);
    /**
     * 获取指定服务id的mtop通道
     * @param serviceId
     * @return
     */
    IMtopChannel getMtopChannel(String serviceId);
    /**
     * 获取日志工具
     * @return
     */
    ILogProxy getLogProxy();
    /**
     * 获取公共配置管理工具
     * @return
     */
    ICommonConfig getCommonConfig();
    /**
     * 获取ut工具
     * @return
     */
    IUTProxy getUTProxy();
    /**
     * 获取IM全链路开关工具
     * @return
     */
    ISyncFullLink getSyncFullLink(String bizType);
    /**
     * 获取IM状态栈云容器定制化同步api
     * @return
     */
    String getCustomizedMtopSyncAPI();
    /**
     * 获取同步开关数据回调接口
     * @return
     */
    ISyncOpenPoint getSyncOpenPoint();

    /**
     * 获取开发TraceId（全链路打点标识）
     * @param bizType
     * @return
     */
    String getFullLinkTraceID(String bizType);
}
