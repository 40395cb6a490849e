package com.taobao.ugc.mini.emoticon.entity;

/** One emoticon of the panel: its name (the text it inserts) and its picture, a URL/path or a drawable. */
public class EmoticonEntity {
    private final String mName;
    private String mIcon;
    private int mIconResId;

    public EmoticonEntity(String name, String icon) {
        mName = name;
        mIcon = icon;
    }

    public EmoticonEntity(String name, int iconResId) {
        mName = name;
        mIconResId = iconResId;
    }

    public String getName() {
        return mName;
    }

    public String getIcon() {
        return mIcon;
    }

    public int getIconResId() {
        return mIconResId;
    }
}
