/*
 * Extends the edit callback with access to the WordStyleInfo effect provider.
 */
package com.taobao.tixel.himalaya.business.textedit;

import com.taobao.tixel.himalaya.business.word.WordStyleInfo;

public interface TextEditWordCallback extends TextEditCallback {

    WordStyleInfo getEffectProvider();
}
