/*
 * Generates a share password from content, reports the result to a listener, and can cancel a
 * pending generation.
 */
package com.gardelix.adapter.password;

import android.content.Context;

public interface IPasswordGenerate {

    /**
     * 生成淘口令
     */
    void generateTaoPassword(Context context, ITPShareContent content, ITPShareListener shareListener, String token);

    /**
     * 取消淘口令的生成
     */
    void cancel();

}
