package com.taobao.ugc.mini.emoticon.entity;

/** The tab of one emoticon section in the panel's bottom bar: a picture, a URL/path or a drawable. */
public class BottomBarEntity {
    private String mIcon;
    private int mIconResId;

    public BottomBarEntity(String icon) {
        mIcon = icon;
    }

    public BottomBarEntity(int iconResId) {
        mIconResId = iconResId;
    }

    public String getIcon() {
        return mIcon;
    }

    public int getIconResId() {
        return mIconResId;
    }
}
