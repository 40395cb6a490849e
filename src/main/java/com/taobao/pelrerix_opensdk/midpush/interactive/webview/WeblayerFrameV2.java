/*
 * Wraps a WeblayerPopupWindow in a BaseFrame in the same way as WeblayerFrame. The constructor
 * builds the popup from the Intent and registers for "gardelix_anchor_on_activity_result" events,
 * which it forwards as activity results. It differs from WeblayerFrame in four ways: its
 * alternative container is taolive_popwindow_layout3, it attaches no soft-input listener, it has
 * no loading flag and it offers no getUrl or isExit.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.alilive.framework.mediaplatform.container.h5.PelreRixWebView;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.midpush.interactive.ActivityResultContext;

public class WeblayerFrameV2 extends BaseFrame implements IEventObserver {
    /**
     * Becomes null after onDestroy. The guarded methods then do nothing or return null.
     */
    private WeblayerPopupWindow mWebviewPopupWindow;

    /**
     * The context must be an Activity, because container lookups cast it. The popup exists before
     * the observer is registered.
     */
    public WeblayerFrameV2(Context context, Intent data) {
        super(context);
        onCreateView(null);
        initWebviewPopWindow(data);
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    /**
     * Uses taolive_popwindow_layout3 only when styleParams holds a SerializableMap whose
     * openDataContainer converts to true and that view is present. Otherwise it uses
     * taolive_popwindow_layout.
     */
    private void initWebviewPopWindow(Intent data){
        if (data != null && data.getExtras() != null && data.getExtras().getSerializable("styleParams") != null && data.getExtras().getSerializable("styleParams") instanceof SerializableMap) {
            SerializableMap map = (SerializableMap) data.getExtras().getSerializable("styleParams");
            boolean openDataContainer = StringUtil.obj2Boolean(map.getMap().get("openDataContainer"));
            if (openDataContainer && ((Activity) mContext).findViewById(R.id.taolive_popwindow_layout3) != null) {
                mWebviewPopupWindow = new WeblayerPopupWindow(mContext, (ViewGroup) ((Activity) mContext).findViewById(R.id.taolive_popwindow_layout3), data);
            } else {
                mWebviewPopupWindow = new WeblayerPopupWindow(mContext, (ViewGroup) ((Activity) mContext).findViewById(R.id.taolive_popwindow_layout), data);
            }
        } else {
            mWebviewPopupWindow = new WeblayerPopupWindow(mContext, (ViewGroup) ((Activity) mContext).findViewById(R.id.taolive_popwindow_layout), data);
        }
    }
    @Override
    public void onCreateView(ViewStub viewStub) {
    }

    /**
     * Exceptions from the base show or the popup show are swallowed silently.
     */
    public void show() {
        try {
            super.show();
            mWebviewPopupWindow.show();
        } catch (Exception e) {
        }
    }

    /**
     * Requires the popup, so do not call this after onDestroy.
     */
    public void hide() {
        super.hide();
        mWebviewPopupWindow.dismiss();
    }

    public void onDestroy() {
        super.onDestroy();
        // The web view is torn down first, then the reference is cleared and event delivery stops.
        mWebviewPopupWindow.destoryWebView();
        mWebviewPopupWindow = null;
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    public void setDismissListener(AnchorBasePopupView.PopupDismissListener listener){
        if(null != mWebviewPopupWindow){
            mWebviewPopupWindow.setOnDismissListener(listener);
        }
    }

    public PelreRixWebView getWebView(){
        if(null != mWebviewPopupWindow){
            return mWebviewPopupWindow.getWebView();
        }else{
            return null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebviewPopupWindow != null) {
            mWebviewPopupWindow.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onEvent(String event, Object msg) {
        // Only ActivityResultContext payloads under the observed name are forwarded to the popup.
        if ("gardelix_anchor_on_activity_result".equals(event) && msg instanceof ActivityResultContext) {
            ActivityResultContext ctx = (ActivityResultContext) msg;
            onActivityResult(ctx.requestCode, ctx.resultCode, ctx.data);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_on_activity_result"};
    }

    /**
     * Consumes the back press only while the popup is showing.
     */
    public boolean onBackPressed() {
        if (mWebviewPopupWindow != null && mWebviewPopupWindow.isShowing()) {
            mWebviewPopupWindow.onBackPressed();
            return true;
        }
        return false;
    }
}
