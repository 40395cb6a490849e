/*
 * Supplies the MTOP proxy for a given identifier and channel index.
 */
package com.taobao.message.launcher.init;

import com.taobao.messagesdkwrapper.messagesdk.host.IMtopProxy;

public interface IMtopProvider {

    IMtopProxy getMtopProxy(String identifier, int channelIndex);
}
