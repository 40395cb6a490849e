/*
 * Popup window listing mic-slot actions for one VoiceLinkUserSlot. onCreateContentView inflates
 * the layout, caches each action row and wires it so a tap forwards the stored slot to a
 * MicControlInterface and then dismisses. setData stores the slot and the host flag, then shows or
 * hides rows based on: whose slot it is, the host role, the slot's user state, its mic and camera
 * flags, and a remote config switch. setData only changes views once the title view is bound, so
 * it has a visible effect only after onCreateContentView. The listener is optional; with none set,
 * a tap just dismisses.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkUserSlot;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.chatroom.ChatRoomLinkUtils;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;

/**
 * 连麦管理弹窗
 */

public class VoiceLinkMicControlWindow extends LiveBasePopupWindow {

    private View mContentView;

    private TextView mTitleView;

    /**
     * Slot last passed to setData. Every action row forwards this same object, so a tap before
     * setData hands the listener null.
     */
    private VoiceLinkUserSlot mVoiceLinkPeerItemData;

    /**
     * Read only when the slot is the current user's own. For another user's slot the rows are
     * chosen without it.
     */
    private boolean mIsHost;

    private LinearLayout mMicOpenedLayout;

    private LinearLayout mMicClosedLayout;

    private LinearLayout mHandUpLayout;

    private LinearLayout mRecallLayout;

    private LinearLayout mMicNameLayout;

    private LinearLayout mMicChangePositionLayout;

    private LinearLayout mMicCameraClosedLayout;

    private LinearLayout mMicCameraOpenedLayout;

    private LinearLayout mMicCameraSwitchLayout;

    private LinearLayout mMicCameraBeautyLayout;

    /**
     * Optional receiver of row taps. Each click handler null-checks it before calling, then
     * dismisses either way.
     */
    private MicControlInterface mMultiControlInterface;

    public VoiceLinkMicControlWindow(Context cx) {
        super(cx);
    }

