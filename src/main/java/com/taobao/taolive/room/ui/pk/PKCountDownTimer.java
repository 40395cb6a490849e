/*
 * Bridges Android's CountDownTimer to a PKCountDownListener, forwarding each tick and the finish.
 * The listener can be set or replaced at any time, and callbacks are dropped while none is set.
 */
package com.taobao.taolive.room.ui.pk;

import android.os.CountDownTimer;

public class PKCountDownTimer extends CountDownTimer {

    private PKCountDownListener pkCountDownListener;

    /**
     * @param millisInFuture    从开始调用start()到倒计时完成并onFinish()方法被调用的毫秒数
     * @param countDownInterval 接收onTick(long)回调的间隔时间
     */
    public PKCountDownTimer(long millisInFuture, long countDownInterval) {
        // For example, 10000 and 1000 tick about once a second before onFinish.
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (pkCountDownListener != null) {
            pkCountDownListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (pkCountDownListener != null) {
            pkCountDownListener.onFinish();
        }
    }

    public void setPKCountDownListener(PKCountDownListener pkCountDownListener) {
        this.pkCountDownListener = pkCountDownListener;
    }
}
