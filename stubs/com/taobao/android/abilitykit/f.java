// Stand-in for the ability kit's execute result (com.taobao.android.abilitykit.f): what an ability
// answers; e is a failure, i a finished run.
package com.taobao.android.abilitykit;

public abstract class f {
    /** Whether the ability failed. */
    public boolean a() {
        return false;
    }

    /** What the ability answers: the error of a failure. */
    public Object c() {
        return null;
    }
}
