/*
 * Plain holder for the header fields that TemplateMsgPacker.unpackBiz reads; fields absent from
 * the JSON keep their empty or zero defaults.
 */
package com.taobao.message.datasdk.ext.wx.packer;

/**
 * #! { "header": {
 * <p>
 * "title": "", //可选
 * "summary": "", //可选
 * "icon": "" //可选
 * <p>
 * } }
 */
public class Business {
    public String mTitle = "";
    public String mSummary = "";
    public String mIcon = "";
    public String mGroupid = "";
    public int mGroupType = 0;
    public int mDegradeDefaultType = 0;
    public String mDegreeText = "";
    public String mDegreeType;
    public String mActionJson;
    public int mExpTime = 0;
}
