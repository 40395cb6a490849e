// Stand-in for the UI kit's public action-bar menu (com.taobao.uikit.actionbar.TBPublicMenu, outside code): plain,
// its overflow button view and icon colour; it opens no menu.
package com.taobao.uikit.actionbar;

import android.content.Context;
import android.view.View;

public class TBPublicMenu {
    private final View customOverflow;
    private int actionViewIconColor;

    public TBPublicMenu(Context context) {
        customOverflow = new View(context);
    }

    public View getCustomOverflow() {
        return customOverflow;
    }

    public void setActionViewIconColor(int color) {
        actionViewIconColor = color;
    }
}
