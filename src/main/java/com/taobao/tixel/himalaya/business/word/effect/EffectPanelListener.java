/*
 * Callbacks a word effect panel uses to clear its effect, or to apply a chosen material from its
 * effect and font paths.
 */
package com.taobao.tixel.himalaya.business.word.effect;

public interface EffectPanelListener {
    void onReset();

    void onMaterialSelected(String effectPath, String fontPath);
}
