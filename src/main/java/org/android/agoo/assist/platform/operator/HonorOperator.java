/*
 * Registers Honor push through PushRegistrar with the context stored by attach; the message and
 * notify callbacks do nothing.
 */
package org.android.agoo.assist.platform.operator;

import org.android.agoo.assist.PushRegistrar;
import org.android.agoo.assist.platform.PushOperator;

public class HonorOperator extends PushOperator {

    @Override
    public void onRegister(PushRegistrar registrar) {
        registrar.registerHonor(context);
    }

    @Override
    public void onMessage(String data) {

    }

    @Override
    public void onNotify(String data) {

    }
}
