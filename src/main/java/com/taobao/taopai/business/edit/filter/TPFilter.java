package com.taobao.taopai.business.edit.filter;

/** One entry of the edit page's filter list: its name, its preview image and whether it is chosen. */
public class TPFilter {

    public String mName;
    public int mImgId;
    public boolean mSelected;
}
