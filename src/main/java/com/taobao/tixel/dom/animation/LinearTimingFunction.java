/*
 * Linear timing function exposed as one shared instance; the constructor is private.
 */
package com.taobao.tixel.dom.animation;

final public class LinearTimingFunction extends AbstractTimingFunction {

    private LinearTimingFunction() {
    }

    public static final LinearTimingFunction LINEAR = new LinearTimingFunction();
}
