/*
 * Empty marker interface; EffectHost extends it to add effect operations.
 */
package com.taobao.tixel.api.effect;

public interface EffectMarker {
}
