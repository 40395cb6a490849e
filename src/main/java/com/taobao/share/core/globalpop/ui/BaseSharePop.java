/*
 * Base for floating share banners whose showing and removal run through a Handler on the main
 * looper. dismiss() may be called from any thread: it posts MSG_DISMISS_ONLINE, and the handler
 * then calls the subclass's removeBanner. Any other message goes to the subclass's handleMessage
 * first. If that returns false, the message falls back to the default Handler handling. The public
 * ISharePop methods are empty defaults for subclasses to override.
 */
package com.taobao.share.core.globalpop.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.taobao.share.core.globalpop.ISharePop;

public abstract class BaseSharePop implements ISharePop {

    /**
     * This value must differ from every message code a subclass sends, or the subclass's message
     * would be treated as a dismiss.
     */
    private static final int MSG_DISMISS_ONLINE = 5526356;

    public BaseSharePop(Context context){
        if(context==null){
            throw new IllegalArgumentException("BaseSharePopcontext is null");
        }
        // Only the application context is kept, so the banner does not hold on to an Activity.
        mContext=context.getApplicationContext();
    };

    protected View.OnClickListener mOnClickListener=null;
    protected PopupWindow.OnDismissListener mOnDismissListener=null;
    protected Handler mHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (MSG_DISMISS_ONLINE == msg.what){ // 下线
                removeBanner();
                return;
            }
            // The subclass returns true when it consumed the message.
            boolean handled=BaseSharePop.this.handleMessage(msg);
            if(!handled){
                super.handleMessage(msg);
            }
        }
    };

    /**
     * show banner
     */
    @Override
    public void show(){

    }


    /**
     * dismiss online banner
     */
    @Override
    public void dismiss(){
        Log.e("BaseSharePop","dismiss");
        // Any dismiss still pending is removed first, so repeated calls queue only one removal.
        mHandler.removeMessages(MSG_DISMISS_ONLINE);
        mHandler.sendEmptyMessage(MSG_DISMISS_ONLINE);
    }

    /**
     * init banner
     */
    @Override
    public void initBanner(final String imgUrl, final String shopName,final View.OnClickListener listener ) {

    }

    @Override
    public void togglePop(boolean isGone) {

    }

    /**
     * Returns true if msg was handled; otherwise the Handler's default handling runs.
     */
    protected abstract boolean handleMessage(Message msg);

    public boolean isShowing(){
        return false;
    };

    /**
     * Called on the main thread once a dismiss message is processed.
     */
    protected abstract void removeBanner();
    protected Context mContext;
    protected View mBannerView;
}
