/*
 * Keeps one process-wide set of pluggable providers for expressions, audio recording, forwarding,
 * QR codes, sharing and font size. Callers reach the single instance through getInstance, outside
 * code installs implementations with the setters, and UI code reads them back with the getters.
 * Each getter returns whatever was last set, or null if nothing was set, so readers must handle a
 * missing provider.
 */
package com.taobao.message.uikit;

import com.taobao.message.uikit.provider.AudioMediaProvider;
import com.taobao.message.uikit.provider.ExpressionProvider;
import com.taobao.message.uikit.provider.ForwardingSendProvider;
import com.taobao.message.uikit.provider.IFontSizeProvider;
import com.taobao.message.uikit.provider.QRCodeProvider;
import com.taobao.message.uikit.provider.ShareProvider;

public class ConfigManager {

    private ExpressionProvider expressionProvider;//表情项目容器
    private AudioMediaProvider audioMediaProvider;//音频录制类

    public ExpressionProvider getExpressionProvider() {
        return expressionProvider;
    }

    public void setExpressionProvider(ExpressionProvider expressionProvider) {
        this.expressionProvider = expressionProvider;
    }

    public AudioMediaProvider getAudioMediaProvider() {
        return audioMediaProvider;
    }

    public void setAudioMediaProvider(AudioMediaProvider audioMediaProvider) {
        this.audioMediaProvider = audioMediaProvider;
    }

    /**
     * Uses the holder idiom: SingletonHolder is initialized on the first getInstance call, and JVM
     * class initialization creates exactly one ConfigManager.
     */
    public static ConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static ConfigManager instance = new ConfigManager();
    }

    private ForwardingSendProvider mForwardingSendProvider;//转发发送
    private QRCodeProvider qrCodeProvider;//多媒体项目里面的二维码需要外部传入通道

    public ForwardingSendProvider getForwardingSendProvider() {
        return mForwardingSendProvider;
    }

    /**
     * Setters only store the reference, so passing null removes a provider that was installed
     * before.
     */
    public void setForwardingSendProvider(ForwardingSendProvider forwardingSendProvider) {
        this.mForwardingSendProvider = forwardingSendProvider;
    }

    public QRCodeProvider getQrCodeProvider() {
        return qrCodeProvider;
    }

    public void setQrCodeProvider(QRCodeProvider qrCodeProvider) {
        this.qrCodeProvider = qrCodeProvider;
    }

    private ShareProvider mShareProvider;

    public ShareProvider getShareProvider() {
        return mShareProvider;
    }

    public void setShareProvider(ShareProvider shareProvider) {
        mShareProvider = shareProvider;
    }

    /**
     * Like the other providers, this stays null unless setFontSizeProvider is called.
     */
    private IFontSizeProvider mFontSizeProvider;

    public IFontSizeProvider getFontSizeProvider() {
        return mFontSizeProvider;
    }

    public void setFontSizeProvider(IFontSizeProvider fontSizeProvider) {
        mFontSizeProvider = fontSizeProvider;
    }
}
