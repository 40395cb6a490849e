/*
 * Environment settings supplied by the host: the Application, environment and debug flags, app
 * keys and mtop access values, process and background state, and database and conversation-list
 * options.
 */
package com.taobao.message.kit.provider;

import android.app.Application;

import com.taobao.message.kit.provider.init.CrossPFDbVersion;

import java.util.List;

public interface EnvParamsProvider {
    Application getApplication();
    int getEnvType();
    String getTTID();
    String getAppKey(String appTag);
    String getYwAppKey();
    int getYwAppId();
    boolean isDebug();
    boolean isMainProcess();
    String getDingPaasAppKey();
    boolean isAppBackGround();
    String getMtopAccessKey(String AppKey);
    String getMtopAccessToken(String AppKey);
    boolean useLocalConversation();
    boolean isSellerApp();
    List<Integer> forceCloseFTS();
    //记录全部会话列表的最大列表条数
    int listAllConversationMaxSize();
    //获取跨端db版本号
    CrossPFDbVersion getCrossPFDbVersion(String ownerId);
    //获取同步db文件夹名称
    String getSyncDataFolderName();
    //是否开启消息db合并
    boolean isMessageSDKCombineDatabase();
}
