// Stand-in for the wangxin card inflater engine's card header (com.taobao.wangxin.inflater.data.bean.Header):
// the "header" values TemplateParser unpacks from a card message.
package com.taobao.wangxin.inflater.data.bean;

public class Header {
    public String mTitle;
    public String mSummary;
    public String mIcon;
    public String mGroupid;
    public int mGroupType;
    public String mDegreeText;
    public String mDegreeType;
    public int mDegradeDefaultType;
    public int mExpTime;
    public String mActionJson;
}
