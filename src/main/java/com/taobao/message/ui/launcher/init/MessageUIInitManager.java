/*
 * Lazily created singleton that applies a UIConfig once. The first injectDependency call registers
 * an init-progress open point and an expression summary converter, copies providers from the
 * config's UIGlobalConfig into the kit and uikit ConfigManagers and UIEnv, hands the config to
 * UIInitializer, then marks itself initialised. Later calls only log an error and return, so any
 * config passed after the first is ignored.
 */
package com.taobao.message.ui.launcher.init;

import com.taobao.message.chat.notification.NotificationProviderManager;
import com.taobao.message.datasdk.openpoint.DataOpenPointManager;
import com.taobao.message.kit.provider.IExpressionSummaryProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.launcher.provider.IInitProgressOpenPointImpl;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.message.uikit.util.UIEnv;

public class MessageUIInitManager {
    
    private static MessageUIInitManager instance;
    
    private boolean isInit = false;
    
    private final static String TAG = "MessageUIInitManager";
    
    private MessageUIInitManager() {
        
    }
    
    public static MessageUIInitManager getInstance() {
        if (instance == null) {
            synchronized (MessageUIInitManager.class) {
                if (instance == null) {
                    instance = new MessageUIInitManager();
                }
            }
        }
        return instance;
    }
    
    public void injectDependency(UIConfig uiConfig) {
        if (isInit) {
            MessageLog.e(TAG, " injectDependency return ");
            return;
        } else {
            globalInit();
            initProvider(uiConfig);
            UIInitializer.injectDependencies(uiConfig);
            // Set only after every step above finishes, so if one of them throws, the next call
            // runs the whole sequence again.
            isInit = true;
        }
    }

    private void initProvider(UIConfig uiConfig) {
        // Each value is copied as is, so a provider the builder never received arrives as null;
        // only the current activity provider is required by UIConfig.Builder.build.
        com.taobao.message.kit.ConfigManager.getInstance().setCurrentActivityProvider(uiConfig.getUIGlobalConfig().getICurrentActivityProvider());
        com.taobao.message.uikit.ConfigManager.getInstance().setQrCodeProvider(uiConfig.getUIGlobalConfig().getQRCodeProvider());
        com.taobao.message.uikit.ConfigManager.getInstance().setShareProvider(uiConfig.getUIGlobalConfig().getShareProvider());
        com.taobao.message.uikit.ConfigManager.getInstance().setFontSizeProvider(uiConfig.getUIGlobalConfig().getFontSizeProvider());
        com.taobao.message.kit.ConfigManager.getInstance().setToastProvider(uiConfig.getUIGlobalConfig().getToastProvider());
        com.taobao.message.uikit.util.UIEnv.setFileProviderAuthority(uiConfig.getUIGlobalConfig().getFileProviderAuthority());
        // Notifications are switched on only when a notification config was given to the builder;
        // without one UIEnv is told they are off.
        if (uiConfig.getNotificationConfig() != null) {
            NotificationProviderManager.getInstance().setNotifyProvider(uiConfig.getNotificationConfig());
            UIEnv.setIsOpenNotification(true);
        } else {
            UIEnv.setIsOpenNotification(false);
        }
    }

    /**
     * Public, so it can also be called on its own; injectDependency runs it before copying the
     * providers.
     */
    public void globalInit() {
        //进度打点
        DataOpenPointManager.getInstance().registerInitProgressOpenPoint(new IInitProgressOpenPointImpl());
        // Summaries are converted by passing them to ExpressionTable.convertExpression.
        com.taobao.message.kit.ConfigManager.getInstance().setExpressionSummaryProvider(new IExpressionSummaryProvider() {
            @Override
            public String convertExpressionSummary(String summary) {
                return ExpressionTable.convertExpression(summary);
            }
        });
    }
}
