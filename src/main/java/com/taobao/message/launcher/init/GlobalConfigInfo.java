/*
 * Holds the launcher-wide settings for the message SDK, such as app key, ttid, environment,
 * per-channel AMP and PaaS configs, host providers and feature flags, and builds them through the
 * nested Builder. The private constructor means instances come only from Builder, which owns one
 * instance and fills it through the outer setters. Each enable*Channel call both stores a config
 * and appends a channel type string to the builder's own list. build() then hands that list to the
 * instance and checks required fields, throwing RuntimeException at the first missing one.
 * Open-point registrations made through the builder go straight to the DataOpenPointManager
 * singleton rather than into this object.
 */
package com.taobao.message.launcher.init;

import android.text.TextUtils;

import com.taobao.message.datasdk.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.openpoint.old.IInitProgressOpenPoint;
import com.taobao.message.kit.provider.IAppBackGroundProvider;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.kit.provider.IMtopCustomerProvider;
import com.taobao.message.kit.provider.IPaasAppkeyProvider;
import com.taobao.message.kit.provider.listener.IAppMessageDbVersionProvider;
import com.taobao.message.launcher.provider.IdentifierProvider;

import java.util.ArrayList;
import java.util.List;

public class GlobalConfigInfo {
    private String ttid;
    private String appKey;
    /**
     * Stays 0 unless setEnvType is called; the value is not checked anywhere here.
     */
    private int envType = 0;
    private AmpConfig mAmpConfig;
    private AmpConfig mImbaConfig;
    private PaasConfig mPaasConfig;
    private boolean isSellerApp;
    private boolean sdkIsDebug;
    /**
     * Set only by Builder.build from the builder's list, in the order the enable methods were
     * first called; for example, enableImbaChannel then enableCCChannel gives [imba, im_cc].
     */
    private List<String> initChannelTypeList;
    private IAppBackGroundProvider mAppBackGroundProvider;
    private IAppLoginStateProvider mAppLoginStateProvider;
    private boolean mIsMessageSDKCombineDatabase = false;
    private String syncDataFolderName;
    private IdentifierProvider mIdentifierProvider;
    private IPaasAppkeyProvider mIPaasAppkeyProvider;
    private IAppMessageDbVersionProvider mIAppMessageDbVersionProvider;
    private IMtopCustomerProvider mIMtopCustomerProvider;
    private List<Integer> forceCloseFTSList;//强行关闭FTS的会话分组列表
    private int getMaxSizeOnListAllConversation;// getListAllConversation 接口  最大个数
    /**
     * Defaults to true, so local conversations are used unless the builder turns this off.
     */
    private boolean useLocalConversation = true;

    /**
     * Private so callers must go through Builder, whose build() runs the required-field checks.
     */
    private GlobalConfigInfo() {

    }

    public PaasConfig getPaasConfig() {
        return mPaasConfig;
    }

