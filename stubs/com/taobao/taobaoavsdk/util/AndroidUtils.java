// Stand-in for the audio/video SDK's helper com.taobao.taobaoavsdk.util.AndroidUtils: whether a device
// model (or account id) is named in a config list; the same JSON-list test as its DeviceModelChecker.
package com.taobao.taobaoavsdk.util;

public class AndroidUtils {
    private AndroidUtils() {
    }

    public static boolean isInList(String value, String jsonList) {
        return DeviceModelChecker.isInList(value, jsonList);
    }
}
