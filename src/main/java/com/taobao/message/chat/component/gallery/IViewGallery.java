package com.taobao.message.chat.component.gallery;

/**
 * Implemented by a view that shows a gallery and can be scrolled to its last item.
 */
public interface IViewGallery {

    /**
     * scroll to bottom
     */
    void scrollToBottom();
}
