/*
 * Carries a title row's text and icon and ties itself to the title component by name.
 * ComponentTitleItem builds one per bind.
 */
package com.taobao.message.legacy.category.view.title;

import com.taobao.message.chat.component.category.view.ItemViewObject;

public class TitleViewObject extends ItemViewObject {
    public String title;
    public String icon;
    public static final int GONE = 0;
    public static final int VISIBLE = 1;
    public static final int LOADING = 2;
    /**
     * Starts at GONE, one of the three state constants declared above.
     */
    public int mButtonStates = GONE;
    private TitleViewHolder mViewHolder;
    public TitleViewObject(String title) {
        this.title = title;
        // Routes this object to ComponentTitleItem by its registered name.
        this.componentName = ComponentTitleItem.NAME;
    }
}
