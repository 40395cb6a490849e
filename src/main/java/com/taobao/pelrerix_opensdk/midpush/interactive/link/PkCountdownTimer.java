/*
 * Adapts an Android CountDownTimer for one LinkCallback. Each tick passes the remaining
 * milliseconds to onMaterialSelected, and the finish calls onLinkCancel; both are skipped while no
 * listener is set.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.os.CountDownTimer;

public class PkCountdownTimer extends CountDownTimer {

    private LinkCallback listener;

    public PkCountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (this.listener != null) {
            this.listener.onMaterialSelected(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (this.listener != null) {
            this.listener.onLinkCancel();
        }
    }


    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setListener(LinkCallback listener) {
        this.listener = listener;
    }
}
