/*
 * Receives every bubble event from the image detail component, as relayed by ImageDetailFragment.
 */
package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.container.common.event.BubbleEvent;

public interface IImageDetailControlListener {
    void handleEvent(BubbleEvent<?> event);
}
