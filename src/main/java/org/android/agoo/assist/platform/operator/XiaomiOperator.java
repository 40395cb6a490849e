package org.android.agoo.assist.platform.operator;

import org.android.agoo.assist.PushRegistrar;
import org.android.agoo.assist.platform.PushOperator;

/**
 * Registration only, as for Honor. The message callbacks are empty.
 */
public class XiaomiOperator extends PushOperator {
    @Override
    public void onRegister(PushRegistrar registrar) {
        registrar.registerXiaomi(context);
    }

    @Override
    public void onMessage(String data) {
    }

    @Override
    public void onNotify(String data) {
    }
}
