/*
 * Declares lookup of a media plugin by name and registration under a sticker key.
 */
package com.taobao.pelrerix_opensdk.decorate.operate;

import com.taobao.lego.PelreRixMediaPlugin;

public interface PluginSupport {

    PelreRixMediaPlugin findPlugin(String name);

    int registerPlugin(String sticker, PelreRixMediaPlugin plugin);
}
