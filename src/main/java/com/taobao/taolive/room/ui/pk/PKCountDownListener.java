package com.taobao.taolive.room.ui.pk;

/**
 * Callback target for PKCountDownTimer, which forwards each tick and the finish to it.
 */
public interface PKCountDownListener {
    /**
     * 每隔countDownInterval毫秒会回调一次onTick方法
     * @param millisUntilFinished 剩余毫秒数
     */
    void onTick(long millisUntilFinished);

    /**
     * 倒计时完成时被调用
     */
    void onFinish();
}
