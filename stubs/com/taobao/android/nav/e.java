// Stand-in for the URL router SDK's filtered processor under its short name (com.taobao.android.nav.e):
// it wraps a processor and runs it only for the intents its filter takes; any other intent goes on
// unchanged. It takes the wrapped processor's name and skip.
package com.taobao.android.nav;

import android.content.Intent;

public abstract class e implements d {
    private final d next;

    public e(d next) {
        this.next = next;
    }

    /** Whether this navigation is one for the wrapped processor. */
    public abstract boolean filter(Intent intent, c_2 context);

    @Override
    public String name() {
        return next == null ? getClass().getSimpleName() : next.name();
    }

    @Override
    public boolean skip() {
        return next == null || next.skip();
    }

    @Override
    public boolean process(Intent intent, c_2 context) {
        if (next == null || !filter(intent, context)) {
            return true;
        }
        return next.process(intent, context);
    }
}
