package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A plain settings row: laid out and filled like the nav row, whose right image shows only when
 * the item asks for it.
 */
public class CoMenuNormalView extends CoMenuNavView {

    public CoMenuNormalView(Context context) {
        super(context);
    }

    public CoMenuNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
