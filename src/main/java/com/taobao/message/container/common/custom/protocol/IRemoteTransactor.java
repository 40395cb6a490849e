/*
 * call sends an Event with an IResponse handler and returns a Bundle; getRemoteInterface returns
 * an object of a requested type.
 */
package com.taobao.message.container.common.custom.protocol;

import android.os.Bundle;

import com.taobao.message.container.common.event.Event;

public interface IRemoteTransactor {

    interface IResponse {

        boolean response(Event<?> event);
    }

    Bundle call(Event<?> event, IResponse responseHandler);

    <T> T getRemoteInterface(Class<T> classType);
}
