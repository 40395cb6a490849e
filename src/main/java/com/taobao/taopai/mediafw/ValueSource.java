/*
 * A port that exposes a single current value.
 */
package com.taobao.taopai.mediafw;

public interface ValueSource<T> extends Port {
    T getValue();
}
