/*
 * Message-service factory for the live SDK: it reports version 0 and builds a new
 * MessageDispatcher on every constructor call.
 */
package com.taobao.tblive_opensdk.defaultAdapter;

import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.MessageDispatcher;

public class MsgServiceFactory implements IMsgServiceFactory {

    @Override
    public int getIMsgServiceVersion() {
        return 0;
    }

    @Override
    public ITLiveMsgService constructor() {
        return new MessageDispatcher();
    }
}
