package com.taobao.taopai.mediafw;

/**
 * A marker for optional interfaces.
 */
public interface ExtensionMarker {
}
