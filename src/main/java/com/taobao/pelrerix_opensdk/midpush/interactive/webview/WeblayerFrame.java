/*
 * Hosts a web popup (WeblayerPopupWindow) inside the current Activity and passes lifecycle,
 * back-press and activity-result calls on to it. The constructor picks the container view from the
 * "styleParams" extra of the Intent it is given. It then registers with PelreRixEventCenter so
 * that results published as "gardelix_anchor_on_activity_result" reach the popup. show, hide and
 * onDestroy each call the BaseFrame version first and then the popup. onDestroy drops the popup
 * and unregisters both the observer and the soft-input layout listener.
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
import com.taobao.pelrerix_opensdk.publish4.HandleSoftInputWorkaround;

public class WeblayerFrame extends BaseFrame implements IEventObserver {
    /**
     * The one popup this frame drives. It is set to null by onDestroy, which is why the accessors
     * check it before use.
     */
    private WeblayerPopupWindow mWebviewPopupWindow;
    /**
     * Copied into the popup's mAddLoading flag. It defaults to true and only the three-argument
     * constructor overrides it.
     */
    private boolean mAddLodaing = true;

    /**
     * The context is cast to Activity for the container lookups, so it must be an Activity. The
     * popup is built before the observer is registered, so no event can arrive while the field is
     * still unset.
     */
    public WeblayerFrame(Context context, Intent data) {
        super(context);
        onCreateView(null);
        initWebviewPopWindow(data);
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    public WeblayerFrame(Context context, Intent data,boolean addLoading) {
        super(context);
        // Assigned before initWebviewPopWindow runs, because that method reads it.
        this.mAddLodaing = addLoading;
        onCreateView(null);
        initWebviewPopWindow(data);
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    /**
     * Chooses the container. When styleParams is a SerializableMap whose openDataContainer
     * converts to true and taolive_popwindow_layout2 exists, that view is used. Every other case,
     * including a missing extra or a missing layout2, uses taolive_popwindow_layout.
     */
    private void initWebviewPopWindow(Intent data){
        mWebviewPopupWindow.mAddLoading = this.mAddLodaing;
        if (data != null && data.getExtras() != null && data.getExtras().getSerializable("styleParams") != null && data.getExtras().getSerializable("styleParams") instanceof SerializableMap) {
            SerializableMap map = (SerializableMap) data.getExtras().getSerializable("styleParams");
            boolean openDataContainer = StringUtil.obj2Boolean(map.getMap().get("openDataContainer"));
            if (openDataContainer && ((Activity) mContext).findViewById(R.id.taolive_popwindow_layout2) != null) {
                mWebviewPopupWindow = new WeblayerPopupWindow(mContext, (ViewGroup) ((Activity) mContext).findViewById(R.id.taolive_popwindow_layout2), data);
            } else {
                mWebviewPopupWindow = new WeblayerPopupWindow(mContext, (ViewGroup) ((Activity) mContext).findViewById(R.id.taolive_popwindow_layout), data);
                // The soft-input layout listener is attached only for the default container, and
                // onDestroy removes it again.
                HandleSoftInputWorkaround.getInstance().registerGlobalLayoutListener(((Activity) mContext).findViewById(R.id.taolive_popwindow_layout));
            }
        } else {
            mWebviewPopupWindow = new WeblayerPopupWindow(mContext, (ViewGroup) ((Activity) mContext).findViewById(R.id.taolive_popwindow_layout), data);
            HandleSoftInputWorkaround.getInstance().registerGlobalLayoutListener(((Activity) mContext).findViewById(R.id.taolive_popwindow_layout));
        }
    }
    @Override
    public void onCreateView(ViewStub viewStub) {
    }

    /**
     * Any exception from either call is caught and dropped, so the caller gets no sign that
     * showing failed.
     */
    public void show() {
        try {
            super.show();
            mWebviewPopupWindow.show();
        } catch (Exception e) {
        }
    }

    /**
     * This dereferences the popup without a check, so it must not be called after onDestroy.
     */
    public void hide() {
        super.hide();
        mWebviewPopupWindow.dismiss();
    }

    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed before the reference is cleared, because nothing can reach it
        // once the field is null.
        mWebviewPopupWindow.destoryWebView();
        mWebviewPopupWindow = null;
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        HandleSoftInputWorkaround.getInstance().unRegisterGlobalLayoutListener();
    }

    public void setDismissListener(AnchorBasePopupView.PopupDismissListener listener){
        if(null != mWebviewPopupWindow){
            mWebviewPopupWindow.setOnDismissListener(listener);
        }
    }

    public String getUrl(){
        if(null != mWebviewPopupWindow){
            return mWebviewPopupWindow.getUrl();
        }else{
            // Returns an empty string rather than null after destruction.
            return "";
        }
    }

    public PelreRixWebView getWebView(){
        if(null != mWebviewPopupWindow){
            return mWebviewPopupWindow.getWebView();
        }else{
            return null;
        }
    }

    public boolean isExit() {
        if (null != mWebviewPopupWindow) {
            return mWebviewPopupWindow.isExit();
        }else{
            // With no popup there is nothing to report, so this gives false.
            return false;
        }
    }

    /**
     * Reached directly or through onEvent when the event center publishes a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebviewPopupWindow != null) {
            mWebviewPopupWindow.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onEvent(String event, Object msg) {
        // Other event names, or payloads that are not ActivityResultContext, are ignored.
        if ("gardelix_anchor_on_activity_result".equals(event) && msg instanceof ActivityResultContext) {
            ActivityResultContext ctx = (ActivityResultContext) msg;
            onActivityResult(ctx.requestCode, ctx.resultCode, ctx.data);
        }
    }

    @Override
    public String[] observeEvents() {
        // This must match the name checked in onEvent, or results will never be delivered.
        return new String[]{"gardelix_anchor_on_activity_result"};
    }

    /**
     * Returns true, and so consumes the back press, only while the popup is showing. Otherwise the
     * caller handles it.
     */
    public boolean onBackPressed() {
        if (mWebviewPopupWindow != null && mWebviewPopupWindow.isShowing()) {
            mWebviewPopupWindow.onBackPressed();
            return true;
        }
        return false;
    }
}
