package com.gardelix.adapter;

import java.util.HashMap;

/**
 * Static registry of the host's account adapter for the live room (the user's own parameters for
 * recommendation requests, the host's clock) and of its device evaluator. Like GardeLixAdapters, a
 * getter answers null until the host sets its adapter.
 */
public class UserAccountAdapter {

    /** The host's account side: recommendation (TPP) parameters of a scene and the current time in ms. */
    public interface IUserAccount {
        HashMap<String, String> getTppParams(String nodeScenes);

        long getCurrentTime();

        /** The signed-in user's id, nick and avatar URL (the room's game plugin and reward requests); none unless the account says. */
        default String getUserId() {
            return null;
        }

        default String getNick() {
            return null;
        }

        default String getHeadPicLink() {
            return null;
        }

        /** Whether this account may send gifts in the live room; an account that doesn't say may not. */
        default boolean isGiftEnabled() {
            return false;
        }

        /** Whether the room may scroll vertically to the next room; an account that doesn't say may. */
        default boolean isVerticalScrollEnabled() {
            return true;
        }
    }

    /** The host's device evaluator: its outline of this device. */
    public interface IDeviceEvaluator {
        OutlineInfo getOutlineInfo();
    }

    /** A device outline: its level as the evaluator grades it. */
    public static class OutlineInfo {
        public int deviceLevel;
    }

    private static IUserAccount sAdapter;
    private static IDeviceEvaluator sDeviceEvaluator;

    public static void setAdapter(IUserAccount adapter) {
        sAdapter = adapter;
    }

    public static IUserAccount getAdapter() {
        return sAdapter;
    }

    public static IUserAccount getInstance() {
        return sAdapter;
    }

    public static void setDeviceEvaluator(IDeviceEvaluator deviceEvaluator) {
        sDeviceEvaluator = deviceEvaluator;
    }

    public static IDeviceEvaluator getDeviceEvaluator() {
        return sDeviceEvaluator;
    }

    /** The account's gift permission from the host's adapter; false while no adapter is set. */
    public static boolean isGiftEnabled() {
        return sAdapter != null && sAdapter.isGiftEnabled();
    }

    private static com.taobao.taolive.sdk.device.IDeviceInfo sDeviceAdapter;

    /** The host's device info (its outline of this device); null until the host sets it. */
    public static void setDeviceAdapter(com.taobao.taolive.sdk.device.IDeviceInfo deviceAdapter) {
        sDeviceAdapter = deviceAdapter;
    }

    public static com.taobao.taolive.sdk.device.IDeviceInfo getDeviceAdapter() {
        return sDeviceAdapter;
    }

    /** Whether the room may scroll vertically (to the next room); on unless the host's account adapter turns it off. */
    public static boolean isVerticalScrollEnabled() {
        return sAdapter == null || sAdapter.isVerticalScrollEnabled();
    }

    /** The host's server clock, the one it registered with the live SDK; null until it does. */
    public static com.taobao.taolive.sdk.utils.ITimestampSynchronizer getServerTimeAdapter() {
        return com.taobao.taolive.sdk.adapter.TLiveAdapter.getInstance().getTimestampSynchronizer();
    }

    /** The host's sign-in adapter, the one it registered with the live SDK; null until it does. */
    public static com.taobao.taolive.sdk.adapter.login.ILoginAdapter getLoginAdapter() {
        return com.taobao.taolive.sdk.adapter.TLiveAdapter.getInstance().getLoginAdapter();
    }

    private static com.gardelix.adapter.follow.CameraManualFocusCompat sFocusCompat;

    /** The host's follow business factory; null until the host sets one (the room then uses TBFollowBusiness). */
    public static void setFocusCompat(com.gardelix.adapter.follow.CameraManualFocusCompat focusCompat) {
        sFocusCompat = focusCompat;
    }

    public static com.gardelix.adapter.follow.CameraManualFocusCompat getFocusCompat() {
        return sFocusCompat;
    }

    /** The host's popup themes: its resource getter (GardeLixAdapters). */
    public static com.gardelix.adapter.global.IResourceGetter getThemeAdapter() {
        return GardeLixAdapters.getResourceGetter();
    }
}
