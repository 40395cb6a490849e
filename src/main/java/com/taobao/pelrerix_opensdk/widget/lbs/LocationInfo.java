/*
 * Serializable record of one location, holding coordinates, a name, address parts by name and
 * code, and two flags that default to false.
 */
package com.taobao.pelrerix_opensdk.widget.lbs;

import java.io.Serializable;

public class LocationInfo implements Serializable {
    public String id;
    public String name;
    /**
     * Coordinates are kept as strings, so callers must parse them before doing any arithmetic.
     */
    public String latitude;
    public String longitude;
    public boolean isInMars = false;
    public boolean isUseIp = false;
    public String address;
    public String countryName;
    public String countryCode;
    public String provinceName;
    public String provinceCode;
    public String cityName;
    public String cityCode;
    public String districtName;
    public String districtCode;
    public String ipAddress;

}
