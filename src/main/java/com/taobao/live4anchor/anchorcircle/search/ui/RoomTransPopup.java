/*
 * Shows a small centered popup announcing a move to a numbered room. Three seconds after the popup
 * starts, it dismisses itself and passes targetUrl to Nav. The delayed action is posted on a
 * WeakHandler in onStart. Tapping the cancel view, or the popup stopping, clears all pending
 * callbacks on that handler, and that is what stops the move from happening.
 */
package com.taobao.live4anchor.anchorcircle.search.ui;

import android.content.Context;
import android.os.Message;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.pelrerix_common.utils.WeakHandler;

public class RoomTransPopup extends BasePopupWindow implements View.OnClickListener, IHandler {

    TextView tipView;
    TextView cancelView;
    View contentView;
    String targetUrl;
    String roomNumber;
    private WeakHandler handler = new WeakHandler(this);
    public RoomTransPopup(final Context context) {
        super(context);
    }

    /**
     * Builds the tip text with the room number highlighted in an ARGB colour. The text is applied
     * only if tipView already exists at this point, because tipView is assigned in
     * onCreateContentView.
     */
    public RoomTransPopup(Context context, String url, String number) {
        super(context, R.style.talent_search_dialog, false);
        targetUrl = url;
        roomNumber = number;
        String tips="即将前往"  + roomNumber + "号房间";
        if (tipView != null) {
            SpannableString colorStr = AndroidUtils.colorWordsInString(tips, roomNumber, 0xFFFF2851);
            if (colorStr != null) {
                tipView.setText(colorStr);
            }
        }
    }

    @Override
    public View onCreateContentView() {
        // Inflates the content without a parent and registers this popup as the cancel view's
        // click listener.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.taolive_search_room_transfer_layout, null);
        if (contentView != null) {
            tipView = (TextView) contentView.findViewById(R.id.taolive_search_roomtrans_txt);
            cancelView = (TextView) contentView.findViewById(R.id.taolive_search_roomtrans_cancel);
            cancelView.setOnClickListener(this);
        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Dismissing alone would not stop the timer, so the queued move is removed as well.
        if (v.getId() == R.id.taolive_search_roomtrans_cancel) {
            dismiss();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onStart() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                //进入直播间
                Nav.a(mContext).b(targetUrl);
            }
        }, 3000);
    }

    @Override
    public void onStop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics displayMetrics) {
        // Edits the window's current attributes in place to make a centered 210dp square.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = AndroidUtils.dip2px(mContext, 210);
        params.height = AndroidUtils.dip2px(mContext, 210);
        return params;
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
