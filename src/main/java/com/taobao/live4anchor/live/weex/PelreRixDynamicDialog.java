/*
 * Concrete dynamic dialog whose content is a bare FrameLayout created during the base constructor.
 * Callers put rendered views into it through addView, which does nothing while the root is null.
 */
package com.taobao.live4anchor.live.weex;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class PelreRixDynamicDialog extends PelreRixDynamicBasePopupWindow {

    private FrameLayout mRoot;

    public PelreRixDynamicDialog(Context context) {
        super(context);
    }

    public PelreRixDynamicDialog(Activity context, int theme, boolean bPopFromRight) {
        super(context, theme, bPopFromRight);
        mContext = context;
    }

    public void addView(View view) {
        if (mRoot != null) {
            mRoot.addView(view);
        }
    }

    @Override
    public View onCreateContentView() {
        // Runs from the superclass constructor. mContext is already set there, so the FrameLayout
        // gets a valid context.
        mRoot = new FrameLayout(mContext);
        return mRoot;
    }
}
