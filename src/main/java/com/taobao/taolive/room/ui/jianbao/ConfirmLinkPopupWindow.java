/*
 * A bottom popup showing an incoming link invitation with the inviter's avatar and nickname, plus
 * accept and reject buttons. Each button dismisses the popup, then sends a local accept or reject
 * event on EventBus2. The constructor subscribes the window to the remote-cancel event. When that
 * event arrives, the buttons are disabled and dimmed, the status text changes, and a dismiss is
 * scheduled 3000 ms later. dismiss() cancels that pending dismiss and unsubscribes, so every close
 * path ends the subscription.
 */
package com.taobao.taolive.room.ui.jianbao;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.gardelix.aliliveframework.view.BasePopupWindow;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.TrackUtils;

public class ConfirmLinkPopupWindow extends BasePopupWindow implements EventListener2 {
    private LiveLinkageSpecificuserInfo mSpecificuserInfo;
    private RelativeLayout mContentView;

    private TextView mTvLinkStatus;
    private AliUrlImageView mLinkAvatar;
    private TextView mTvLinkName;
    private View mIvLinkAccept;
    private View mIvLinkReject;

    private Runnable mRunnable;

    public ConfirmLinkPopupWindow(Context context, LiveLinkageSpecificuserInfo linkageSpecificuserInfo) {
        super(context);
        mSpecificuserInfo = linkageSpecificuserInfo;
        // With a dim amount of zero, the screen behind the popup stays undimmed. Disabling outside
        // touches means only the two buttons or a remote cancel can close it.
        getWindow().setDimAmount(0.0f);
        // This subscription is paired with the removeListener call in dismiss(), so the window
        // stops receiving events once it is closed.
        EventBus2.getInstance().addListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // mRunnable exists only after a remote cancel, and mContentView only after the content is
        // created. This check lets dismiss() run before either exists.
        if (mRunnable != null && mContentView != null) {
            mContentView.removeCallbacks(mRunnable);
        }
        EventBus2.getInstance().removeListener(this);
        super.dismiss();
    }

    @Override
    public View onCreateContentView() {
        mContentView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.taolive_dialog_confirm_link, null);
        mIvLinkAccept = mContentView.findViewById(R.id.link_incoming_accept);
        mIvLinkAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup dismisses before sending the event, so it is already unsubscribed when
                // the event goes out.
                dismiss();
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.link_local_accept");
                TrackUtils.trackBtn("jblmok_CLK", null);
            }
        });
        mIvLinkReject = mContentView.findViewById(R.id.link_incoming_decline);
        mIvLinkReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.link_local_reject");
                TrackUtils.trackBtn("jblmover_CLK", null);
            }
        });

        mLinkAvatar = mContentView.findViewById(R.id.link_avatar);
        mLinkAvatar.setCircleView();
        mTvLinkName = mContentView.findViewById(R.id.link_name);

        mTvLinkStatus = (TextView) mContentView.findViewById(R.id.link_status);
        return mContentView;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics dm) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.gravity = (Gravity.LEFT | Gravity.BOTTOM);
        attrs.width = dm.widthPixels;
        // The popup spans the full screen width and is 340 dp tall, converted to pixels for the
        // current density.
        attrs.height = AndroidUtils.dip2px(mContext, 340);
        return attrs;
    }

    @Override
    public void show() {
        super.show();
        // The avatar and name come from the user info passed to the constructor. These view fields
        // are used right after super.show(), so they must already be set by then.
        mLinkAvatar.asyncSetImageUrl(mSpecificuserInfo.avatar);
        mTvLinkName.setText(mSpecificuserInfo.userNick);
        mTvLinkStatus.setText("主播向你发起鉴宝连麦邀请");
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.link_remote_cancel"};
    }

    @Override
    public void onEvent(String event, Object object) {
        if ("com.taobao.taolive.room.link_remote_cancel".equals(event)) {
            mTvLinkStatus.setText("超时未接听，连麦已中断");
            // Disabling both buttons stops a late accept or reject after the remote side has
            // cancelled.
            mIvLinkAccept.setEnabled(false);
            mIvLinkAccept.setAlpha(0.5f);
            mIvLinkReject.setEnabled(false);
            mIvLinkReject.setAlpha(0.5f);
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            };
            // The runnable is posted on the content view and kept in mRunnable, so a manual
            // dismiss within the 3000 ms can remove it.
            mContentView.postDelayed(mRunnable,3000);
        }
    }

}
