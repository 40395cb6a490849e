/*
 * Reports each navigation that has an explicit target component to HResourceManager.enterPage,
 * passing the target class name and the current time in milliseconds.
 */
package com.taobao.android.processors;

import android.content.ComponentName;
import android.content.Intent;

import com.taobao.android.hresource.HResourceManager;
import com.taobao.android.nav.c_2;
import com.taobao.android.nav.d;

public class HResourceAccessProcessor implements d {

    @Override
    public boolean skip() {
        return false;
    }

    @Override
    public boolean process(Intent intent, c_2 context) {

        ComponentName rs = intent.getComponent();

        // Implicit intents have no component and pass without being reported, and both paths
        // return true.
        if(null == rs) {
            return true;
        }

        HResourceManager.getInstance().enterPage(rs.getClassName(), System.currentTimeMillis());

        return true;
    }

    @Override
    public String name() {
        return "HRsourceReadOnlyProcessor";
    }
}
