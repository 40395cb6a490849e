package com.taobao.android.processors;

import android.content.Intent;
import android.widget.Toast;

import com.taobao.android.nav.c_2;
import com.taobao.android.nav.d;

/**
 * Warns through a long Toast when an intent's data URI is longer than 5 * 1024 = 5120 characters.
 * The length counts String characters, not bytes. process returns true whether or not the warning
 * is shown, and skip() always returns true.
 */
public class LargeUrlWarningProcessor implements d {
    @Override
    public boolean skip() {
        return true;
    }

    @Override
    public boolean process(Intent intent, c_2 context) {
        // An intent without data skips the length check.
        if(intent.getData() != null) {
            String url = intent.getData().toString();
            if (url != null && url.length() > 5 * 1024) {
                //大于5K弹Toast提示
                Toast.makeText(context.a(), "Your url : " + url + " is too large which may cause Exception, plz check it!", Toast.LENGTH_LONG).show();
            }
        }
        return true;
    }

    @Override
    public String name() {
        return "DebugNavInnerProcessor";
    }
}
