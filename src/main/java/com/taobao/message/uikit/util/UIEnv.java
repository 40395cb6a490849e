package com.taobao.message.uikit.util;

/**
 * The message UI's settings that its start (MessageUIInitManager) hands in from the UI config: the
 * suffix of the app's file provider authority (after the package name) and whether notifications
 * are open.
 */
public class UIEnv {
    private static volatile String sFileProviderAuthority;
    private static volatile boolean sIsOpenNotification;

    public static String getFileProviderAuthority() {
        return sFileProviderAuthority;
    }

    public static void setFileProviderAuthority(String authority) {
        sFileProviderAuthority = authority;
    }

    public static boolean isOpenNotification() {
        return sIsOpenNotification;
    }

    public static void setIsOpenNotification(boolean open) {
        sIsOpenNotification = open;
    }
}
