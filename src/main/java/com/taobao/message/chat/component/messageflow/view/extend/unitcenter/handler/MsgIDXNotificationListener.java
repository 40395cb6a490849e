/*
 * Implements interface e with an onNotificationListener callback whose body is empty, so each
 * notification passed in is ignored.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler;

import com.taobao.android.dinamicx.f.b_2;
import com.taobao.android.dinamicx.f.e;

public class MsgIDXNotificationListener implements e {
    @Override
    public void onNotificationListener(b_2 notification) {

    }
}
