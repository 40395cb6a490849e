/*
 * A BaseComponent2 built with false as its second argument, whose ViewStub creation hook does
 * nothing.
 */
package com.taobao.gardelix.framework.components;

import android.content.Context;
import android.view.ViewStub;

public class ViewStubComponent extends BaseComponent2 {

    public ViewStubComponent(Context context) {
        super(context, false);
    }

    @Override
    public void onCreateView(ViewStub stub) {

    }

}
