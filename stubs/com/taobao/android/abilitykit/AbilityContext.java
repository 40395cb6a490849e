// Stand-in for the ability kit's ability context (com.taobao.android.abilitykit.AbilityContext): the
// context a pop ability is shown in; its callers here only pass it on.
package com.taobao.android.abilitykit;

public class AbilityContext {
}
