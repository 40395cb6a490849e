/*
 * Mutable bean with one String property and two Object-typed ones, kept intact by @Keep; the
 * Object fields accept values of any type, so readers must check before casting.
 */
package com.taobao.message.chat.component.interactive.data;

import android.support.annotation.Keep;

@Keep
public final class AnimationHitRuleCondition {

    private String C;
    private Object T;
    private Object V;

    public final Object getT() {
        return this.T;
    }

    public final void setT(Object t) {
        this.T = t;
    }

    public final String getC() {
        return this.C;
    }

    public final void setC(String c) {
        this.C = c;
    }

    public final Object getV() {
        return this.V;
    }

    public final void setV(Object v) {
        this.V = v;
    }
}
