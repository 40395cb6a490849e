// Stand-in for the crash SDK's com.taobao.android.tcrash.core.Catcher: a crash catcher that can be
// switched on.
package com.taobao.android.tcrash.core;

public interface Catcher {
    void enable();
}
