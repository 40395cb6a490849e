/*
 * Lets the word-effect UI report a tapped effect and read the selected clip's style.
 */
package com.taobao.tixel.himalaya.business.word.effect

import com.taobao.tixel.himalaya.business.word.WordEffectData
import com.taobao.tixel.himalaya.business.word.WordStyleInfo

interface OnWordEffectCallback {
    fun onWordEffectItemClick(wordEffectData: WordEffectData)

    fun getSelectClipWordStyleInfo(): WordStyleInfo?
}