    /**
     * Before onCreateContentView has run, mTitleView is null and this only stores the arguments;
     * the rows are not updated until setData is called again. The slot must be non-null, since
     * isUsingUserInfo is read without a check.
     */
    public void setData(VoiceLinkUserSlot multilinkAV, boolean isHost) {
        this.mVoiceLinkPeerItemData = multilinkAV;
        this.mIsHost = isHost;
        if (mTitleView != null) {

            if (multilinkAV.isUsingUserInfo()) {//自己麦位管理
                mTitleView.setText("“我“的麦位管理");

                // Host and audience differ in which extra rows appear. The host gets rename and
                // change-position but no hand-up or recall; the audience member gets hand-up but
                // no rename or change-position. The mic and camera rows follow the same rules for
                // both.
                if (mIsHost) {//主播
                    //主播不显示
                    mHandUpLayout.setVisibility(View.GONE);
                    mRecallLayout.setVisibility(View.GONE);

                    // 根据当前用户的状态，动态设置麦克风控制按钮的显示
                    if (mVoiceLinkPeerItemData.isMicMuted()) {
                        mMicClosedLayout.setVisibility(View.VISIBLE);
                        mMicOpenedLayout.setVisibility(View.GONE);
                    } else {
                        mMicClosedLayout.setVisibility(View.GONE);
                        mMicOpenedLayout.setVisibility(View.VISIBLE);
                    }

                    // 根据当前用户的状态，动态设置摄像头控制按钮的显示
                    if (mVoiceLinkPeerItemData.isCameraOpen()) {
                        mMicCameraOpenedLayout.setVisibility(View.VISIBLE);
                        mMicCameraClosedLayout.setVisibility(View.GONE);
                        mMicCameraBeautyLayout.setVisibility(View.VISIBLE);
                        mMicCameraSwitchLayout.setVisibility(View.VISIBLE);
                    } else {
                        mMicCameraOpenedLayout.setVisibility(View.GONE);
                        mMicCameraClosedLayout.setVisibility(View.VISIBLE);
                        mMicCameraBeautyLayout.setVisibility(View.GONE);
                        mMicCameraSwitchLayout.setVisibility(View.GONE);
                    }

                    mMicNameLayout.setVisibility(View.VISIBLE);
                    mMicChangePositionLayout.setVisibility(View.VISIBLE);

                } else {
                    //普通观众
                    //普通用户不显示
                    mMicNameLayout.setVisibility(View.GONE);
                    mMicChangePositionLayout.setVisibility(View.GONE);

                    //普通用户显示
                    mHandUpLayout.setVisibility(View.VISIBLE);

                    // 根据当前用户的状态，动态设置麦克风控制按钮的显示
                    if (mVoiceLinkPeerItemData.isMicMuted()) {
                        mMicClosedLayout.setVisibility(View.VISIBLE);
                        mMicOpenedLayout.setVisibility(View.GONE);
                    } else {
                        mMicClosedLayout.setVisibility(View.GONE);
                        mMicOpenedLayout.setVisibility(View.VISIBLE);
                    }

                    // 根据当前用户的状态，动态设置摄像头控制按钮的显示
                    if (mVoiceLinkPeerItemData.isCameraOpen()) {
                        mMicCameraOpenedLayout.setVisibility(View.VISIBLE);
                        mMicCameraClosedLayout.setVisibility(View.GONE);
                        mMicCameraBeautyLayout.setVisibility(View.VISIBLE);
                        mMicCameraSwitchLayout.setVisibility(View.VISIBLE);
                    } else {
                        mMicCameraOpenedLayout.setVisibility(View.GONE);
                        mMicCameraClosedLayout.setVisibility(View.VISIBLE);
                        mMicCameraBeautyLayout.setVisibility(View.GONE);
                        mMicCameraSwitchLayout.setVisibility(View.GONE);
                    }

                }

            } else {//观众麦位管理
                // getUserInfo() is dereferenced without a null check here, so another user's slot
                // must carry user info. The nick is placed between quotes in the title.
                mTitleView.setText("“" + multilinkAV.getUserInfo().userNick + "”的麦位管理");

                //普通用户显示
                mHandUpLayout.setVisibility(View.VISIBLE);
                mMicNameLayout.setVisibility(View.VISIBLE);
                mMicChangePositionLayout.setVisibility(View.VISIBLE);

                mMicCameraOpenedLayout.setVisibility(View.GONE);
                mMicCameraClosedLayout.setVisibility(View.GONE);
                mMicCameraBeautyLayout.setVisibility(View.GONE);
                mMicCameraSwitchLayout.setVisibility(View.GONE);

                // States 20 and 19 show the recall row and hide both mic rows. The camera rows are
                // hidden above and set again only in the last branch.
                if (mVoiceLinkPeerItemData.getUserState() == 20 ||
                        mVoiceLinkPeerItemData.getUserState() == 19) {
                    mRecallLayout.setVisibility(View.VISIBLE);

                    //麦克风的开关菜单隐藏
                    mMicClosedLayout.setVisibility(View.GONE);
                    mMicOpenedLayout.setVisibility(View.GONE);

                } else if (mVoiceLinkPeerItemData.getUserState() == 18 ||
                        mVoiceLinkPeerItemData.getUserState() == 21) {
                    //麦克风的开关菜单隐藏
                    mRecallLayout.setVisibility(View.GONE);

                    mMicClosedLayout.setVisibility(View.GONE);
                    mMicOpenedLayout.setVisibility(View.GONE);

                } else {
                    // 根据当前用户的状态，动态设置麦克风控制按钮的显示
                    if (mVoiceLinkPeerItemData.isMicMuted()) {
                        mMicClosedLayout.setVisibility(View.VISIBLE);
                        mMicOpenedLayout.setVisibility(View.GONE);
                    } else {
                        mMicClosedLayout.setVisibility(View.GONE);
                        mMicOpenedLayout.setVisibility(View.VISIBLE);
                    }

                    // 根据当前用户的状态，动态设置摄像头控制按钮的显示
                    if (mVoiceLinkPeerItemData.isCameraOpen()) {
                        mMicCameraOpenedLayout.setVisibility(View.VISIBLE);
                        mMicCameraClosedLayout.setVisibility(View.GONE);
                    } else {
                        mMicCameraOpenedLayout.setVisibility(View.GONE);
                        mMicCameraClosedLayout.setVisibility(View.VISIBLE);
                    }

                    mMicCameraBeautyLayout.setVisibility(View.GONE);
                    mMicCameraSwitchLayout.setVisibility(View.GONE);

                    //普通用户不显示
                    mRecallLayout.setVisibility(View.GONE);
                }
            }

            // This check runs after every branch, so when the config flag is off it overrides any
            // camera row shown above. Moving it earlier would let the branches show camera rows
            // again.
            if (!TaoLiveOrangeConfig.isChatRoomCameraEnabled()) {
                //功能关闭状态下，隐藏摄像头管理
                mMicCameraOpenedLayout.setVisibility(View.GONE);
                mMicCameraClosedLayout.setVisibility(View.GONE);
                mMicCameraBeautyLayout.setVisibility(View.GONE);
                mMicCameraSwitchLayout.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public View onCreateContentView() {

        // Inflated without a parent. All row fields below are assigned here, and setData and the
        // click handlers depend on them being non-null.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_voice_link_mic_control, null);
        mTitleView = (TextView) mContentView.findViewById(R.id.voice_mic_control_title);

        mMicOpenedLayout = (LinearLayout) mContentView.findViewById(R.id.voice_link_control_mic_opened);
        mMicClosedLayout = (LinearLayout) mContentView.findViewById(R.id.voice_link_control_mic_closed);
        mHandUpLayout = (LinearLayout) mContentView.findViewById(R.id.voice_link_control_handup);
        mRecallLayout = (LinearLayout) mContentView.findViewById(R.id.voice_link_control_recall);

        mMicNameLayout = (LinearLayout) mContentView.findViewById(R.id.voice_link_control_mic_name);
        mMicChangePositionLayout = (LinearLayout) mContentView.findViewById(R.id.voice_link_control_mic_change_position);

        mMicCameraClosedLayout = (LinearLayout) mContentView.findViewById(R.id.voice_link_control_mic_camera_closed);
        mMicCameraOpenedLayout = (LinearLayout) mContentView.findViewById(R.id.voice_link_control_mic_camera_opened);
        mMicCameraSwitchLayout = (LinearLayout) mContentView.findViewById(R.id.voice_link_control_mic_camera_switch);
        mMicCameraBeautyLayout = (LinearLayout) mContentView.findViewById(R.id.voice_link_control_mic_camera_beauty);

        mContentView.findViewById(R.id.layout_mic_control_close).setOnClickListener(v -> {
            hide();
        });

        // The opened row means the mic is on, so its tap asks the listener to close it.
        mMicOpenedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMultiControlInterface != null) {
                    mMultiControlInterface.onCloseMic(mVoiceLinkPeerItemData);
                }

                dismiss();
            }
        });

