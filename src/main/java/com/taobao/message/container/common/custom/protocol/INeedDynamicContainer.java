/*
 * Implemented by objects that can hand out an OpenContext container.
 */
package com.taobao.message.container.common.custom.protocol;

public interface INeedDynamicContainer {

    /**
     * get dynamic container
     */
    OpenContext getDynamicContainer();
}
