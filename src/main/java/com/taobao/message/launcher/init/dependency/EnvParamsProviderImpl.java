/*
 * Answers the kit's environment queries from the GlobalConfigInfo passed in at construction,
 * reading it afresh on each call. The background-state provider is the exception: it is captured
 * once. The constructor also installs several providers from that config into process-wide
 * holders, so it must run before any code reads ChannelHelper's channel list, the login-state
 * provider, the identifier provider, or ConfigManager's PaaS app key and Mtop customer providers.
 * Mtop key and token lookups pick a sub-config by business code and fall back to the AMP config.
 */
package com.taobao.message.launcher.init.dependency;

import android.app.Application;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.IAppBackGroundProvider;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.kit.provider.init.CrossPFDbVersion;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.message.launcher.utils.ChannelHelper;

import java.util.List;

public class EnvParamsProviderImpl implements EnvParamsProvider {
    private Application mApplication;
    private GlobalConfigInfo mGlobalConfigInfo;
    private IAppBackGroundProvider mIAppBackGroundProvider;

    /**
     * Each step below publishes one part of globalConfigInfo to a process-wide holder outside this
     * object.
     */
    public EnvParamsProviderImpl(Application application, GlobalConfigInfo globalConfigInfo) {
        this.mApplication = application;
        this.mGlobalConfigInfo = globalConfigInfo;
        ChannelHelper.getInstance().init(globalConfigInfo.getInitChannelTypeList());
        mIAppBackGroundProvider = globalConfigInfo.getAppBackGroundProvider();
        GlobalContainer.getInstance().register(IAppLoginStateProvider.class,globalConfigInfo.getAppLoginStateProvider());
        TaoIdentifierProvider.setIdentifierProvider(globalConfigInfo.getIdentifierProvider());
        ConfigManager.getInstance().setIPaasAppkeyProvider(globalConfigInfo.getIPaasAppkeyProvider());
        ConfigManager.getInstance().setIMtopCustomerProvider(globalConfigInfo.getIMtopCustomerProvider());
    }

    @Override
    public Application getApplication() {
        return mApplication;
    }

    @Override
    public String getDingPaasAppKey() {
        // Like getYwAppKey, returns an empty string when no PaaS config is present.
        if(mGlobalConfigInfo.getPaasConfig() != null){
            return mGlobalConfigInfo.getPaasConfig().getPaasAppKey();
        }
        return "";
    }

    @Override
    public boolean isSellerApp() {
        return mGlobalConfigInfo.isSellerApp();
    }

    @Override
    public String getMtopAccessKey(String bizCode) {
        return getMtopAccessKey(mGlobalConfigInfo,bizCode);
    }



    @Override
    public String getMtopAccessToken(String bizCode) {
        return getMtopAccessToken(mGlobalConfigInfo,bizCode);
    }

    @Override
    public String getAppKey(String bizCode) {
        // bizCode is ignored; every business code shares the single app key from the config.
        return mGlobalConfigInfo.getAppKey();
    }

    @Override
    public String getTTID() {
        return mGlobalConfigInfo.getTtid();
    }

    @Override
    public int getEnvType() {
        return mGlobalConfigInfo.getEnvType();
    }

    @Override
    public boolean isDebug() {
        return mGlobalConfigInfo.isSdkIsDebug();
    }

    @Override
    public boolean isAppBackGround() {
        // Delegates to the provider captured in the constructor, so a provider swapped into the
        // config later is not seen.
        return mIAppBackGroundProvider.isAppBackGround();
    }

    @Override
    public int getYwAppId() {
        // -1 means that no PaaS config is present.
        if(mGlobalConfigInfo.getPaasConfig() != null){
            return mGlobalConfigInfo.getPaasConfig().getYwAppId();
        }
        return -1;
    }

    @Override
    public String getYwAppKey() {
        if(mGlobalConfigInfo.getPaasConfig() != null){
            return mGlobalConfigInfo.getPaasConfig().getYwAppKey();
        }
        return "";
    }

    @Override
    public boolean isMessageSDKCombineDatabase() {
        return mGlobalConfigInfo.isMessageSDKCombineDatabase();
    }

    @Override
    public boolean useLocalConversation() {
        return mGlobalConfigInfo.isUseLocalConversation();
    }

    @Override
    public String getSyncDataFolderName() {
        return mGlobalConfigInfo.getSyncDataFolderName();
    }

    @Override
    public int listAllConversationMaxSize(){
        return mGlobalConfigInfo.getGetMaxSizeOnListAllConversation();
    }

    @Override
    public List<Integer> forceCloseFTS(){
        return mGlobalConfigInfo.getForceCloseFTSList();
    }

    /**
     * 获取业务方的数据库版本信息
     */
    @Override
    public CrossPFDbVersion getCrossPFDbVersion(String bizType) {
        return mGlobalConfigInfo.getIAppMessageDbVersionProvider().getCrossDBVersion(bizType);
    }

    /**
     * Chooses the Mtop access key by business code. im_cc always uses the AMP config, and imba
     * uses the imba config when one exists. im_bc uses the PaaS key only when the PaaS config
     * exists and its key is non-empty. Any other code, null included, uses AMP. Example: im_bc
     * with an empty PaaS key returns the AMP key.
     */
    private String getMtopAccessKey(GlobalConfigInfo globalConfigInfo, String bizCode){
        if(TextUtils.equals(bizCode, "im_cc")) {
            return globalConfigInfo.getAmpConfig().getMtopAccessKey();
        }else if(TextUtils.equals(bizCode, "imba")) {
            if(globalConfigInfo.getImbaConfig() != null) {
                return globalConfigInfo.getImbaConfig().getMtopAccessKey();
            }
            return globalConfigInfo.getAmpConfig().getMtopAccessKey();
        }else if(TextUtils.equals(bizCode, "im_bc")) {
            if(globalConfigInfo.getPaasConfig() != null && !TextUtils.isEmpty(globalConfigInfo.getPaasConfig().getMtopAccessKey())) {
                return globalConfigInfo.getPaasConfig().getMtopAccessKey();
            }
            return globalConfigInfo.getAmpConfig().getMtopAccessKey();
        }
        return globalConfigInfo.getAmpConfig().getMtopAccessKey();
    }

    /**
     * Applies the same selection to tokens. The key and the token are chosen independently, so
     * im_bc can get a PaaS key with an AMP token when only the PaaS token is empty.
     */
    private String getMtopAccessToken(GlobalConfigInfo globalConfigInfo,String bizCode){
        if(TextUtils.equals(bizCode, "im_cc")) {
            return globalConfigInfo.getAmpConfig().getMtopAccessToken();
        }else if(TextUtils.equals(bizCode, "imba")) {
            if(globalConfigInfo.getImbaConfig() != null) {
                return globalConfigInfo.getImbaConfig().getMtopAccessToken();
            }
            return globalConfigInfo.getAmpConfig().getMtopAccessToken();
        }else if(TextUtils.equals(bizCode, "im_bc")) {
            if(globalConfigInfo.getPaasConfig() != null && !TextUtils.isEmpty(globalConfigInfo.getPaasConfig().getMtopAccessToken())) {
                return globalConfigInfo.getPaasConfig().getMtopAccessToken();
            }
            return globalConfigInfo.getAmpConfig().getMtopAccessToken();
        }
        return globalConfigInfo.getAmpConfig().getMtopAccessToken();
    }

    @Override
    public boolean isMainProcess() {
        // Always reports the main process; no process check is made.
        return true;
    }

}
