package com.taobao.gardelix.framework.mediaplatform.container;

/**
 * A media-platform container shown as a pop-up (AnchorBasePopupView): it can be dismissed, which
 * hides it and tells its dismiss listener.
 */
public interface PopupContainer {
    void dismiss();
}
