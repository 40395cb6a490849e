/*
 * No-argument callback that the controller supplies to the delete and edit handles.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

public interface ClickListener {
    void onClick();
}
