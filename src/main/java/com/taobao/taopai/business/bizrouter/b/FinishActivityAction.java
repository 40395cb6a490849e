/*
 * For every result it returns the data as OK and closes the given activity; finished is never set
 * here, so isFinished stays false.
 */
package com.taobao.taopai.business.bizrouter.b;

import android.app.Activity;
import android.content.Intent;

/**
 * 类功能：
 * <p>
 * 1.功能描述：
 * <p>
 * 1).继承动作抽象类，Activity Result结果回调，关闭Activity
 */
public class FinishActivityAction extends ActivityAction {

    @Override
    public void onResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
