/*
 * Carries one saved delivery address as thirteen string properties, each with a plain getter and
 * setter, and is Serializable so instances can be serialized whole; nothing is validated or
 * derived from another field.
 */
package com.alibaba.triver.ebiz.model;

import java.io.Serializable;

/**
 * A saved delivery address of the user as the address list API returns it (x is the latitude, y the longitude).
 */
public class DeliverAddrInfo implements Serializable {
    /**
     * Every field is null until set, and setters store the value unchanged.
     */
    private String id;
    private String name;
    private String mobile;
    private String address;
    /**
     * Place names run from province down to street; city, area and street each have a code field
     * beside the name, while the province has none.
     */
    private String prov;
    private String city;
    private String cityCode;
    private String area;
    private String areaCode;
    private String street;
    private String streetCode;
    /**
     * Coordinates stay text, so callers parse them before use; a point at latitude 30.2, longitude
     * 120.1 is stored as x "30.2" and y "120.1".
     */
    private String x;
    private String y;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetCode() {
        return streetCode;
    }

    public void setStreetCode(String streetCode) {
        this.streetCode = streetCode;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    /**
     * Setting y alone leaves x as it was; the two are never kept in step.
     */
    public void setY(String y) {
        this.y = y;
    }
}
