/*
 * Shows a popup that asks the user to accept or reject a link invitation from another user, and
 * tapping outside it does not close it. The caller stores the inviter and a mute flag through
 * setData and registers a MultiConformListener, while onCreateContentView builds the views and
 * wires the two buttons. Either button passes the stored data to the listener if one is set, logs
 * the choice through MultiLinkLogUtils, then dismisses the popup. show adds two log calls after
 * the base show.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 *
 * 用户响应连麦的确认弹框
 */
public class MultiConformLinkPopupWindow extends LiveBasePopupWindow {

    private LiveLinkageSpecificuserInfo mSpecificuserInfo;
    private ImageView mAcceptView;
    private ImageView mRejectView;
    public interface MultiConformListener{
        /**
         * requestMute is the flag given to setData, passed through unchanged.
         */
        void onAccept(LiveLinkageSpecificuserInfo lsi, boolean requestMute);
        void onReject(LiveLinkageSpecificuserInfo lsi);
    }
    private MultiConformListener mIMultiLinkConformInterface;
    private TUrlImageView mAvatarView;
    private TextView mTipView;
    private View mContentView;
    private boolean mRequestMute = false;  //是否请求静音

    public MultiConformLinkPopupWindow(Context context) {
        super(context);
        this.setCanceledOnTouchOutside(false); //点击外部不会消失
    }

    /**
     * Stores the data in every case but writes the avatar and tip text only once
     * onCreateContentView has created the views; at that point info must be non-null because its
     * fields are read directly. The tip is the nickname followed by the invitation text.
     */
    public void setData(LiveLinkageSpecificuserInfo info, boolean requestMute){
        this.mSpecificuserInfo = info;
        this.mRequestMute = requestMute;
        if(mAvatarView != null){
            mAvatarView.setImageUrl(mSpecificuserInfo.avatar);
            mTipView.setText(mSpecificuserInfo.userNick + "向你发起连线邀请");
        }
    }

    @Override
    public void show() {
        super.show();
        MultiLinkLogUtils.logConformShow();
        MultiLinkLogUtils.logConformExposure();
    }

    @Override
    public View onCreateContentView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_multi_link_conform, null);
        mAvatarView = mContentView.findViewById(R.id.multi_conform_avatar);
        TUrlImageView avatarLiveView = mContentView.findViewById(R.id.multi_conform_avatar_live);
        avatarLiveView.setSkipAutoSize(true);
        avatarLiveView.setImageUrl("https://static.example/imgextra/avatar-live-212-212.apng");
        mTipView = mContentView.findViewById(R.id.multi_conform_tip);
        mAcceptView = mContentView.findViewById(R.id.multi_conform_accept);
        mRejectView = mContentView.findViewById(R.id.multi_conform_reject);

        mAcceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; logging and dismissal happen whether or not it is set,
                // and only after the callback returns.
                if(mIMultiLinkConformInterface != null){
                    mIMultiLinkConformInterface.onAccept(mSpecificuserInfo, mRequestMute);
                }
                MultiLinkLogUtils.logAccept(mSpecificuserInfo);
                dismiss();
            }
        });

        mRejectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as accept: callback, then log, then dismiss.
                if(mIMultiLinkConformInterface != null){
                    mIMultiLinkConformInterface.onReject(mSpecificuserInfo);
                }
                MultiLinkLogUtils.logReject(mSpecificuserInfo);
                dismiss();
            }
        });

        return mContentView;
    }

    public void setIMultiLinkConformInterface(MultiConformListener listener) {
        this.mIMultiLinkConformInterface = listener;
    }
}
