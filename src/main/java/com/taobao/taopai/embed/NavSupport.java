/*
 * Sends page navigation through TPAdapterInstance.mNavAdapter. The two open methods do nothing
 * when no adapter is set, while navigation needs one to be present.
 */
package com.taobao.taopai.embed;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.taobao.taopai.adapter.TPNavAdapter;
import com.taobao.taopai.common.ITPNavAdapter;
import com.taobao.taopai.common.TPAdapterInstance;

public class NavSupport {

    public static void openPage (Context context, String url) {
        if(TPAdapterInstance.mNavAdapter != null){
            TPAdapterInstance.mNavAdapter.openPage(context, url);
        }
    }

    public static ITPNavAdapter navigation(Context context){
        // No null check here, unlike the open methods.
        return TPAdapterInstance.mNavAdapter.navigation(context);
    }

    public static void openPageForResult(Activity context, String url, int requestCode){
        if(TPAdapterInstance.mNavAdapter != null){
            TPAdapterInstance.mNavAdapter.openPageForResult(context, url, requestCode);
        }
    }

    @Nullable
    public static ITPNavAdapter getInstance() {
        // Any Throwable while creating TPNavAdapter gives null.
        try {
            return new TPNavAdapter();
        }catch (Throwable t){
            return null;
        }
    }
}
