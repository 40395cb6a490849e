/*
 * RecyclerView adapter drawing a fixed set of nine mic-slot cells for moving one
 * VoiceLinkUserSlot. The slot's cell is either its current index or the cell last tapped; that
 * cell shows the user's name and avatar. The remaining cells show a lock or idle layout, chosen by
 * membership in mLockedPositions. Tapping an idle layout records the new position, reports it
 * through PositionChangeListener and rebinds every cell. Cell size is computed from screen width
 * when holders are created and applied on each bind.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkUserSlot;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashSet;
import java.util.Set;

/**
 * 更改麦位的适配器
 */

public class VoiceLinkMicPositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private VoiceLinkUserSlot peerItemData;

    private PositionChangeListener mListener;

    /**
     * -1 means nothing tapped yet, so the slot's own index decides which cell shows the user.
     */
    private int selectedPosition = -1;


    /**
     * Shared by all holders. They are written in onCreateViewHolder and read in onBindViewHolder,
     * which RecyclerView only calls on a created holder.
     */
    private int itemWidth;
    private int itemHeight;
    private int itemMargin;

    /**
     * Keys are cell positions written as decimal strings, for example "5" for position 5.
     */
    private Set<String> mLockedPositions = new HashSet<>();

    public VoiceLinkMicPositionAdapter(Context context, PositionChangeListener listener) {
        this.context = context;
        this.mListener = listener;
    }

    /**
     * Resets the tapped position, so a new slot starts out drawn at its own index. It does not
     * call notifyDataSetChanged.
     */
    public void setPeerItemData(VoiceLinkUserSlot peerItemData) {
        this.peerItemData = peerItemData;
        selectedPosition = -1;
    }

    /**
     * Stores the given set itself and triggers no rebind. Cells already drawn keep their layout
     * until the next bind.
     */
    public void setLockedPositions(Set<String> lockedPositions) {
        this.mLockedPositions = lockedPositions;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //每行三个麦位，平分屏幕宽度
        int screenWidth = AndroidUtils.getScreenWidth(context);

        int margin = AndroidUtils.dip2px(context, 42.0f);

        // Three cells share the screen width after a 42dp allowance. For example, with a 1080px
        // screen where 42dp is 126px, the width is (1080 - 126) / 3 = 318px and the height is
        // round(318 * 0.7965) = 253px.
        int itemSize = (screenWidth - margin) / 3;
        int height = Math.round(itemSize * 0.7965f);

        itemWidth = itemSize;
        itemHeight = height;
        itemMargin = AndroidUtils.dip2px(context, 3f);

        return new VoiceSubViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_link_position_change_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        VoiceSubViewHolder viewHolder = (VoiceSubViewHolder) holder;

        //重新设置宽高
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;

        layoutParams.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
        viewHolder.itemView.setLayoutParams(layoutParams);

        // Holders are recycled, so all three layouts are hidden first and exactly one is turned
        // back on below. If there is no slot, every layout stays hidden.
        viewHolder.withUserLayout.setVisibility(View.GONE);
        viewHolder.lockLayout.setVisibility(View.GONE);
        viewHolder.idleLayout.setVisibility(View.GONE);

        // Only the idle layout takes taps. The lock and user layouts have no click handler here.
        viewHolder.idleLayout.setOnClickListener((v) -> {
            onItemClick(position, v);
        });

        if (peerItemData != null) {
            // For example, with index 4 and no tap, cell 4 shows the user; after tapping cell 7,
            // cell 7 shows the user and cell 4 falls back to the lock or idle layout.
            int currentIndex = selectedPosition < 0 ? peerItemData.index : selectedPosition;
            if (position == currentIndex) {
                viewHolder.withUserLayout.setVisibility(View.VISIBLE);

                viewHolder.userName.setVisibility(View.VISIBLE);
                viewHolder.userAvatar.setVisibility(View.VISIBLE);

                // The current user's own slot shows "我" with the broadcaster's head image from
                // LiveDataHolder, if video info exists. Otherwise only the placeholder avatar is
                // shown.
                if (peerItemData.isUsingUserInfo()) {
                    viewHolder.userName.setText("我");

                    VideoInfo videoInfo = LiveDataHolder.getVideoInfo();
                    viewHolder.userAvatar.setPlaceHoldImageResId(R.drawable.tb_anchor_avatar);

                    if (videoInfo != null && videoInfo.broadCaster != null) {
                        viewHolder.userAvatar.asyncSetImageUrl(videoInfo.broadCaster.headImg);

                    }

                } else {
                    if (peerItemData.getUserInfo() != null) {
                        viewHolder.userAvatar.setPlaceHoldImageResId(R.drawable.tb_anchor_avatar);

                        // Avatar and nick each fall back to the status info's values when the user
                        // info's own value is empty.
                        String avatar = peerItemData.getUserInfo().avatar;
                        if (TextUtils.isEmpty(avatar) && peerItemData.getStatusInfo() != null &&
                                !TextUtils.isEmpty(peerItemData.getStatusInfo().avatarUrl)) {
                            avatar = peerItemData.getStatusInfo().avatarUrl;
                        }

                        String userNick = peerItemData.getUserInfo().userNick;
                        if (TextUtils.isEmpty(userNick) && peerItemData.getStatusInfo() != null &&
                                !TextUtils.isEmpty(peerItemData.getStatusInfo().nickName)) {
                            userNick = peerItemData.getStatusInfo().nickName;
                        }

                        viewHolder.userAvatar.asyncSetImageUrl(avatar);

                        viewHolder.userName.setText(userNick);
                    }
                }

            } else {
                // Membership of the position's string key in the set chooses between the lock and
                // idle layouts.
                if (!mLockedPositions.contains("" + position)) {
                    viewHolder.lockLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.idleLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void onItemClick(int position, View view) {

        // Stored so the next bind moves the user into this cell. notifyDataSetChanged then redraws
        // all nine cells, because both the old and new user cells change.
        selectedPosition = position;

        if (mListener != null) {
            mListener.onPositionChange(selectedPosition);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Fixed at nine cells regardless of any data, matching three cells per row in three rows
        // of the width split.
        return 9;
    }

    public static class VoiceSubViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        private View withUserLayout;

        private View idleLayout;

        private View lockLayout;

        private TUrlImageView userAvatar;

        private TextView userName;

        private FrameLayout frameLayout;

        /**
         * Looks up each sub-layout once per holder, so binds only toggle visibility and set
         * content.
         */
        public VoiceSubViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            frameLayout = (FrameLayout) itemView.findViewById(R.id.voice_link_position_change_frame);
            withUserLayout = itemView.findViewById(R.id.voice_link_position_with_user_layout);
            idleLayout = itemView.findViewById(R.id.voice_link_position_idle_layout);
            lockLayout = itemView.findViewById(R.id.voice_link_position_lock_layout);

            userAvatar = (TUrlImageView) itemView.findViewById(R.id.voice_link_position_user_avatar);
            userName = (TextView) itemView.findViewById(R.id.voice_link_position_user_name);
        }

    }

    public interface PositionChangeListener {
        void onPositionChange(int position);
    }


}
