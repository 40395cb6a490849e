/*
 * Handles SDK initialization events for one account identifier. After services are injected, it
 * starts the notification listener if notifications are on, initializes the UI, and registers data
 * provider hooks in GlobalContainer keyed by identifier and source type. It then sets up the
 * global and per-account config managers, but only if the sampling gate passes. Their domain lists
 * come from JSON in the config center, with built-in lists used when the value is missing or bad.
 * onUnInit logs the identifier out of the listener and clears the resource processors.
 */
package com.taobao.message.ui.launcher.provider;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.biz.impl.ShareMessageServiceImpl;
import com.taobao.message.biz.share.ShareMessageService;
import com.taobao.message.chat.component.messageflow.preload.MessageResProcessorManager;
import com.taobao.message.datasdk.openpoint.old.IInitProgressOpenPoint;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.utils.ChannelHelper;
import com.taobao.message.ui.launcher.init.UIInitializer;
import com.taobao.message.ui.launcher.notify.NotifyEventListener;
import com.taobao.message.uikit.util.UIEnv;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;
import com.taobao.messagesdkwrapper.messagesdk.config.host.IConfigHost;
import com.taobao.messagesdkwrapper.messagesdk.config.host.IConfigOpenPoint;

import java.util.Arrays;
import java.util.List;

public class IInitProgressOpenPointImpl implements IInitProgressOpenPoint {
    private static final String TAG = "IInitProgressOpenPointImpl";
    /**
     * The same listener instance receives onLogin at injection and onLoginOut at uninit.
     */
    private NotifyEventListener mNotifyEventListener = new NotifyEventListener();

    /**
     * Evaluated again on each call, so each injection decides the config branch separately.
     */
    public static boolean useGlobalConfig(){
        return ConfigurableInfoManager.getInstance()
                .isSamplingRate("mpm_data_switch", "useGlobalConfig", 10000L);
    }

    @Override
    public void onSDKServiceInjectAfter(final String identifier) {
        MessageLog.e(TAG, "  onSDKServiceInjectAfter  ");
        if (UIEnv.isOpenNotification()) {
            mNotifyEventListener.onLogin(identifier);
        }
        // Hook registration below follows UI initialization, in the order cc, common, bc, imba.
        UIInitializer.initialize(identifier);
        initCCBiz(identifier);
        initCommonBiz(identifier);
        initBcBiz(identifier);
        initImbaBiz(identifier);

        if(useGlobalConfig()){
            List<String> globalDomains = null;
            String str = ConfigCenterManager.getDataConfig("globalConfigList","");
            if(!TextUtils.isEmpty(str)){
                try{
                    // On a parse failure the error is logged and the list stays null, so the
                    // defaults below apply.
                    globalDomains = JSON.parseArray(str,String.class);
                }catch(Exception e){
                    MessageLog.e(TAG, Log.getStackTraceString(e));
                }
            }
            // An empty string, invalid JSON and an empty JSON array all end up with this default
            // domain list.
            if(CollectionUtil.isEmpty(globalDomains)){
                globalDomains = Arrays.asList(new String[]{"templateInstance","template","bizApp","layoutInfo","mpmBusinessSwitch","personalSwitch"});
            }

            // The global host supplies no open point and rejects unknown domains, while the
            // personal host below allows them.
            ConfigMgr.getGlobalConfigMgr().initConfigMgr(new IConfigHost() {

                @Override
                public IConfigOpenPoint getConfigOpenPoint() {
                    return null;
                }

                @Override
                public boolean allowUnknownDomains() {
                    return false;
                }
            });
            // initConfigMgr is called before getConfigBiz().initDomain on each manager.
            ConfigMgr.getGlobalConfigMgr().getConfigBiz().initDomain(globalDomains, null, null);


            List<String> personalDomains = null;
            String personalDomainsStr = ConfigCenterManager.getDataConfig("personalConfigList","");
            if(!TextUtils.isEmpty(personalDomainsStr)){
                try{
                    personalDomains = JSON.parseArray(personalDomainsStr, String.class);
                }catch(Exception e){
                    MessageLog.e(TAG, Log.getStackTraceString(e));
                }
            }
            if(CollectionUtil.isEmpty(personalDomains)){
                personalDomains = Arrays.asList(new String[]{"shopBCMsgSettings","userMsgCategoryRejectSettings","gameNoticeSettings","limitAuthorizedSettings"});
            }
            // Personal config is held per identifier, so each account gets its own manager and
            // domain list.
            ConfigMgr.getPersonalConfigMgr(identifier).initConfigMgr(new IConfigHost() {

                @Override
                public IConfigOpenPoint getConfigOpenPoint() {
                    return null;
                }

                @Override
                public boolean allowUnknownDomains() {
                    return true;
                }
            });
            ConfigMgr.getPersonalConfigMgr(identifier).getConfigBiz().initDomain(personalDomains, null, null);
        }
    }

    @Override
    public void onUnInit(String pIdentifier) {
        MessageLog.e(TAG, "  onUnInit  ");
        if (UIEnv.isOpenNotification()){
            mNotifyEventListener.onLoginOut(pIdentifier);
        }
        // Takes no identifier, so processors are cleared for every account, not only pIdentifier.
        MessageResProcessorManager.getInstance().clearProcessor();
    }

    /**
     * 不要在这个方法初始化任何信息,容器和消息显示相关的东西请在uilancher的initialize
     */
    private void initCCBiz(final String identifier) {
        // Registers the cc compat hook and a share service for "im_cc" only when the channel
        // helper enables cc.
        if (ChannelHelper.getInstance().isInitCc()) {
            IDataProviderHook dataProviderHook = new MsgCCCompatConvertHook();
            GlobalContainer.getInstance().register(IDataProviderHook.class, identifier, "im_cc", dataProviderHook);
            //添加share service
            try {
                // A failure here is printed and ignored, so the hook registered above stays in
                // place.
                GlobalContainer.getInstance().register(ShareMessageService.class, new ShareMessageServiceImpl(identifier, "im_cc"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void initBcBiz(final String identifier){
        if(ChannelHelper.getInstance().isInitBc()){
            // Wraps marketing-message merging, so bc lists are filtered and merged before display.
            IDataProviderHook dataProviderHook = new DataProviderHook(identifier);
            GlobalContainer.getInstance().register(IDataProviderHook.class, identifier, "im_bc", dataProviderHook);

        }
    }

    private void initImbaBiz(final String identifier){
        if(ChannelHelper.getInstance().isInitImba()){
        }
    }

    /**
     * Each of these source types gets its own new compat hook instance in initCommonBiz.
     */
    private static final String[] sourceTypeArray={"im_bc","im_cc","imba"};
    private void initCommonBiz(String identifier){
        for(String sourceType:sourceTypeArray){
            IDataProviderHook dataProviderHook = new MsgCompatConvertFeatureProviderHook();
            GlobalContainer.getInstance().register(IDataProviderHook.class, identifier, sourceType, dataProviderHook);
        }
    }

}
