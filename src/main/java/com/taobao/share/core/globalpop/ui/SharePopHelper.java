/*
 * Singleton entry point that owns at most one online share banner and forwards show, dismiss,
 * toggle and update calls to it. showOnline does nothing while the app is in the background. It
 * dismisses any existing banner and builds a new one through SharePopContainerFactory, which may
 * return null when overlays are not allowed. It then binds the image, name and click listener,
 * logs the optional event and shows the banner. The other methods act on the current banner only
 * if one was created, and all of them skip silently when it is null.
 */
package com.taobao.share.core.globalpop.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.share.core.config.ShareGlobals;
import com.taobao.share.core.globalpop.ISharePop;
import com.taobao.statistic.TBS;

/**
 * 分享浮框
 */
public class SharePopHelper {

    private ISharePop mOnlineBanner = null;
    private Context mContext ;
    private SharePopHelper(){
        // The application context comes from ShareGlobals when the singleton is first used.
        mContext = ShareGlobals.getApplication();
    }

    /**
     * Set true only after a banner was shown, and false by dismissOnline. It is not reset when the
     * factory returns null.
     */
    public boolean isAdded=false;

    private static class SingletonHolder {
        private static SharePopHelper instance = new SharePopHelper();
    }

    public static SharePopHelper instance(){
        return SingletonHolder.instance;
    }

    /**
     * 展示banner 浮窗
     */
    public  void showOnline(final String imgUrl, final String userName , final String eventName,final View.OnClickListener listener){
        if(!ShareGlobals.appOnForeground()) return;
        if (mOnlineBanner != null){
            // The old banner is dismissed before being replaced, so two overlay windows are never
            // left from consecutive calls.
            mOnlineBanner.dismiss() ;
            mOnlineBanner = null;
        }
        mOnlineBanner = SharePopContainerFactory.instance().createOnLineContainer(mContext);
        if(mOnlineBanner!=null) {
            // The wrapper makes a null caller listener safe to pass; taps then do nothing.
            mOnlineBanner.initBanner(imgUrl, userName, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });

            // An event is logged only when a non-empty event name is given.
            if (!TextUtils.isEmpty(eventName)) {
                TBS.Ext.commitEvent("Page_Share", 19999, eventName, "");
            }
            mOnlineBanner.show();
            isAdded=true;
        }
    }


    /**
     * dismiss online banner
     */
    public  void dismissOnline(){
        // The reference is kept after dismiss, so later togglePop or updateUi calls still reach
        // the dismissed banner.
        if(mOnlineBanner!=null){
            mOnlineBanner.dismiss();
            isAdded=false;
        }
    }

    public void togglePop(boolean isGone){
        if (mOnlineBanner != null){
            mOnlineBanner.togglePop(isGone) ;
        }
    }

    /**
     * 更新图像和标题
     */
    public void updateUi(final String imgUrl, final String shopName){
        if(mOnlineBanner!=null){
            mOnlineBanner.updateUi(imgUrl,shopName);
        }
    }

}
