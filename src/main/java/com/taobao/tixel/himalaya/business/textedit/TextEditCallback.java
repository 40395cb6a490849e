/*
 * Extends the word-style listener with a query for apply-to-all mode.
 */
package com.taobao.tixel.himalaya.business.textedit;

import com.taobao.tixel.himalaya.business.word.WordStyleListener;

public interface TextEditCallback extends WordStyleListener {

    boolean isApplyAll();
}
