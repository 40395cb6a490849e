/*
 * Declares no methods of its own and only inherits those of EventChannelSupport.
 */
package com.taobao.message.datasdk.facade.bc;

import com.taobao.message.kit.tools.support.EventChannelSupport;

public interface BcEventService extends EventChannelSupport{
}
