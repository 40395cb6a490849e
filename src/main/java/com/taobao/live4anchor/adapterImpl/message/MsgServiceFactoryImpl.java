/*
 * Gives the SDK a new MessageDispatcher as its ITLiveMsgService on every constructor() call, and
 * reports 0 as the message-service version.
 */
package com.taobao.live4anchor.adapterImpl.message;

import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.MessageDispatcher;

public class MsgServiceFactoryImpl implements IMsgServiceFactory {
    @Override
    public ITLiveMsgService constructor() {
        return new MessageDispatcher();
    }

    @Override
    public int getIMsgServiceVersion() {
        return 0;
    }
}
