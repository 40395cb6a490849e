// Stand-in for the audio/video SDK's model-list helper com.taobao.taobaoavsdk.util.DeviceListUtils:
// whether a device model is named in a config list (a JSON array of strings), the test of DeviceModelChecker.
package com.taobao.taobaoavsdk.util;

public class DeviceListUtils {
    private DeviceListUtils() {
    }

    public static boolean containsModel(String model, String jsonList) {
        return DeviceModelChecker.isInList(model, jsonList);
    }
}
