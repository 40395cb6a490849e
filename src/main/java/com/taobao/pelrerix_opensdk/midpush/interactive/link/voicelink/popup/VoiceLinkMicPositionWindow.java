/*
 * A popup for moving a voice-link participant to another mic slot, shown as a fixed three-column
 * grid. onCreateContentView builds the views and the adapter, so it must run before setData, which
 * uses the adapter without a null check. The adapter's selection callback and setData both write
 * mSelectIndex, and the confirm button hands the peer and that index to the listener, which must
 * already be set. show() picks between a guide image and the grid by comparing a per-user display
 * count in preferences with a configured limit.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkUserSlot;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Set;

/**
 * 麦位管理弹窗
 */
public class VoiceLinkMicPositionWindow extends LiveBasePopupWindow {

    private View mContentView;
    private VoiceLinkUserSlot mVoiceLinkPeerItemData;

    private TextView mTitleView;
    private RecyclerView mPositionGridView;
    private TUrlImageView mPositionGuideView;
    private TextView mConfirmButton;
    private TextView mGuideConfirmButton;
    private VoiceLinkMicPositionWindow.OnMicPositionChangeListener mIVoiceLinkMicPositionInterface;
    private VoiceLinkMicPositionAdapter mPositionAdapter;

    /**
     * Written both by setData (the peer's current slot) and by the adapter's selection callback;
     * whichever wrote last is the value sent on confirm.
     */
    private int mSelectIndex = -1; // 对方当前麦位



    public VoiceLinkMicPositionWindow(Context context) {
        super(context);
    }

    /**
     * Stores the peer, seeds the selection with its current index, and pushes the peer and the
     * locked set into the adapter before refreshing it. The title reads as "me" when
     * isUsingUserInfo() is true, otherwise it uses the peer's nick, or an empty nick when
     * getUserInfo() is null.
     */
    public void setData(VoiceLinkUserSlot voiceLinkPeerItemData, Set<String> lockedPosition) {
        this.mVoiceLinkPeerItemData = voiceLinkPeerItemData;

        if (mVoiceLinkPeerItemData != null) {
            mSelectIndex = mVoiceLinkPeerItemData.index;
        }
        mPositionAdapter.setPeerItemData(mVoiceLinkPeerItemData);
        mPositionAdapter.setLockedPositions(lockedPosition);
        mPositionAdapter.notifyDataSetChanged();
        if (mTitleView != null) {
            if (voiceLinkPeerItemData.isUsingUserInfo()) {
                mTitleView.setText("对“我”麦位调整");
            } else {
                mTitleView.setText("对“" + (voiceLinkPeerItemData.getUserInfo() != null ? voiceLinkPeerItemData.getUserInfo().userNick : "") + "”麦位调整");
            }
        }
    }

    @Override
    public View onCreateContentView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_voice_link_mic_position_change, null);
        mTitleView = mContentView.findViewById(R.id.tv_voice_link_control_title);
        mContentView.findViewById(R.id.layout_mic_control_close).setOnClickListener(v->{
            dismiss();
        });
        mPositionGridView = mContentView.findViewById(R.id.voice_link_position_grid_view);
        mPositionGuideView = mContentView.findViewById(R.id.voice_link_position_guide_view);
        mConfirmButton = mContentView.findViewById(R.id.voice_link_position_confirm);
        mGuideConfirmButton = mContentView.findViewById(R.id.voice_link_position_guide_agree);
        // Dismisses right after notifying, so the listener receives the index chosen at the moment
        // of the tap.
        mConfirmButton.setOnClickListener(view -> {
            mIVoiceLinkMicPositionInterface.onChangeMicPosition(mVoiceLinkPeerItemData, mSelectIndex);
            dismiss();
        });
        mGuideConfirmButton.setOnClickListener(view -> {

            hideGuide();
        });
        // The adapter reports each tapped slot back through this lambda, which keeps mSelectIndex
        // in step with the grid without reading the adapter on confirm.
        mPositionAdapter = new VoiceLinkMicPositionAdapter(mContext, selectIndex -> mSelectIndex = selectIndex);
        mPositionGridView.setHasFixedSize(true);
        // Scrolling is disabled on both axes, so every slot has to fit inside the fixed grid.
        mPositionGridView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mPositionGridView.setAdapter(mPositionAdapter);
        return mContentView;
    }

    /**
     * Replaces the grid and confirm button with the guide image and its agree button, sizing the
     * image like a 3x3 grid of cells plus borders. Example at density 3 on a 1080px screen: the
     * cell width is (1080 - 126) / 3 = 318 and the height is round(318 * 0.7965) = 253. Each
     * border is 9 * 2 = 18, which gives 3 * 318 + 36 = 990 by 3 * 253 + 36 = 795.
     */
    private void showGuide() {
        mPositionGuideView.setVisibility(View.VISIBLE);
        mPositionGuideView.asyncSetImageUrl(
                "https://gw.alicdn.com/imgextra/i3/O1CN01sE8zmY1SSG50waaDJ_!!6000000002245-2-tps-690-552.png");

        //宽高比例
        int width = (AndroidUtils.getScreenWidth(mContext) - AndroidUtils.dip2px(mContext, 42))/3;
        int height = Math.round(width * 0.7965f);

        int borderWidth = AndroidUtils.dip2px(mContext, 3) * 2;
        // The cast requires the guide view's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPositionGuideView.getLayoutParams();
        params.width = 3 * width + borderWidth + borderWidth;
        params.height = 3 * height + borderWidth + borderWidth;
        mPositionGuideView.setLayoutParams(params);
        mGuideConfirmButton.setVisibility(View.VISIBLE);
        mConfirmButton.setVisibility(View.GONE);
        mPositionGridView.setVisibility(View.GONE);
    }

    /**
     * Restores the normal grid state, which undoes any guide left visible from an earlier show.
     */
    private void hideGuide() {
        mPositionGuideView.setVisibility(View.GONE);
        mGuideConfirmButton.setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.VISIBLE);
        mPositionGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        // The guide appears while the stored count is below the configured limit, and the count is
        // raised each time it appears. With a limit of 2, the first two shows for a user display
        // the guide and the third shows the grid.
        int showTime = TaoLiveOrangeConfig.getChatRoomPositionGuideTimes();
        int currentShowTime = PreferenceUtils.getInt2(getContext(), "kb_chatroom_position_guide_on_" + Login.getUserId(), 0);
        if(showTime > currentShowTime) {
            showGuide();
            PreferenceUtils.putInt(getContext(), "kb_chatroom_position_guide_on_" + Login.getUserId(), currentShowTime + 1);
        } else {
            hideGuide();
        }
    }

    /**
     * Receives the peer slot and the chosen index when the user confirms.
     */
    public interface OnMicPositionChangeListener {
        void onChangeMicPosition(VoiceLinkUserSlot voiceLinkUserSlot, int newPosition);
    }

    public void setVoiceLinkMicPositionChangeInterface(VoiceLinkMicPositionWindow.OnMicPositionChangeListener listener) {
        this.mIVoiceLinkMicPositionInterface = listener;
    }
}
