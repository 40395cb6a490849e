/*
 * A popup whose content is a single FrameLayout; addView places rendered views into it.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class PelreRixDynamicDialog extends PelreRixDynamicBasePopupWindow {

    /**
     * Set by onCreateContentView during the base constructor; it has no initialiser, so that value
     * is kept after super returns.
     */
    private FrameLayout mRoot;

    public PelreRixDynamicDialog(Context context) {
        super(context);
    }

    public PelreRixDynamicDialog(Activity context, int style, boolean bPopFromRight) {
        super(context, style, bPopFromRight);
        mContext = context;
    }

    public void addView(View child) {
        if (null != mRoot) {
            mRoot.addView(child);
        }
    }

    @Override
    public View onCreateContentView() {
        mRoot = new FrameLayout(mContext);
        return mRoot;
    }
}
