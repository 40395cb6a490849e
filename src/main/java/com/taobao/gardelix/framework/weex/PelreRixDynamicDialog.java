/*
 * Popup whose content is a single FrameLayout created during the base constructor; addView puts
 * views into it and is ignored until that root exists.
 */
package com.taobao.gardelix.framework.weex;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class PelreRixDynamicDialog extends PelreRixDynamicBasePopupWindow {

    private FrameLayout mRoot;

    public PelreRixDynamicDialog(Context context) {
        super(context);
    }

    public void addView(View view){
        if (mRoot != null){
            mRoot.addView(view);
        }
    }

    @Override
    public View onCreateContentView() {
        mRoot = new FrameLayout(mContext);
        return mRoot;
    }
}
