/*
 * Every event passes the target context and request code 103 through the Nav call chain, without
 * reading or checking the view model.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;

import com.taobao.android.nav.Nav;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;

public class RecorderNavHandler extends AbstractVideoShareHandler {

    public RecorderNavHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
    }

    @Override
    public void handleEvent(Object... args) {
        Nav.a(getTargetContext())
                .b(getRequestCode())
                .b("http://svideo.m.market.example/av/recorder.html?pub=false");
    }

    @Override
    public int getRequestCode() {
        // 103 is distinct from the codes 100 and 102 used by the other handlers here.
        return 103;
    }
}
