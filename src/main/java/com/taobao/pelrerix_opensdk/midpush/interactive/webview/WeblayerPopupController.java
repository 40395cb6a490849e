package com.taobao.pelrerix_opensdk.midpush.interactive.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.alilive.framework.mediaplatform.container.h5.PelreRixWebView;
import com.taobao.gardelix.framework.data.ValueParser;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.publish4.HandleSoftInputWorkaround;

/**
 * Opens a WeblayerPopupWindow in the host Activity's web layer container
 * (R.id.taolive_popwindow_layout), or in R.id.taolive_popwindow_layout2 when the styleParams ask
 * for openDataContainer and the layout has it. The context must be an Activity.
 */
public class WeblayerPopupController {
    private final Context mContext;
    private WeblayerPopupWindow mWebviewPopupWindow;

    public WeblayerPopupController(Context context, Intent intent) {
        this(context, intent, true);
    }

    /** addLoading is set on WeblayerPopupWindow.mAddLoading, so it holds for every later window too. */
    public WeblayerPopupController(Context context, Intent intent, boolean addLoading) {
        mContext = context;
        WeblayerPopupWindow.mAddLoading = addLoading;
        Activity activity = (Activity) context;
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null && bundle.getSerializable("styleParams") instanceof SerializableMap
                && ((SerializableMap) bundle.getSerializable("styleParams")).getMap() != null
                && ValueParser.toBoolean(((SerializableMap) bundle.getSerializable("styleParams")).getMap().get("openDataContainer"))
                && activity.findViewById(R.id.taolive_popwindow_layout2) != null) {
            // the data container gets no soft-input workaround
            mWebviewPopupWindow = new WeblayerPopupWindow(context, (ViewGroup) activity.findViewById(R.id.taolive_popwindow_layout2), intent);
            return;
        }
        View container = activity.findViewById(R.id.taolive_popwindow_layout);
        mWebviewPopupWindow = new WeblayerPopupWindow(context, (ViewGroup) container, intent);
        HandleSoftInputWorkaround.getInstance().registerGlobalLayoutListener(container);
    }

    /** Any exception from showing is swallowed. */
    public void show() {
        try {
            mWebviewPopupWindow.show();
        } catch (Exception e) {
        }
    }

    /** Frees the web view; later getters answer "", null and false. */
    public void onDestroy() {
        if (mWebviewPopupWindow != null) {
            mWebviewPopupWindow.destoryWebView();
            mWebviewPopupWindow = null;
        }
        HandleSoftInputWorkaround.getInstance().unRegisterGlobalLayoutListener();
    }

    public void setDismissListener(AnchorBasePopupView.PopupDismissListener listener) {
        if (mWebviewPopupWindow != null) {
            mWebviewPopupWindow.setOnDismissListener(listener);
        }
    }

    public String getUrl() {
        return mWebviewPopupWindow != null ? mWebviewPopupWindow.getUrl() : "";
    }

    public PelreRixWebView getWebView() {
        return mWebviewPopupWindow != null ? mWebviewPopupWindow.getWebView() : null;
    }

    /** Whether the window and its web view are still there. */
    public boolean isWebExit() {
        return mWebviewPopupWindow != null && mWebviewPopupWindow.isExit();
    }

    /** Same as isWebExit: the layer can be shown again. */
    public boolean isAvailable() {
        return isWebExit();
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebviewPopupWindow != null) {
            mWebviewPopupWindow.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Consumes back only while the layer is showing. */
    public boolean handleBackPressed() {
        if (mWebviewPopupWindow != null && mWebviewPopupWindow.isShowing()) {
            mWebviewPopupWindow.onBackPressed();
            return true;
        }
        return false;
    }
}
