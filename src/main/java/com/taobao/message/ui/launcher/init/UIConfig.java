/*
 * Carries what MessageUIInitManager reads during injection: the shared UIGlobalConfig, a
 * BizBCInitConfigInfo and an optional notification config provider. Instances come only from the
 * nested Builder. Its provider setters write straight into the UIGlobalConfig singleton, its
 * enable flags go to a BizBCInitConfigInfo.Builder, and its notification setter writes to the
 * UIConfig being built. build() requires a current activity provider, then attaches the singleton
 * and the built BizBC info.
 */
package com.taobao.message.ui.launcher.init;

import com.taobao.message.chat.notification.INotificationConfigProvider;
import com.taobao.message.kit.provider.ICurrentActivityProvider;
import com.taobao.message.kit.provider.IToastProvider;
import com.taobao.message.uibiz.facade.BizBCInitConfigInfo;
import com.taobao.message.uikit.provider.IFontSizeProvider;
import com.taobao.message.uikit.provider.QRCodeProvider;
import com.taobao.message.uikit.provider.ShareProvider;

public class UIConfig {
    
    private UIGlobalConfig mUIGlobalConfig;

    private BizBCInitConfigInfo mBizBCGlobalConfig;

    private INotificationConfigProvider mINotificationConfig;

    /**
     * Private, so the nested Builder is the only way to obtain an instance.
     */
    private UIConfig() {
        
    }

    public void setUIGlobalConfig(UIGlobalConfig uiGlobalConfig) {
        mUIGlobalConfig = uiGlobalConfig;
    }

    public void setBizBCGlobalConfig(BizBCInitConfigInfo bizBCGlobalConfig) {
        mBizBCGlobalConfig = bizBCGlobalConfig;
    }

    public UIGlobalConfig getUIGlobalConfig() {
        return mUIGlobalConfig;
    }

    public BizBCInitConfigInfo getBizBCGlobalConfig() {
        return mBizBCGlobalConfig;
    }

    public void setINotificationConfig(INotificationConfigProvider iNotificationConfig) {
        mINotificationConfig = iNotificationConfig;
    }

    public INotificationConfigProvider getNotificationConfig() {
        return mINotificationConfig;
    }

    public static class Builder {
        
        /**
         * Created along with the builder, so every build() call on one builder returns this same
         * object.
         */
        private UIConfig uiConfig = new UIConfig();
        
        private BizBCInitConfigInfo.Builder mBizBCGlobalConfigBuilder = new BizBCInitConfigInfo.Builder();
        
        /**
         * Every call returns the same process-wide instance, so provider settings made through any
         * Builder, or directly on UIGlobalConfig, are shared by all builders.
         */
        private UIGlobalConfig getUIGlobalConfigInfo() {
            return UIGlobalConfig.getInstance();
        }

        public Builder setToastProvider(IToastProvider provider) {
            getUIGlobalConfigInfo().setToastProvider(provider);
            return this;
        }
        
        public Builder setQRCodeProvider(QRCodeProvider provider) {
            getUIGlobalConfigInfo().setQRCodeProvider(provider);
            return this;
        }

        public Builder setICurrentActivityProvider(ICurrentActivityProvider iCurrentActivityProvider) {
            getUIGlobalConfigInfo().setICurrentActivityProvider(iCurrentActivityProvider);
            return this;
        }

        public Builder setShareProvider(ShareProvider shareProvider) {
            getUIGlobalConfigInfo().setShareProvider(shareProvider);
            return this;
        }

        public Builder setFileProviderAuthorityName(String fileProviderAuthorityName) {
            getUIGlobalConfigInfo().setFileProviderAuthority(fileProviderAuthorityName);
            return this;
        }

        /**
         * Unlike the other provider setters this stays on this UIConfig; leaving it unset makes
         * initialisation switch notifications off.
         */
        public Builder setNotificationConfig(INotificationConfigProvider iNotificationConfig) {
            uiConfig.setINotificationConfig(iNotificationConfig);
            return this;
        }

        public Builder setFontSizeProvider(IFontSizeProvider provider) {
            getUIGlobalConfigInfo().setFontSizeProvider(provider);
            return this;
        }

        /**
         * The flag is forwarded to enableSelfInput on the BizBC builder.
         */
        public Builder enableSelfMenu(boolean enabled) {
            mBizBCGlobalConfigBuilder.enableSelfInput(enabled);
            return this;
        }

        public Builder enableAssociation(boolean enabled) {
            mBizBCGlobalConfigBuilder.enableAssociation(enabled);
            return this;
        }

        public Builder enableBackground(boolean enabled) {
            mBizBCGlobalConfigBuilder.enableBackground(enabled);
            return this;
        }

        public Builder enableMarkReadForSpecialCase(boolean enabled) {
            mBizBCGlobalConfigBuilder.enableMarkReadForSpecialCase(enabled);
            return this;
        }

        public UIConfig build() {
            // Checks the singleton rather than this builder, so a provider set earlier by another
            // builder or directly on UIGlobalConfig also passes.
            if (UIGlobalConfig.getInstance().getICurrentActivityProvider() == null) {
                throw new RuntimeException(" you should call UIGlobalConfig.setICurrentActivityProvider() method " );
            }
            uiConfig.setUIGlobalConfig(getUIGlobalConfigInfo());
            // The BizBC info is built again on each call from the builder's current flags,
            // replacing the one set by an earlier build().
            uiConfig.setBizBCGlobalConfig(mBizBCGlobalConfigBuilder.build());
            return uiConfig;
        }
    }
}
