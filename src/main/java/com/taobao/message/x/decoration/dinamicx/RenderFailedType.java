package com.taobao.message.x.decoration.dinamicx;

import kotlin.l;

/**
 * Phase in which a DinamicX render failed: first mount or a later props update.
 */
@l
public enum RenderFailedType {
    FAILED_WHEN_MOUNT,
    FAILED_WHEN_RECEIVE_PROPS
}
