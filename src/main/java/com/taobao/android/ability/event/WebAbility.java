/*
 * Empty abstract AbilityBase subtype, parallel to NativeAbility, adding no members.
 */
package com.taobao.android.ability.event;

import com.taobao.android.ability.AbilityBase;

public abstract class WebAbility extends AbilityBase {
}
