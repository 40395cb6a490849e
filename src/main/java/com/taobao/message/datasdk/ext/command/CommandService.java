/*
 * Command channel type that only inherits the listener contract of EventChannelSupport.
 */
package com.taobao.message.datasdk.ext.command;

import com.taobao.message.kit.tools.support.EventChannelSupport;

public interface CommandService extends EventChannelSupport {
}
