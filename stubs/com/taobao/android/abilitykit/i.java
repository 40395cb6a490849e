// Stand-in for the ability kit's finished result (com.taobao.android.abilitykit.i): an ability that ran
// to its end.
package com.taobao.android.abilitykit;

public class i extends f {
}
