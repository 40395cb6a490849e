/*
 * Shows a centered popup that offers to turn on the floating-window permission.
 * onCreateContentView inflates the layout and sends clicks from the open button and the close icon
 * to onClick, while onCreateLayoutParams centers the window. Tapping open logs a tracking event,
 * notifies the listener given to the constructor, then dismisses; tapping close only dismisses.
 */
package com.taobao.pelrerix_opensdk.widget.game.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.UTTracker;

public class GameFloatPermissionPopupWindow extends LiveBasePopupWindow implements View.OnClickListener {
    private LinearLayout mContentView;
    private OpenPermissionListener mListener;

    public interface OpenPermissionListener {
        void onClickOpen();
    }

    public GameFloatPermissionPopupWindow(Context context, OpenPermissionListener listener) {
        super(context);
        // The listener may be null, because onClick checks it before calling, so the popup still
        // closes when no caller listens.
        mListener = listener;
    }

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_game_permission_popup, null);

        mContentView.findViewById(R.id.tv_open_float_permission).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_close).setOnClickListener(this);

        return mContentView;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics metrics) {
        // Edits the window's current attributes in place instead of building new ones, so only the
        // gravity changes.
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_open_float_permission) {
            UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101, "open_float_window_click", null, null, null);
            if (mListener != null) {
                mListener.onClickOpen();
            }
            // Dismissal follows the open click whether or not a listener was supplied.
            dismiss();
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }
}
