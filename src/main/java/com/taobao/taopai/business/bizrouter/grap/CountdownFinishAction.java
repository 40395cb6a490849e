/*
 * Counts down a fixed number of results. Each OK result that carries data for request 2001 is
 * passed back and its activity is closed; once the count reaches zero the action marks itself
 * finished.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.content.Intent;

import com.taobao.taopai.business.bizrouter.b.ActivityAction;

/**
 * 类功能：根据结果进行倒计时统计
 * <p>
 * 1.功能描述：
 * <p>
 * 1).继承动作抽象类，根据结果进行倒计时统计，计数归零后标记完成
 */
public class CountdownFinishAction extends ActivityAction {

    private int remaining;

    public CountdownFinishAction(int num) {
        remaining = num;
    }

    @Override
    public void onResult(int requestCode,
                         int resultCode,
                         Intent data,
                         Activity activity) {
        if (remaining > 0) {
            remaining--;
            if (activity != null
                    && resultCode == Activity.RESULT_OK
                    && requestCode == 2001
                    && data != null) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }
        // This also covers a count created at zero or below: the first result then marks the
        // action finished without closing anything.
        if (remaining <= 0) {
            finished = true;
        }
    }
}
