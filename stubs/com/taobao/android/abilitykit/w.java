// Stand-in for the ability kit's ability builder (com.taobao.android.abilitykit.w): makes the ability
// registered under an id.
package com.taobao.android.abilitykit;

public interface w {
    o build(Object param);
}
