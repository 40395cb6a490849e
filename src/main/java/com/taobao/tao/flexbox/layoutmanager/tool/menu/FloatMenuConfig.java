/*
 * Holds the side length of each square menu item, which also sets the menu's vertical offset.
 */
package com.taobao.tao.flexbox.layoutmanager.tool.menu;

public class FloatMenuConfig {
    public int itemSize;

    public FloatMenuConfig(int itemSize) {
        this.itemSize = itemSize;
    }
}
