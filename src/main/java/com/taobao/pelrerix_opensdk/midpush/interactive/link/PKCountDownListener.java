/*
 * Callback contract for a PK countdown: onTick gets the milliseconds still remaining, and onFinish
 * marks the end.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

public interface PKCountDownListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
