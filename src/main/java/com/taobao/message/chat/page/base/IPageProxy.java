/*
 * Contract for forwarding screen lifecycle, window focus, finish, foreground return, re-init and
 * re-login calls to a page. It also exposes the page's Uri and Bundle and a user info refresh by
 * target id and type.
 */
package com.taobao.message.chat.page.base;

import android.net.Uri;
import android.os.Bundle;

public interface IPageProxy {
    //region 屏幕生命周期
    public void onCreate();

    public void onStart();

    public void onPause();

    public void onResume();

    public void onStop();

    public void onDestroy();

    /**
     * 通知frament 当前屏幕焦点变化
     *
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus);

    public boolean isFinishing();

    public void finish();

    /**
     * 通知 chatFrament 从任务栈又回到前台
     */
    public void onReady();


    public void reInit();

    /**
     * 重新登录状态
     */
    public void reLogin();

    public Uri getUri();

    public Bundle getBundle();

    public void refreshUserInfo(String targetId,String targetType);
    //endregion
}
