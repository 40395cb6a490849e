// Stand-in for the location SDK's request options (com.amap.api.location.AMapLocationClientOption, outside code).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /**
         * Only the high-accuracy mode exists in this stub; the SDK also has Battery_Saving and
         * Device_Sensors.
         */
        Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        /**
         * Only HTTP here; the SDK also offers HTTPS.
         */
        HTTP
    }

    private static AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;

    boolean locationCacheEnable;
    long httpTimeOut;
    AMapLocationMode locationMode;
    boolean gpsFirst;
    boolean needAddress;
    boolean onceLocation;

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        this.locationCacheEnable = enable;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeOut) {
        this.httpTimeOut = timeOut;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    public static void setLocationProtocol(AMapLocationProtocol locationProtocol) {
        protocol = locationProtocol;
    }
}
