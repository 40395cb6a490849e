package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A location message (type 116): latitude, longitude and the place name in the body; the map picture's path on this device in the local data.
 */
public class NewGeoMsgBody extends BaseMsgBody {

    private Map<String, Object> localData;

    public NewGeoMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData);
        this.localData = localData != null ? localData : new HashMap<String, Object>();
    }

    /** The values that stay on this device (local paths), sent as the message's local ext. */
    public Map<String, Object> getLocalData() {
        return localData;
    }

    public double getLatitude() {
        return toDouble(originData.get("latitude"));
    }

    public void setLatitude(double latitude) {
        originData.put("latitude", latitude);
    }

    public double getLongitude() {
        return toDouble(originData.get("longitude"));
    }

    public void setLongitude(double longitude) {
        originData.put("longitude", longitude);
    }

    public String getLocationName() {
        return ValueUtil.getString(originData, "locationName");
    }

    public void setLocationName(String locationName) {
        originData.put("locationName", locationName);
    }

    public String getLocalPicPath() {
        return ValueUtil.getString(localData, "localPicPath");
    }

    public void setLocalPicPath(String localPicPath) {
        localData.put("localPicPath", localPicPath);
    }

    /** The map picture's size in pixels, as the image message keeps its own. */
    public void setWidth(int width) {
        originData.put("width", width);
    }

    public void setHeight(int height) {
        originData.put("height", height);
    }

    private static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value != null ? Double.parseDouble(value.toString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
