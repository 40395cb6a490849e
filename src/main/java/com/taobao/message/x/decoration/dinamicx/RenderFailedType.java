/*
 * Marks whether a render failure happened while mounting or while receiving props.
 */
package com.taobao.message.x.decoration.dinamicx;

import kotlin.Metadata;

@Metadata
public enum RenderFailedType {
    FAILED_WHEN_MOUNT,
    FAILED_WHEN_RECEIVE_PROPS
}
