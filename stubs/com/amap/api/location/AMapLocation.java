// Stand-in for the location SDK's fix (com.amap.api.location.AMapLocation, outside code): coordinates, or an
// error code other than 0 when there is no fix.
package com.amap.api.location;

public class AMapLocation {
    /** The error code of an answer with no fix (no location service behind the stand-in). */
    public static final int ERROR_NO_FIX = 1;

    private final int errorCode;
    private final double latitude;
    private final double longitude;

    public AMapLocation(int errorCode, double latitude, double longitude) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
