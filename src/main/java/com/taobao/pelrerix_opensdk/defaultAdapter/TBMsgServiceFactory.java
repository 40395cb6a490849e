/*
 * Factory that OpenInit installs as TLiveAdapter's live message service; it reports version 0 and
 * builds a new LiveMsgAdapter on every constructor call.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.LiveMsgAdapter;

public class TBMsgServiceFactory implements IMsgServiceFactory {
    @Override
    public int getIMsgServiceVersion() {
        return 0;
    }

    @Override
    public ITLiveMsgService constructor() {
        return new LiveMsgAdapter();
    }
}
