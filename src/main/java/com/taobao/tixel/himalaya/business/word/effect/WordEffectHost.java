package com.taobao.tixel.himalaya.business.word.effect;

import com.taobao.tixel.himalaya.business.word.WordEffectItem;
import com.taobao.tixel.himalaya.business.word.WordState;

import kotlin.Metadata;

@Metadata
public interface WordEffectHost {
    WordState getWordState();
    void onEffectSelected(WordEffectItem item);
}
