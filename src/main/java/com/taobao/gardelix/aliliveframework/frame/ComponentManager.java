/*
 * A BaseFrame built with false as its second argument. Its view-creation step does nothing.
 */
package com.taobao.gardelix.aliliveframework.frame;

import android.content.Context;
import android.view.ViewStub;

public class ComponentManager extends BaseFrame {
    public ComponentManager(Context context) {
        super(context, false);
    }

    @Override
    public void onCreateView(ViewStub frameLayout) {
    }
}
