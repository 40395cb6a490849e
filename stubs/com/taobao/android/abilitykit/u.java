// Stand-in for the ability kit's callback (com.taobao.android.abilitykit.u): told the named results an
// ability sends while or after it runs.
package com.taobao.android.abilitykit;

public interface u {
    void callback(String name, f result);
}
