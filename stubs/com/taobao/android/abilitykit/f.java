// Stand-in for the ability kit's execute result (com.taobao.android.abilitykit.f): what an ability
// answers; e is a failure, i a finished run.
package com.taobao.android.abilitykit;

public abstract class f {
}
