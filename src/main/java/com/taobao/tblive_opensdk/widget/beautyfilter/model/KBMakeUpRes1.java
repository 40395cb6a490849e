/*
 * Serializable makeup entry holding display data, a zip URL and file path, selection state, and
 * two strength factors, each paired with a default.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter.model;

import java.io.Serializable;

public class KBMakeUpRes1 implements Serializable {
    public String name;
    public int drawableId;
    public int id =-1;
    public boolean alphaEnable = true;
    /**
     * Both factors start at -1 until assigned; their defaults start at 0.
     */
    public float lutFactor = -1;
    public float makeupFactor =-1;
    public float defaultLutFactor;
    public float defaultMakeupFactor;
    public String logo;
    public String tid;
    public String zipUrl;
    public int status;
    public boolean choosed = false;
    public boolean showTip;
    public int filterIndex;
    public String filterPath;
    public String key;
}
