/*
 * Marker interface; a presenter records only states that implement it in its back tracker.
 */
package com.taobao.message.container.common.mvp;

public interface ImmutableState {
}
