/*
 * Extra-container callback that can also supply the word style of the selected clip.
 */
package com.taobao.tixel.himalaya.business.textedit;

import com.taobao.tixel.himalaya.business.word.WordStyleInfo;

public interface OnWordStyleCallback extends IWordExtraCallback{

    WordStyleInfo getSelectClipWordStyleInfo();
}
