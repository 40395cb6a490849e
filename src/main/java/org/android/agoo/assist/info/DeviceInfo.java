/*
 * Holds, in final fields, a push vendor's name and token key together with the PushOperator that
 * serves it; attach passes the context straight to that operator.
 */
package org.android.agoo.assist.info;

import android.content.Context;

import org.android.agoo.assist.platform.PushOperator;

public class DeviceInfo {
    private final String name;

    private final String tokenKey;

    private final PushOperator operator;

    public DeviceInfo(String name, String tokenKey, PushOperator operator) {
        this.name = name;
        this.tokenKey = tokenKey;
        this.operator = operator;
    }

    /**
     * The operator keeps the application context for its later onRegister call.
     */
    public void attach(Context context) {
        operator.attach(context);
    }

    public String getName() {
        return name;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public PushOperator getOperator() {
        return operator;
    }
}
