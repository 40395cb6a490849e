/*
 * Creates the online banner container only when an overlay window can be added. Otherwise it
 * records a "chatPopHasNoPermission" event and returns null, which callers must handle. It is a
 * lazily created singleton, using the holder-class idiom.
 */
package com.taobao.share.core.globalpop.ui;

import android.content.Context;
import android.os.Build;

import com.taobao.share.core.globalpop.ISharePop;
import com.taobao.share.core.globalpop.permission.Miui;
import com.taobao.share.core.globalpop.permission.OverlayPermission;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.statistic.TBS;

public class SharePopContainerFactory {
    private static class SingletonHolder {
        private static SharePopContainerFactory instance = new SharePopContainerFactory();
    }

    public static SharePopContainerFactory instance(){
        return SingletonHolder.instance;
    }

    public ISharePop createOnLineContainer(Context context){
        // When the check fails, the event is committed and null is returned instead of a
        // container.
        if(!isWindowManagerAvaliable()){
            TBS.Ext.commitEvent("Page_Share",19999,"chatPopHasNoPermission","");
            return null;
        }

        return new SharePopOnLineBannerContainer(context);
    }

    /**
     * Granted overlay permission always passes. Without it, Marshmallow and later, or a Xiaomi
     * device, fail. Other pre-Marshmallow devices pass, where the banner later uses TYPE_TOAST
     * windows on KitKat through N.
     */
    private boolean isWindowManagerAvaliable(){
        boolean permission= OverlayPermission.hasPermission(ShareBizAdapter.getInstance().getAppEnv().getApplication());
        if(permission) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return false ;
        }else if( Miui.rom() ){
            return false ;
        }else{
            return true ;
        }
    }
}