        // The closed row means the mic is muted, so its tap asks the listener to open it.
        mMicClosedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMultiControlInterface != null) {
                    mMultiControlInterface.onOpenMic(mVoiceLinkPeerItemData);
                }
                dismiss();
            }
        });

        mHandUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMultiControlInterface != null) {
                    mMultiControlInterface.onHandUp(mVoiceLinkPeerItemData);
                }
                dismiss();
            }
        });

        mRecallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMultiControlInterface != null) {
                    mMultiControlInterface.onRecall(mVoiceLinkPeerItemData);
                }
                dismiss();
            }
        });

        mMicNameLayout.setOnClickListener((v) -> {
            if (mMultiControlInterface != null) {
                mMultiControlInterface.onChangeMicNameClick(mVoiceLinkPeerItemData);
            }

            dismiss();
        });

        mMicChangePositionLayout.setOnClickListener((v) -> {
            if (mMultiControlInterface != null) {
                mMultiControlInterface.onChangePositionClick(mVoiceLinkPeerItemData);
            }

            dismiss();
        });

        // The closed-camera row is visible when the camera is off, so its tap requests
        // onOpenCamera. The opened row below does the reverse.
        mMicCameraClosedLayout.setOnClickListener((v) -> {
            if (mMultiControlInterface != null) {
                mMultiControlInterface.onOpenCamera(mVoiceLinkPeerItemData);
            }

            dismiss();
        });

        mMicCameraOpenedLayout.setOnClickListener((v) -> {
            if (mMultiControlInterface != null) {
                mMultiControlInterface.onCloseCamera(mVoiceLinkPeerItemData);
            }

            dismiss();
        });

        mMicCameraSwitchLayout.setOnClickListener((v) -> {
            if (mMultiControlInterface != null) {
                mMultiControlInterface.onSwitchCamera(mVoiceLinkPeerItemData);
            }

            dismiss();
        });

        mMicCameraBeautyLayout.setOnClickListener((v) -> {
            if (mMultiControlInterface != null) {
                mMultiControlInterface.onBeautyClick(mVoiceLinkPeerItemData);
            }

            dismiss();
        });

        return mContentView;
    }

    @Override
    public void show() {
        // ChatRoomLinkUtils.logLinkControlPanelExp is called only after the base show, once per
        // show call.
        super.show();
        ChatRoomLinkUtils.logLinkControlPanelExp();
    }

    /**
     * Stores the receiver as is. It can be set or replaced at any time, since handlers read the
     * field at tap time.
     */
    public void setMultiControlInterface(MicControlInterface multiControlInterface) {
        this.mMultiControlInterface = multiControlInterface;
    }

    /**
     * Each callback gets the slot passed to setData. The popup dismisses itself right after
     * calling one, so implementations need not close it.
     */
    public interface MicControlInterface {
        /**
         * 打开麦克风
         */
        void onOpenMic(VoiceLinkUserSlot item);

        /**
         * 关闭麦克风
         */
        void onCloseMic(VoiceLinkUserSlot item);

        /**
         * 下麦
         */
        void onHandUp(VoiceLinkUserSlot item);

        /**
         * 上麦
         */
        void onRecall(VoiceLinkUserSlot item);

        /**
         * 更改麦位名称
         */
        void onChangeMicNameClick(VoiceLinkUserSlot item);

        /**
         * 更换麦位
         */
        void onChangePositionClick(VoiceLinkUserSlot item);

        /**
         * 打开摄像头
         */
        void onOpenCamera(VoiceLinkUserSlot item);

        /**
         * 关闭摄像头
         */
        void onCloseCamera(VoiceLinkUserSlot item);

        /**
         * 切换摄像头
         */
        void onSwitchCamera(VoiceLinkUserSlot item);

        /**
         * 美颜设置
         */
        void onBeautyClick(VoiceLinkUserSlot item);

    }


}
