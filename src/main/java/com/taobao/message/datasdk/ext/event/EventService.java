/*
 * Contract for sending an EventParam and reporting the outcome through a DataCallback of Boolean,
 * plus identifier support.
 */
package com.taobao.message.datasdk.ext.event;

import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.service.inter.tool.callback.DataCallback;

/**
 * event service for mpmsg
 */
public interface EventService extends IdentifierSupport{

    void sendEvent(EventParam eventParam, DataCallback<Boolean> callback);
}
