/*
 * Dialog whose content is an empty FrameLayout that callers fill through addView.
 */
package com.taobao.gardelix.framework.weex;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class WeexContainerDialog extends BaseWeexDialog {
    /**
     * createView assigns this during the base constructor; an initializer here would run
     * afterwards and reset it.
     */
    private FrameLayout container;

    public WeexContainerDialog(Context context) {
        super(context);
    }

    public void addView(View view){
        if(container != null){
            container.addView(view);
        }
    }

    @Override
    public View createView() {
        container = new FrameLayout(context);
        return container;
    }
}
