/*
 * Base for per-vendor push handlers: attach stores the application context, which subclasses use
 * in onRegister to call the matching PushRegistrar method. NOOP does nothing and is used when no
 * vendor is detected.
 */
package org.android.agoo.assist.platform;

import android.content.Context;

import org.android.agoo.assist.PushRegistrar;

public abstract class PushOperator {
    protected Context context;

    public void attach(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract void onRegister(PushRegistrar registrar);

    @Deprecated
    public abstract void onMessage(String data);

    @Deprecated
    public abstract void onNotify(String data);


    public static PushOperator NOOP = new PushOperator() {
        @Override
        public void onRegister(PushRegistrar registrar) {
        }

        @Override
        public void onMessage(String data) {
        }

        @Override
        public void onNotify(String data) {
        }
    };
}
