/*
 * Gives one process-wide entry point to the message SDK. Lifecycle calls (dependency injection,
 * init, uninit) go to the SdkInitManager singleton bound at construction. Service getters look
 * services up in GlobalContainer, keyed by interface class, identity and SDK type. Search is the
 * exception: it comes from SearchEngineAPI by identity only. The all-conversation service is
 * always fetched with the "all" SDK type.
 */
package com.taobao.message.launcher.api;

import android.app.Application;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.IAllConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.TypeProvider;
import com.taobao.message.launcher.UserParam;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.message.launcher.init.IMessageSdkInit;
import com.taobao.message.launcher.init.SdkInitManager;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.search.api.ISearchService;
import com.taobao.message.search.api.SearchEngineAPI;

/**
 * 全局唯一对象，所有 API 的入口
 */

public class MsgSdkAPI {
    private static MsgSdkAPI instance = null;

    private IMessageSdkInit mIMessageSdkInit;

    /**
     * Binding SdkInitManager here means every lifecycle call made through this facade reaches the
     * same init manager.
     */
    private MsgSdkAPI() {
        mIMessageSdkInit = SdkInitManager.getInstance();
    }

    public static MsgSdkAPI getInstance() {
        // The lock is taken only while the instance is still null, and the second check stops two
        // threads that both passed the first test from building two instances.
        if (instance == null) {
            synchronized (MsgSdkAPI.class) {
                if (instance == null) {
                    instance = new MsgSdkAPI();
                }
            }
        }
        return instance;
    }


    public void injectGlobalDependency(Application application, GlobalConfigInfo mGlobalConfigInfo) {
        mIMessageSdkInit.injectGlobalDependency(application, mGlobalConfigInfo);
    }

    /**
     * sdk 初始化
     */
    public void initSDK(UserParam userParam) {
        mIMessageSdkInit.initSDK(userParam);
    }

    public void unInit(String identity){
        mIMessageSdkInit.unInit(identity);
    }

    public ILoginService getLoginService(String identity, String sdkType) {
        // The lookup is keyed by service class, identity and SDK type together, so a service
        // registered under another type or identity is not found here.
        return GlobalContainer.getInstance().get(ILoginService.class, identity, sdkType);
    }

    public IDataSDKServiceFacade getDataService(String identity, String sdkType) {
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identity, sdkType);
    }

    /**
     * This generic overload lets callers fetch any service class registered in GlobalContainer,
     * with the result already typed as T.
     */
    public <T> T getDataService(Class<T> tClass, String identity, String sdkType) {
        return GlobalContainer.getInstance().get(tClass, identity, sdkType);
    }

    public ISearchService getSearchService(String identity) {
        // Search has no SDK type parameter; SearchEngineAPI resolves it by identity alone.
        return SearchEngineAPI.getInstance(identity);
    }

    public IAllConversationServiceFacade getAllConversationService(String identity) {
        // The SDK type is fixed to TypeProvider.TYPE_ALL ("all"), so callers pass only the
        // identity.
        return GlobalContainer.getInstance().get(IAllConversationServiceFacade.class, identity, TypeProvider.TYPE_ALL);
    }
}
