// Stand-in for the paster editor LivePasterEditorPopWindow, a layer-DSL editor whose renderer is in
// no file. It shows and hides a plain popup and renders nothing: it never posts a finished paster
// ("live_paster_success") or an upload request; when the user closes it, it posts what its callers
// expect then, "live_paster_cancel".
package com.taobao.tblive_opensdk.extend.decorate.operate.livepaster.pasterModel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.valtebex.base.event.bus.EventCenter;

public class LivePasterEditorPopWindow {
    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private boolean mClosingByCaller;

    public LivePasterEditorPopWindow(Context context) {
        mContext = context;
        mPopupWindow = new PopupWindow(new FrameLayout(context), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mClosingByCaller) {
                    EventCenter.getInstance().postEvent("live_paster_cancel");
                }
                mClosingByCaller = false;
            }
        });
    }

    /** The layer DSL of a new paster; nothing renders it. */
    public void setAddData(String layerRenderDsl, String extendInfo, String tid, String categoryId, String categoryName) {
    }

    /** The layer DSL of a paster to edit; nothing renders it. */
    public void setEditData(String layerRenderDsl, String extendInfo, String dynamicInfo, String tid, String id) {
    }

    /** The URL of an image the user uploaded for the paster; nothing renders it. */
    public void sendUploadUrl(String url) {
    }

    public void show() {
        if (mPopupWindow.isShowing() || !(mContext instanceof Activity)) {
            return;
        }
        View parent = ((Activity) mContext).getWindow().getDecorView();
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void hide() {
        dismiss();
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            mClosingByCaller = true;
            mPopupWindow.dismiss();
        }
    }
}
