/*
 * Hosts a web page in a WeblayerPopupWindow like WeblayerFrameAnchor, but uses the data-container
 * layout taolive_popwindow_layout3 and registers no soft-input listener. It leaves the static
 * WeblayerPopupWindow.mAddLoading as it is, so whatever value was set last applies. The popup is
 * built in the constructor and then follows show, hide and onDestroy; activity-result events are
 * forwarded to it, and back presses it consumed are reported. mContext must be an Activity.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.alilive.framework.mediaplatform.container.h5.PelreRixWebView;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.midpush.interactive.ActivityResultContext;

public class WeblayerFrameV2Anchor extends AnchorBaseFrame  implements IEventObserver {


    private WeblayerPopupWindow mWebviewPopupWindow;

    public WeblayerFrameV2Anchor(Context context, Intent intent) {
        super(context);
        onCreateView(null);
        initWebviewPopWindow(intent);
        PelreRixEventCenter.getInstance().registerObserver(this);

    }

    @Override
    public void onCreateView(ViewStub stub) {}

    /**
     * Uses taolive_popwindow_layout3 only when styleParams is a SerializableMap with
     * "openDataContainer" true and that view exists; otherwise, including a null intent, it uses
     * taolive_popwindow_layout.
     */
    private void initWebviewPopWindow(Intent intent){

        if(intent != null){
            Bundle bundle = intent.getExtras();
            if((bundle != null) && bundle.getSerializable("styleParams") != null && (bundle.getSerializable("styleParams") instanceof SerializableMap) && StringUtil.obj2Boolean(((SerializableMap) bundle.getSerializable("styleParams")).getMap().get("openDataContainer"))){
                if(((Activity)mContext).findViewById(R.id.taolive_popwindow_layout3) != null){
                    mWebviewPopupWindow = new WeblayerPopupWindow(mContext, (ViewGroup) ((Activity) mContext).findViewById(R.id.taolive_popwindow_layout3), intent);
                    return;
                }
            }
            mWebviewPopupWindow = new WeblayerPopupWindow(mContext, (ViewGroup) ((Activity) mContext).findViewById(R.id.taolive_popwindow_layout), intent);
        }else{
            mWebviewPopupWindow = new WeblayerPopupWindow(mContext, (ViewGroup) ((Activity) mContext).findViewById(R.id.taolive_popwindow_layout), intent);
        }

    }

    @Override
    public void show() {
        // Exceptions from either show call are swallowed.
        try {
            super.show();
            mWebviewPopupWindow.show();
        }catch (Exception e){

        }
    }

    @Override
    public void hide() {
        super.hide();
        mWebviewPopupWindow.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is released before the reference is cleared; after this the null-guarded
        // methods return null or do nothing.
        mWebviewPopupWindow.destoryWebView();
        mWebviewPopupWindow = null;
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    public void setDismissListener(AnchorBasePopupView.PopupDismissListener listener){
        if(mWebviewPopupWindow != null) {
            mWebviewPopupWindow.setOnDismissListener(listener);
        }
    }



    public PelreRixWebView getWebView(){
        if(mWebviewPopupWindow != null){
            return mWebviewPopupWindow.getWebView();
        }
        return null;
    }


    /**
     * Reached from onEvent, and may also be called directly; it does nothing once the popup is
     * gone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(mWebviewPopupWindow != null){
            mWebviewPopupWindow.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onEvent(String event, Object data) {
        // Only ActivityResultContext payloads are forwarded to the popup.
        if("gardelix_anchor_on_activity_result".equals(event)){
            if(data instanceof ActivityResultContext){
                ActivityResultContext context = (ActivityResultContext)data;
                onActivityResult(context.requestCode, context.resultCode, context.data);
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_on_activity_result",
        };
    }


    /**
     * True means the showing popup handled the back press; false leaves it to the caller.
     */
    public boolean onBackPressed() {
        if (mWebviewPopupWindow != null && mWebviewPopupWindow.isShowing()) {
            mWebviewPopupWindow.onBackPressed();
            return true;
        }
        return false;
    }
}
