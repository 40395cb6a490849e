// Stand-in for the agoo push SDK's registration entry (com.taobao.agoo.TaobaoRegister, outside code). No push server
// stands behind it: as with the push channel (ACCSClient), the connection never comes up, so the registration never
// completes and the callback is never told.
package com.taobao.agoo;

import android.content.Context;

import com.taobao.accs.AccsException;

public class TaobaoRegister {
    public static void register(Context context, String configTag, String appKey, String appSecret, String ttid,
                                IRegister callback) throws AccsException {
        if (context == null) {
            throw new AccsException("context is null");
        }
    }
}
