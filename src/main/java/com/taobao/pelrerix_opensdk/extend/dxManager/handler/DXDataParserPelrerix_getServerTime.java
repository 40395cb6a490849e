package com.taobao.pelrerix_opensdk.extend.dxManager.handler;

import com.taobao.android.dinamicx.ao;
import com.taobao.android.dinamicx.expression.c.a_2;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

/**
 * Expression parser returning epoch milliseconds, registered under DX_PARSER_PELRERIX_GETSERVERTIME.
 */
public class DXDataParserPelrerix_getServerTime extends a_2 {

    public static final long DX_PARSER_PELRERIX_GETSERVERTIME = 8895170634865228607L;

    // Returns the synchronized server time when available, otherwise the local clock
    @Override
    public Object evalWithArgs(Object[] args, ao context) {
        long serverTime = System.currentTimeMillis();
        // Without a timestamp synchronizer the device clock is used.
        if (TLiveAdapter.getInstance().getTimestampSynchronizer() != null) {
            serverTime = TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime();
        }
        // Arguments never change the result. With or without them, the same boxed long is
        // returned.
        if (args == null || args.length == 0) {
            return serverTime;
        }
        return serverTime;
    }
}
