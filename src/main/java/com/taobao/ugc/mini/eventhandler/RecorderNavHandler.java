package com.taobao.ugc.mini.eventhandler;

import android.content.Context;

import com.taobao.android.nav.Nav;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;

/**
 * Opens the video recorder with request code 103, whatever the event arguments.
 */
public class RecorderNavHandler extends AbstractVideoShareHandler {

    public RecorderNavHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
    }

    @Override
    public void handle(Object[] args) {
        Nav.a(getTargetContext())
                .b(bindView())
                .b("http://svideo.m.market.example/av/recorder.html?pub=false");
    }

    @Override
    public int bindView() {
        return 103;
    }
}
