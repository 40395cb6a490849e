package com.taobao.tblive_opensdk.guide.model;

/** Position of the guide entry as the front end sends it: numbers as text, read by GuideEntryManager. */
public class GuideRect {
    public String left;
    public String top;
    public String width;
    public String height;
}
