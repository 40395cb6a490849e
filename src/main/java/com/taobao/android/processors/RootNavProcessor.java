/*
 * Never asks to be skipped, and accepts every intent unchanged by returning true from process.
 */
package com.taobao.android.processors;

import android.content.Intent;

import com.taobao.android.nav.c_2;
import com.taobao.android.nav.d;

public class RootNavProcessor implements d {

    @Override
    public String name() {
        return "RootNavProcessor";
    }

    @Override
    public boolean skip() {
        return false;
    }

    @Override
    public boolean process(Intent intent, c_2 context) {

        return true;
    }
}
