/*
 * Process-wide singleton holding the UI providers and the file provider authority string.
 * UIConfig.Builder fills it and MessageUIInitManager copies each value into the kit and uikit
 * ConfigManagers and UIEnv. Fields are plain references with no checks, so a null passed to a
 * setter is stored and later copied on as null.
 */
package com.taobao.message.ui.launcher.init;

import com.taobao.message.kit.provider.ICurrentActivityProvider;
import com.taobao.message.kit.provider.IToastProvider;
import com.taobao.message.uikit.provider.IFontSizeProvider;
import com.taobao.message.uikit.provider.QRCodeProvider;
import com.taobao.message.uikit.provider.ShareProvider;

public class UIGlobalConfig {
    
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static UIGlobalConfig sMUIGlobalConfig = new UIGlobalConfig();
    
    public static UIGlobalConfig getInstance() {
        return sMUIGlobalConfig;
    }

    private QRCodeProvider mQRCodeProvider;

    private IToastProvider mToastProvider;   
    
    private ICurrentActivityProvider mICurrentActivityProvider;

    private ShareProvider mShareProvider;

    private String fileProviderAuthority;

    private IFontSizeProvider mFontSizeProvider;

    /**
     * Returns the same instance as getInstance.
     */
    public static UIGlobalConfig getMUIGlobalConfig() {
        return sMUIGlobalConfig;
    }

    public QRCodeProvider getQRCodeProvider() {
        return mQRCodeProvider;
    }

    public void setQRCodeProvider(QRCodeProvider qRCodeProvider) {
        mQRCodeProvider = qRCodeProvider;
    }

    public void setToastProvider(IToastProvider iToastProvider) {
        mToastProvider = iToastProvider;
    }
    
    public IToastProvider getToastProvider() {
        return mToastProvider;
    }

    public ICurrentActivityProvider getICurrentActivityProvider() {
        return mICurrentActivityProvider;
    }

    public void setICurrentActivityProvider(ICurrentActivityProvider iCurrentActivityProvider) {
        mICurrentActivityProvider = iCurrentActivityProvider;
    }

    public ShareProvider getShareProvider() {
        return mShareProvider;
    }

    public void setShareProvider(ShareProvider shareProvider) {
        mShareProvider = shareProvider;
    }

    public String getFileProviderAuthority() {
        return fileProviderAuthority;
    }

    /**
     * The builder sets this through setFileProviderAuthorityName, and initialisation passes it to
     * UIEnv.setFileProviderAuthority.
     */
    public void setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
    }

    public void setFontSizeProvider(IFontSizeProvider fontSizeProvider) {
        mFontSizeProvider = fontSizeProvider;
    }

    public IFontSizeProvider getFontSizeProvider() {
        return mFontSizeProvider;
    }
}
