package com.taobao.android.processors;

import android.content.Intent;

import com.taobao.android.nav.Nav;
import com.taobao.android.nav.c_2;
import com.taobao.android.nav.d;

public class WelcomeNavProcessor implements d {
    @Override
    public boolean skip() {
        // Active only while Nav.g() is true.
        return !Nav.g();
    }

    @Override
    public boolean process(Intent intent, c_2 context) {
        // An intent with no explicit component is let through unchanged.
        if(intent.getComponent() != null && intent.getComponent().getClassName().equals("com.taobao.tao.welcome.Welcome")){
            //which mean that intent send to welcome
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        return true;
    }

    @Override
    public String name() {
        return "WelcomeProcesssor";
    }
}
