/*
 * Editor callback type that adds nothing beyond StateListener's methods.
 */
package com.taobao.tixel.himalaya.business.fastcut.editor;

import com.taobao.tixel.himalaya.business.fastcut.StateListener;

public interface EditorCallback extends StateListener {
}
