/*
 * Caches the on-screen y position of a bottom boundary: the screen height minus the value
 * DensityUtil.dip2px returns for 50, computed once per process.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo;

import android.content.Context;

import com.taobao.message.uikit.util.DensityUtil;

public class MsgVideoUtil {
    /**
     * A value of -1 means not yet computed; once it is set, later calls ignore their context and
     * return the cached number.
     */
    private static  int visableBottomLinePos=-1;
    public static int getVisableBottomLinePos(Context context){
        if(visableBottomLinePos==-1){
            int screenHeight=DensityUtil.getScreenHeight(context);
            int viewHeight= DensityUtil.dip2px(context,50);
            // For example, if getScreenHeight gives 1920 and dip2px gives 150, the cached line is
            // 1770.
            visableBottomLinePos=screenHeight-viewHeight;
        }
        return visableBottomLinePos;
    }
}
