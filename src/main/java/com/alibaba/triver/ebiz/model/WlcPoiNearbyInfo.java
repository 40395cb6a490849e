/*
 * Carries one point of interest from a place search as eight string properties with plain getters
 * and setters, and is Serializable so instances can be serialized whole.
 */
package com.alibaba.triver.ebiz.model;

import java.io.Serializable;

/**
 * A point of interest from the nearby / keyword / id search (location is "lon,lat").
 */
public class WlcPoiNearbyInfo implements Serializable {
    /**
     * Every field is a String and null until set; no setter checks or converts its value.
     */
    private String id;
    private String name;
    private String address;
    private String tel;
    private String adcode;
    private String cityname;
    private String adname;
    /**
     * Both coordinates share this one string, so a value like "120.1,30.2" yields longitude 120.1
     * and latitude 30.2 only after callers split it on the comma.
     */
    private String location;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getAdname() {
        return adname;
    }

    public void setAdname(String adname) {
        this.adname = adname;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
