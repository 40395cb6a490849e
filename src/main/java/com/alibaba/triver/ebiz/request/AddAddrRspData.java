package com.alibaba.triver.ebiz.request;

import java.io.Serializable;

/**
 * Result of creating an address. Coordinates come back as lng and lat Strings, while the request
 * names them latitude and longitude.
 */
public class AddAddrRspData implements Serializable {
    //地址id
    public String addressId;
    //收货人姓名
    public String fullName;
    //手机号
    public String mobile;
    //城市
    public String city;
    //城市code
    public String cityCode;
    //省
    public String province;
    //地区
    public String area;
    //街道地址
    public String street;
    //距离
    public String distance;
    //详细地址
    public String address;
    //经度
    public String lng;
    //纬度
    public String lat;
    //是否可用
    public String available;
}
