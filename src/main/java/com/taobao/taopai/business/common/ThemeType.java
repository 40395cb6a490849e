/*
 * Maps a theme key string to its style resource id for the recording UI.
 */
package com.taobao.taopai.business.common;

import android.text.TextUtils;

import com.taobao.taopai.business.BuildConfig;
import com.taobao.taopai.business.R;

/**
 * 录制页UI主题
 */
public enum ThemeType {
    APP_DEFAULT("default", R.style.Theme_Taopai_Default),
    APP_BLUE_IM("im_blue", R.style.Theme_Taopai_IM),
    APP_GOHI("goHi",R.style.Theme_Taopai_GoHi),
    APP_QIANNIU("qianniu",R.style.Theme_Taopai_Taobao),
    THEME_gf("theme_gf", R.style.Theme_Taopai_GF),
    THEME_Taolive("theme_taolive", R.style.Theme_Taopai_Taolive),
    ;

    public final String desc;//标识
    public final int id;//id

    ThemeType(String desc, int id) {
        this.desc = desc;
        this.id = id;
    }

    /**
     * 主题得到Theme
     */
    static public int getTheme(String str) {
        // Scans constants in declaration order for an exact desc match. Null, unknown or
        // differently cased keys fall back to BuildConfig.DEFAULT_THEME, so "GoHi" gives the
        // default, not APP_GOHI.
        for (ThemeType type : ThemeType.values()) {
            if (TextUtils.equals(str, type.desc)) {
                return type.id;
            }
        }

        return BuildConfig.DEFAULT_THEME;
    }
}
