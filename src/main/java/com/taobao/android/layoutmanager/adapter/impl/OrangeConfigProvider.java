/*
 * Reads a key from the "tnode" namespace of OrangeConfig. The default is converted with toString,
 * so results come back as strings, and a null default stays null.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import com.taobao.orange.OrangeConfig;

public class OrangeConfigProvider implements com.taobao.tao.flexbox.layoutmanager.adapter.c.d {
    @Override
    public Object a(String key, Object defVal) {
        return OrangeConfig.getInstance().getConfig("tnode", key, defVal != null ? defVal.toString() : null);
    }
}
