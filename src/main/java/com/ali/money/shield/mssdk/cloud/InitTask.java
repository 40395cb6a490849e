/*
 * Runs on a worker thread to make sure Mtop is initialized, then passes the Mtop instance to the
 * callback on that same thread.
 */
package com.ali.money.shield.mssdk.cloud;

import android.content.Context;

import mtopsdk.mtop.intf.Mtop;

final class InitTask implements Runnable {

    final Context context;
    final MtopCallback2 callback;

    InitTask(Context context, MtopCallback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {

        // This unlocked check only skips the common case; initMtop checks the flag again under the
        // class lock.
        if (!MtopInitializer.initialized) {
            MtopInitializer.initMtop(context);
        }

        Mtop mtop = Mtop.instance(context);
        // The callback still receives an instance if initialization threw, because initMtop
        // catches everything and returns normally.
        if (null != callback) {
            callback.onMtopReady(mtop);
        }

    }
}
