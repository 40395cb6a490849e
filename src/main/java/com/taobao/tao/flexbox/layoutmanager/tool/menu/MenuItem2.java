/*
 * Defines a titled menu entry whose subclasses implement onItemClick, which receives the item's
 * TextView when it is tapped.
 */
package com.taobao.tao.flexbox.layoutmanager.tool.menu;

import android.widget.TextView;

/**
 * @describe 菜单选项
 */

public abstract class MenuItem2 {
    public String title; //标题

    public MenuItem2(String title) {
        this.title = title;
    }


    public abstract void onItemClick(TextView view);

}
