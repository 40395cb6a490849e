/*
 * Empty abstract base type that both NativeAbility and WebAbility extend.
 */
package com.taobao.android.ability;

public abstract class AbilityBase {
}
