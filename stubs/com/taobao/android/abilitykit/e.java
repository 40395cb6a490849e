// Stand-in for the ability kit's error result (com.taobao.android.abilitykit.e): an ability that failed
// with error d.
package com.taobao.android.abilitykit;

public class e extends f {
    private final d error;

    public e(d error) {
        this.error = error;
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public Object c() {
        return error;
    }
}
