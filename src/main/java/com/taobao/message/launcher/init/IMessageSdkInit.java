/*
 * Declares the lifecycle of SDK instances: initSDK starts one from a UserParam and returns a
 * String, unInit tears one down by identifier, listeners are added and removed, and
 * injectGlobalDependency supplies the Application and GlobalConfigInfo.
 */
package com.taobao.message.launcher.init;

import android.app.Application;

import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.launcher.UserParam;

public interface IMessageSdkInit {

    /**
     * 初始化单个SDK
     *
     * @param userParam
     */
    String  initSDK(UserParam userParam);

    /**
     * 注销
     * @param identifier
     */
    void unInit(String identifier);


    /**
     * 注册初始化监听
     */
    void registerListener(EventListener listener);

    void unRegister(EventListener listener);

    /**
     * 针对每个identifier 注入全局依赖
     * @param application
     * @param globalConfigInfo
     */
    void injectGlobalDependency(Application application,GlobalConfigInfo globalConfigInfo);
}
