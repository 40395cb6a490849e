/*
 * Serializable base for bridge modules, with empty hooks for activity results, page hiding and
 * destruction that subclasses can override.
 */
package com.taobao.windmill.module.base;

import android.content.Intent;

import java.io.Serializable;

public class JSBridge implements Serializable {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 页面隐藏
     */
    public void onPageHide() {

    }

    /**
     * 销毁时调用
     */
    public void onDestroy() {

    }

}
