package com.taobao.unit.center.mdc.dinamicx.util;

import com.taobao.message.kit.util.ResourceUtil;

/**
 * The icon-font text of a named icon, as the app's string resources hold it (uik_icon_NAME, the
 * convention the chat input and interactive pages look icons up by).
 */
public class IconFontValueHelper {

    /** The text of uik_icon_NAME; defaultValue when the app holds no such icon. */
    public static String getIconFontValueByName(String name, String defaultValue) {
        String value = ResourceUtil.getStringResourceByName("uik_icon_" + name);
        return value == null ? defaultValue : value;
    }
}
