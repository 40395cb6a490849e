// Stand-in for the ability kit's error (com.taobao.android.abilitykit.d, AKAbilityError): a code and a
// message.
package com.taobao.android.abilitykit;

public class d {
    private final int code;
    private final String msg;

    public d(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return code + ":" + msg;
    }
}
