/*
 * Describes a page to open, either an Intent or a URI with an extras bundle, plus the request-code
 * and transition options read by PageHelper.open.
 */
package com.taobao.message.uikit.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.AnimRes;

public class PageInfo {

    public static final int TYPE_INTENT = 0;
    public static final int TYPE_URI = 1;
    /**
     * PageHelper treats this the same as TYPE_URI, since it sends every type except TYPE_INTENT
     * through Nav.
     */
    public static final int TYPE_FIX_URI = 2;

    public Intent intent;
    public Uri uri;
    public Bundle bundle;
    public int requestCode;
    public boolean isRequest;
    @AnimRes
    public int enterAnimRes;
    @AnimRes
    public int exitAnimRes;
    //是否执行转场动画
    public boolean isUseBaseAnim = true;
    //使用默认的Anim，调用setAnim后为false
    public boolean isUseDefaultBaseAnim = true;
    /**
     * The no-argument constructor leaves this at 0, which equals TYPE_INTENT.
     */
    public int type;

    public Object object;

    public PageInfo(Uri uri, Bundle bundle, int type) {
        this.type = type;
        this.uri = uri;
        this.bundle = bundle;
    }

    public PageInfo(Uri uri, Bundle bundle) {
        this.type = TYPE_URI;
        this.uri = uri;
        this.bundle = bundle;
    }

    public PageInfo(Intent intent) {
        this.type = TYPE_INTENT;
        this.intent = intent;
    }

    public PageInfo() {
    }

    /**
     * Custom ids replace the helper's defaults from now on and re-enable the animation if it was
     * turned off.
     */
    public void setAnim(@AnimRes int enterAnimRes, @AnimRes int exitAnimRes) {
        this.enterAnimRes = enterAnimRes;
        this.exitAnimRes = exitAnimRes;
        isUseBaseAnim = true;
        isUseDefaultBaseAnim = false;
    }

    /**
     * Switches opening to the for-result form with this code.
     */
    public void setRequest(int requestCode) {
        this.requestCode = requestCode;
        isRequest = true;
    }
}
