/*
 * Sentence list view contract that only inherits the sentence item callback.
 */
package com.taobao.tixel.himalaya.business.fastcut.editor;

import com.taobao.tixel.himalaya.business.fastcut.editor.item.SentenceNormalItemView;

public interface SentenceListView extends SentenceNormalItemView.SentenceItemCallback {

}
