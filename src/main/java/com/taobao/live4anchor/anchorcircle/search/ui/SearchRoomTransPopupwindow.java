/*
 * Shows a centred 210dp popup announcing the room the user is about to enter, with the room number
 * coloured. onStart posts a task that runs after 3000 ms, dismisses the popup and navigates to the
 * stored URI. The cancel button and onStop both remove that pending task through the WeakHandler.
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

/**
 * 搜索 - 直播间跳转提示
 */

public class SearchRoomTransPopupwindow extends BasePopupWindow
    implements View.OnClickListener, IHandler{

    View mContentView;
    TextView mTransTxt;
    TextView mCancel;
    String mRoomNum;
    String mUri;

    /**
     * Used here only for the delayed navigation task, which is why handleMessage is empty.
     */
    private WeakHandler mHandler = new WeakHandler(this);

    public SearchRoomTransPopupwindow(Context context) {
        super(context);
    }

    public SearchRoomTransPopupwindow(Context context,String uri, String roomNum) {
        // Keeps the URI for the delayed navigation and the room number for the message text.
        super(context, R.style.talent_search_dialog, false);
        mUri = uri;
        mRoomNum = roomNum;
        String text = "即将前往" + mRoomNum + "号房间";
        // mTransTxt is assigned in onCreateContentView, so the text is applied only if that has
        // already run by this point; otherwise this step is skipped.
        if(mTransTxt != null) {
            // Colours the room number within the message with the ARGB colour 0xffff2851; a null
            // result leaves the text view unchanged.
            SpannableString ss = AndroidUtils.colorWordsInString(text, mRoomNum, 0xffff2851);
            if(ss != null){
                mTransTxt.setText(ss);
            }
        }
    }

    @Override
    public View onCreateContentView() {
        mContentView = LayoutInflater.from(getContext())
                .inflate(R.layout.taolive_search_room_transfer_layout, null);
        if(mContentView != null) {
            mTransTxt = (TextView) mContentView.findViewById(R.id.taolive_search_roomtrans_txt);
            mCancel = (TextView) mContentView.findViewById(R.id.taolive_search_roomtrans_cancel);
            // Cancel is the only view given a click listener, so it is the only case onClick
            // handles.
            mCancel.setOnClickListener(this);
        }

        return mContentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taolive_search_roomtrans_cancel:
                dismiss();;
                // Removing all callbacks cancels the pending auto-navigation, so cancelling keeps
                // the user on the current page.
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }

                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onStart() {
        // 3秒后自动关闭并跳转到直播间
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                dismiss();
                Nav.from(mContext).toUri(mUri);
            }
        }, 3000);
    }

    @Override
    public void onStop() {
        // Drops any pending navigation when the popup stops, so it cannot fire after the popup has
        // been closed some other way.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics metrics) {
        // Starts from the window's current attributes and overrides only gravity and size,
        // converting 210dp to pixels for the device density.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = AndroidUtils.dip2px(mContext, 210);
        lp.height = AndroidUtils.dip2px(mContext, 210);
        return lp;
    }
}
