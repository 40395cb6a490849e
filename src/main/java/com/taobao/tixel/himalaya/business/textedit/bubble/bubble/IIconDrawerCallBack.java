/*
 * Declares one callback, given to EditIconDrawer, for a click on its icon.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

public interface IIconDrawerCallBack {
    void onIconClick();
}
