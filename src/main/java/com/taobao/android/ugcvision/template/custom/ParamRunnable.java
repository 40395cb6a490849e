/*
 * Callback taking one argument of type T, a parameterised Runnable.
 */
package com.taobao.android.ugcvision.template.custom;

public interface ParamRunnable<T> {

    void run(T t);
}
