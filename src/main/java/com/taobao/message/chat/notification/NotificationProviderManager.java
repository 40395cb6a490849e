/*
 * Process-wide singleton holding one INotificationConfigProvider. setNotifyProvider replaces it,
 * and getNotifyProvider returns null until a provider is set.
 */
package com.taobao.message.chat.notification;

public class NotificationProviderManager {


    private INotificationConfigProvider notifyProvider;

    /**
     * The holder class creates the instance when getInstance first reads it.
     */
    private static class SingletonHolder {
        private static NotificationProviderManager instance = new NotificationProviderManager();
    }

    private NotificationProviderManager() {
    }

    public static synchronized NotificationProviderManager getInstance() {
        return SingletonHolder.instance;
    }


    public void setNotifyProvider(INotificationConfigProvider configProvider) {
        this.notifyProvider = configProvider;
    }

    public INotificationConfigProvider getNotifyProvider() {
        return this.notifyProvider;
    }
}