    public void setPaasConfig(PaasConfig paasAmpConfig) {
        this.mPaasConfig = paasAmpConfig;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getEnvType() {
        return envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }


    public void setAmpConfig(AmpConfig ampConfig) {
        this.mAmpConfig = ampConfig;
    }

    public void setImbaConfig(AmpConfig imbaconfig) {
        this.mImbaConfig = imbaconfig;
    }

    public boolean isSdkIsDebug() {
        return sdkIsDebug;
    }

    public void setSdkIsDebug(boolean sdkIsDebug) {
        this.sdkIsDebug = sdkIsDebug;
    }

    public boolean isSellerApp() {
        return isSellerApp;
    }

    public void setSellerApp(boolean sellerApp) {
        isSellerApp = sellerApp;
    }

    public AmpConfig getAmpConfig() {
        return mAmpConfig;
    }

    public AmpConfig getImbaConfig() {
        return mImbaConfig;
    }

    public String getTtid() {
        return ttid;
    }

    public boolean isUseLocalConversation() {
        return useLocalConversation;
    }

    public void setUseLocalConversation(boolean useLocalConversation) {
        this.useLocalConversation = useLocalConversation;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public List<String> getInitChannelTypeList() {
        return initChannelTypeList;
    }

    public void setInitChannelTypeList(List<String> initChannelTypeList) {
        this.initChannelTypeList = initChannelTypeList;
    }

    public IAppLoginStateProvider getAppLoginStateProvider() {
        return mAppLoginStateProvider;
    }

    public void setAppLoginStateProvider(IAppLoginStateProvider provider) {
        mAppLoginStateProvider = provider;
    }

    public IAppBackGroundProvider getAppBackGroundProvider() {
        return mAppBackGroundProvider;
    }

    public void setAppBackGroundProvider(IAppBackGroundProvider provider) {
        mAppBackGroundProvider = provider;
    }

    public boolean isMessageSDKCombineDatabase() {
        return mIsMessageSDKCombineDatabase;
    }

    public void setMessageSDKCombineDatabase(boolean combine) {
        mIsMessageSDKCombineDatabase = combine;
    }

    public String getSyncDataFolderName() {
        return syncDataFolderName;
    }

    public void setSyncDataFolderName(String syncDataFolderName) {
        this.syncDataFolderName = syncDataFolderName;
    }

    public void setIdentifierProvider(IdentifierProvider identifierProvider) {
        this.mIdentifierProvider = identifierProvider;
    }

    public IdentifierProvider getIdentifierProvider() {
        return mIdentifierProvider;
    }

    public void setIPaasAppkeyProvider(IAppMessageDbVersionProvider provider) {
        this.mIAppMessageDbVersionProvider = provider;
    }

    public IAppMessageDbVersionProvider getIAppMessageDbVersionProvider() {
        return mIAppMessageDbVersionProvider;
    }

    public void setIAppMessageDbVersionProvider(IAppMessageDbVersionProvider identifierProvider) {
        this.mIAppMessageDbVersionProvider = identifierProvider;
    }

    public IPaasAppkeyProvider getIPaasAppkeyProvider() {
        return mIPaasAppkeyProvider;
    }

    public void setIPaasAppkeyProvider(IPaasAppkeyProvider paasAppkeyProvider) {
        this.mIPaasAppkeyProvider = paasAppkeyProvider;
    }


    public IMtopCustomerProvider getIMtopCustomerProvider() {
        return mIMtopCustomerProvider;
    }

    public void setIMtopCustomerProvider(IMtopCustomerProvider mtopCustomerProvider) {
        this.mIMtopCustomerProvider = mtopCustomerProvider;
    }

    public List<Integer> getForceCloseFTSList() {
        return forceCloseFTSList;
    }

    public void setForceCloseFTSList(List<Integer> forceCloseFTSList) {
        this.forceCloseFTSList = forceCloseFTSList;
    }

    public int getGetMaxSizeOnListAllConversation() {
        return getMaxSizeOnListAllConversation;
    }

    public void setGetMaxSizeOnListAllConversation(int getMaxSizeOnListAllConversation) {
        this.getMaxSizeOnListAllConversation = getMaxSizeOnListAllConversation;
    }

    /**
     * Accumulates settings into one GlobalConfigInfo plus a separate channel list. build() returns
     * that same instance rather than a copy, and passes the list by reference, so builder calls
     * made after build still change the returned object.
     */
    public static class Builder {
        private GlobalConfigInfo mGlobalConfigInfo = new GlobalConfigInfo();
        /**
         * Channel type strings in insertion order, kept free of duplicates by the contains checks
         * in the enable methods; build requires it to be non-empty.
         */
        private List<String> mInitChannelTypeList = new ArrayList<>();

        public Builder setTTID(String ttid) {
            mGlobalConfigInfo.setTtid(ttid);
            return this;
        }


        public Builder setAppKey(String appKey) {
            mGlobalConfigInfo.setAppKey(appKey);
            return this;
        }

        public Builder setEnvType(int envType) {
            mGlobalConfigInfo.setEnvType(envType);
            return this;
        }

        public Builder setSdkIsDebug(boolean sdkIsDebug) {
            mGlobalConfigInfo.setSdkIsDebug(sdkIsDebug);
            return this;
        }


        /**
         * Calling this twice replaces the stored AmpConfig but adds im_cc only once. A null config
         * still adds im_cc, which build then rejects with the AmpConfig error.
         */
        public Builder enableCCChannel(AmpConfig ampConfig) {
            mGlobalConfigInfo.setAmpConfig(ampConfig);
            if (!mInitChannelTypeList.contains("im_cc")) {
                mInitChannelTypeList.add("im_cc");
            }
            return this;
        }


        /**
         * Same pattern as enableCCChannel: the last config wins and imba is listed once. A null
         * config makes build throw the ImbaConfig error.
         */
        public Builder enableImbaChannel(AmpConfig ampConfig) {
            mGlobalConfigInfo.setImbaConfig(ampConfig);
            if (!mInitChannelTypeList.contains("imba")) {
                mInitChannelTypeList.add("imba");
            }
            return this;
        }


        /**
         * A null PaasConfig still adds im_bc, which makes build throw the paasAppKey error.
         */
        public Builder enableBcChannel(PaasConfig paasConfig) {
            mGlobalConfigInfo.setPaasConfig(paasConfig);
            if (!mInitChannelTypeList.contains("im_bc")) {
                mInitChannelTypeList.add("im_bc");
            }
            return this;
        }

        public Builder setSellerApp(boolean sellerApp) {
            mGlobalConfigInfo.setSellerApp(sellerApp);
            return this;
        }


        public Builder isMessageSDKCombineDatabase(boolean combine) {
            mGlobalConfigInfo.setMessageSDKCombineDatabase(combine);
            return this;
        }

        public Builder useLocalConversation(boolean useLocalConversation) {
            mGlobalConfigInfo.setUseLocalConversation(useLocalConversation);
            return this;
        }


        public Builder setForceCloseFTSList(List<Integer> forceCloseFTSList) {
            mGlobalConfigInfo.setForceCloseFTSList(forceCloseFTSList);
            return this;
        }

        public Builder setIAppMessageDbVersionProvider(IAppMessageDbVersionProvider iAppMessageDbVersionProvider) {
            mGlobalConfigInfo.setIAppMessageDbVersionProvider(iAppMessageDbVersionProvider);
            return this;
        }

        public Builder setAppLoginStateProvider(IAppLoginStateProvider appLoginState) {
            mGlobalConfigInfo.setAppLoginStateProvider(appLoginState);
            return this;
        }

        public Builder setAppBackGroundProvider(IAppBackGroundProvider appBackGroundProvider) {
            mGlobalConfigInfo.setAppBackGroundProvider(appBackGroundProvider);
            return this;
        }

        public Builder setIdentifierProvider(IdentifierProvider identifierProvider) {
            mGlobalConfigInfo.setIdentifierProvider(identifierProvider);
            return this;
        }

        public Builder setPaasAppkeyProvider(IPaasAppkeyProvider paasAppkeyProvider) {
            mGlobalConfigInfo.setIPaasAppkeyProvider(paasAppkeyProvider);
            return this;
        }

        public Builder setMtopDomainProvider(IMtopCustomerProvider mtopDomainProvider) {
            mGlobalConfigInfo.setIMtopCustomerProvider(mtopDomainProvider);
            return this;
        }

        public Builder setGetMaxSizeOnListAllConversation(int size) {
            mGlobalConfigInfo.setGetMaxSizeOnListAllConversation(size);
            return this;
        }

        /**
         * 注册开放点
         *
         * @param openPoint 开放点名称
         * @param pointClz  开放点接口类
         */
        public Builder registerOpenPoint(String openPoint, Class<? extends IBaseSdkPoint> pointClz) {
            // Takes effect at once on the DataOpenPointManager singleton, even if build later
            // throws.
            DataOpenPointManager.getInstance().registerOpenPoint(openPoint, pointClz);
            return this;
        }


        /**
         * Overload that passes one interface class for the whole list of names straight to
         * DataOpenPointManager.
         */
        public Builder registerOpenPointList(List<String> openPointList, Class<? extends IBaseSdkPoint> pointClz) {
            DataOpenPointManager.getInstance().registerOpenPointList(openPointList, pointClz);
            return this;
        }

        /**
         * Overload taking a list of classes alongside the list of names; both lists go to
         * DataOpenPointManager unchanged.
         */
        public Builder registerOpenPointList(List<String> openPointList, List<Class<? extends IBaseSdkPoint>> pointClzList) {
            DataOpenPointManager.getInstance().registerOpenPointList(openPointList, pointClzList);
            return this;
        }


        /**
         * Null callbacks are skipped instead of being registered.
         */
        public Builder addInitProgressCallBack(IInitProgressOpenPoint progressCallBack) {
            if (progressCallBack != null) {
                DataOpenPointManager.getInstance().registerInitProgressOpenPoint(progressCallBack);
            }
            return this;
        }

        public Builder setSyncDataFolderName(String syncDataFolderName) {
            // Writes the field directly rather than through the outer setter, with the same
            // effect.
            this.mGlobalConfigInfo.syncDataFolderName = syncDataFolderName;
            return this;
        }


        /**
         * The order of checks decides which message a caller sees when several fields are missing:
         * channel list, appKey, PaaS config for im_bc, ttid, AMP config, Imba config, then the
         * login-state and background providers. For example, a builder with only
         * enableCCChannel(config) and setAppKey fails on ttid first, even if config has no access
         * key.
         */
        public GlobalConfigInfo build() {

            if (mInitChannelTypeList == null || mInitChannelTypeList.size() == 0) {
                throw new RuntimeException(" initChannelTypeList should set value ");
            }

            mGlobalConfigInfo.setInitChannelTypeList(mInitChannelTypeList);


            // TextUtils.isEmpty treats both null and an empty string as missing.
            if (TextUtils.isEmpty(mGlobalConfigInfo.getAppKey())) {
                throw new RuntimeException(" appKey should set value ");
            }

            if (mInitChannelTypeList.contains("im_bc")) {
                if (mGlobalConfigInfo.getPaasConfig() == null) {
                    throw new RuntimeException(" bc channel init should set paasAppKey ");
                }

            }

            if (TextUtils.isEmpty(mGlobalConfigInfo.getTtid())) {
                throw new RuntimeException(" ttid should set value ");
            }

            // A supplied AmpConfig must carry a non-empty access key and token whether or not
            // im_cc is enabled; when none is supplied, only an im_cc entry in the list makes that
            // an error.
            if (mGlobalConfigInfo.getAmpConfig() != null) {
                if (TextUtils.isEmpty(mGlobalConfigInfo.getAmpConfig().getMtopAccessKey())) {
                    throw new RuntimeException(" AmpConfig.mtopAccessKey should set value ");
                }

                if (TextUtils.isEmpty(mGlobalConfigInfo.getAmpConfig().getMtopAccessToken())) {
                    throw new RuntimeException(" AmpConfig.mtopAccessToken should set value ");
                }
            } else {
                if (mInitChannelTypeList.contains("im_cc")) {
                    throw new RuntimeException(" AmpConfig should set value ");
                }
            }


            // Same rule as the AmpConfig block, applied to the imba config and the imba channel
            // entry.
            if (mGlobalConfigInfo.getImbaConfig() != null) {
                if (TextUtils.isEmpty(mGlobalConfigInfo.getImbaConfig().getMtopAccessKey())) {
                    throw new RuntimeException(" ImbaConfig.mtopAccessKey should set value ");
                }

                if (TextUtils.isEmpty(mGlobalConfigInfo.getImbaConfig().getMtopAccessToken())) {
                    throw new RuntimeException(" ImbaConfig.mtopAccessToken should set value ");
                }
            } else {
                if (mInitChannelTypeList.contains("imba")) {
                    throw new RuntimeException(" ImbaConfig should set value ");
                }
            }

            // Both providers are required for every build, whichever channels are enabled.
            if (mGlobalConfigInfo.getAppLoginStateProvider() == null) {
                throw new RuntimeException(" global init should  setAppLoginStateProvider ");
            }

            if (mGlobalConfigInfo.getAppBackGroundProvider() == null) {
                throw new RuntimeException(" global init should  setAppBackGroundProvider ");
            }

            return mGlobalConfigInfo;
        }
    }


}
