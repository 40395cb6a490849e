/*
 * Supplies the live SDK with a new LiveMsgAdapter from the open SDK on each constructor call and
 * reports message service version 0.
 */
package com.taobao.live4anchor.adapterImpl.message;

import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.LiveMsgAdapter;

public class TBMsgServiceFactory implements IMsgServiceFactory {

    @Override
    public ITLiveMsgService constructor() {
        return new LiveMsgAdapter();
    }

    @Override
    public int getIMsgServiceVersion() {
        return 0;
    }
}
