/*
 * Concrete frame that only groups child components; onCreateView is left empty, so it creates no
 * view and mContainer stays null, making show and hide no-ops.
 */
package com.taobao.gardelix.framework.frame;

import android.content.Context;
import android.view.ViewStub;

/**
 * 用来管理按照组件划分的业务
 *
 */
public class ComponentManager extends AnchorBaseFrame {

    public ComponentManager(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub root) {

    }
}
