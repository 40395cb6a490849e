// Stand-in for the audio/video SDK's model-list helper com.taobao.taobaoavsdk.util.DeviceModelChecker:
// whether a device model (or user id) is named in a config list, the list being a JSON array of strings.
package com.taobao.taobaoavsdk.util;

import org.json.JSONArray;

public class DeviceModelChecker {
    private DeviceModelChecker() {
    }

    /** Whether value is one of the list's entries, ignoring case; false for an empty or unreadable list. */
    public static boolean isInList(String value, String jsonList) {
        if (value == null || value.isEmpty() || jsonList == null || jsonList.isEmpty()) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(jsonList);
            for (int i = 0; i < array.length(); i++) {
                String entry = array.optString(i, null);
                if (entry != null && !entry.isEmpty() && entry.equalsIgnoreCase(value)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** The same test as isInList, as the game and chat-room switches call it. */
    public static boolean matches(String value, String jsonList) {
        return isInList(value, jsonList);
    }

    /** The same test as isInList, as the tool panel's live-record switch calls it (a model in a JSON list). */
    public static boolean isModelBlacklisted(String model, String jsonList) {
        return isInList(model, jsonList);
    }

    /** The same test as isInList, as the camera-zoom switches call it (a brand or model in a JSON list). */
    public static boolean matchesList(String value, String jsonList) {
        return isInList(value, jsonList);
    }

    /** The same test as isInList, as the compute-ability checks call it (the device model in a low-device list). */
    public static boolean isModelInList(String model, String jsonList) {
        return isInList(model, jsonList);
    }
}
