/*
 * Lets a word-effect page read the current word style and report the chosen item, or null for
 * none.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import com.taobao.tixel.himalaya.business.word.WordItem;
import com.taobao.tixel.himalaya.business.word.WordStyleInfo;

import kotlin.Metadata;

@Metadata
public interface WordEffectHost {
    WordStyleInfo getWordState();
    void onEffectSelected(WordItem item);
}
