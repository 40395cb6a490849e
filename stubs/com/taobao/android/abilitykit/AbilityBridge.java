// Stand-in for the ability kit's bridge (com.taobao.android.abilitykit.AbilityBridge): the host side a
// pop view is attached through; its callers here only pass it on.
package com.taobao.android.abilitykit;

public class AbilityBridge {
}
