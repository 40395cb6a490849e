/*
 * ViewComponent whose onCreateView does nothing with the stub; it passes false as the superclass
 * flag.
 */
package com.taobao.gardelix.component;

import android.content.Context;
import android.view.ViewStub;

public class DefaultComponent extends ViewComponent {
    @Override
    public void onCreateView(ViewStub viewStub) {
    }

    public DefaultComponent(Context context) {
        super(context, false);
    }
}
