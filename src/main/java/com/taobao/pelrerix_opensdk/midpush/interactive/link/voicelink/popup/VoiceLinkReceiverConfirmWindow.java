/*
 * A confirmation prompt for the receiving side of a multi-person link invitation, showing the
 * inviter's avatar and nick with accept and reject buttons. setData fills the avatar and tip only
 * when the content view already exists, and onCreateContentView does not read stored data, so the
 * views are filled only when setData runs after the content is created. Each button notifies the
 * optional listener, logs its click, and dismisses. show() logs two exposure events every time the
 * prompt appears.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.chatroom.ChatRoomLinkUtils;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 多人连麦接收方确认弹窗
 */
public class VoiceLinkReceiverConfirmWindow extends LiveBasePopupWindow {

    private View mContentView;
    private VoiceLinkSpecificuserInfo mSpecificuserInfo;
    /**
     * Passed through unchanged to onAccept.
     */
    private boolean mRequestMute = false;

    private TUrlImageView mAvatarView;
    private TextView mTipView;
    private ImageView mAcceptView;
    private ImageView mRejectView;
    private ConfirmListener mIMultiLinkConformInterface;

    public VoiceLinkReceiverConfirmWindow(Context context) {
        super(context);
        // Touching outside does not close the prompt, so it can only be closed through accept or
        // reject.
        setCanceledOnTouchOutside(false);
    }

    public void setData(VoiceLinkSpecificuserInfo specificuserInfo, boolean requestMute) {
        mSpecificuserInfo = specificuserInfo;
        mRequestMute = requestMute;
        // mAvatarView is non-null only after onCreateContentView, so this null check decides
        // whether the views get updated now.
        if (mAvatarView != null) {
            mAvatarView.setImageUrl(mSpecificuserInfo.avatar);
            mTipView.setText(mSpecificuserInfo.userNick + "向你发起连线邀请");
        }
    }

    @Override
    public void show() {
        super.show();
        ChatRoomLinkUtils.logLinkConnectPanelExp();
        ChatRoomLinkUtils.logAnswerPanelExp();
    }

    @Override
    public View onCreateContentView() {

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_multi_link_conform, null);
        mAvatarView = mContentView.findViewById(R.id.multi_conform_avatar);
        TUrlImageView mAvatarBackgroundView = mContentView.findViewById(R.id.multi_conform_avatar_live);
        mAvatarBackgroundView.setSkipAutoSize(true);
        mAvatarBackgroundView.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01k3a1LY1gp4LiZI9X0_!!6000000004190-54-tps-212-212.apng");
        mTipView = mContentView.findViewById(R.id.multi_conform_tip);
        mAcceptView = mContentView.findViewById(R.id.multi_conform_accept);
        mRejectView = mContentView.findViewById(R.id.multi_conform_reject);
        mAcceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and logging and dismissing happen whether or not it is
                // set.
                if (mIMultiLinkConformInterface != null) {
                    mIMultiLinkConformInterface.onAccept(mSpecificuserInfo, mRequestMute);
                }
                ChatRoomLinkUtils.logAnswerPanelAnswerClick(mSpecificuserInfo);
                dismiss();
            }
        });
        mRejectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIMultiLinkConformInterface != null) {
                    mIMultiLinkConformInterface.onReject(mSpecificuserInfo);
                }
                ChatRoomLinkUtils.logAnswerPanelHangupClick(mSpecificuserInfo);
                dismiss();
            }
        });
        return mContentView;
    }

    public void setIMultiLinkConformInterface(ConfirmListener listener) {
        this.mIMultiLinkConformInterface = listener;
    }

    /**
     * onAccept also receives the requestMute flag given to setData.
     */
    public interface ConfirmListener {
        void onAccept(VoiceLinkSpecificuserInfo voiceLinkSpecificuserInfo, boolean requestMute);
        void onReject(VoiceLinkSpecificuserInfo voiceLinkSpecificuserInfo);
    }

}
