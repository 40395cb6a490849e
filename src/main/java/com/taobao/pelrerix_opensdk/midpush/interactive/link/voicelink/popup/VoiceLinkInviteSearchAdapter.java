/*
 * RecyclerView adapter for search results of users to link with. Each row shows the avatar,
 * nickname, a room ID and fan count line, a fans and field line, a live badge and a link button.
 * Users come from setUsers. A click goes to the SquareLinkListener after userId and liveId are
 * copied into realUserId and realLiveId. There is only one view type, so every holder is a
 * LinkSquareVH built from the square layout.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_common.utils.CountFormatter;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class VoiceLinkInviteSearchAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VoiceLinkSpecificuserInfo> users;
    private SquareLinkListener listener;

    public VoiceLinkInviteSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference without notifying, and getItemCount returns 0 while the
     * list is null.
     */
    public void setUsers(List<VoiceLinkSpecificuserInfo> users) {
        this.users = users;
    }

    public void setListener(SquareLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSearchViewHolder((LinkSquareVH)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchViewHolder(parent, viewType);
    }

    public LinkSquareVH createSearchViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.tb_anchor_item_voicelink_square, parent, false);
        return new LinkSquareVH(v);
    }

    public void bindSearchViewHolder(LinkSquareVH holder, int position) {
        // A position past the list end leaves the holder as it was.
        if (position < users.size()) {
            final VoiceLinkSpecificuserInfo userInfo = users.get(position);

            if (!TextUtils.isEmpty(userInfo.avatar)) {
                // The placeholder is set before the async load so the previous user's picture is
                // replaced at once, and an empty avatar keeps only the placeholder.
                holder.avatarView.setImageResource(R.drawable.tb_anchor_avatar);
                holder.avatarView.asyncSetImageUrl(userInfo.avatar);
            } else {
                holder.avatarView.setImageResource(R.drawable.tb_anchor_avatar);
            }

            holder.nameView.setText(userInfo.userNick);
            // CountFormatter formats fansCount for both this line and the fans line below, while
            // roomId is concatenated as it is.
            holder.roomNumberView.setText("ID " + userInfo.roomId + " | " + CountFormatter.formatCount(userInfo.fansCount) + "粉丝");

            String fansMajor = "粉丝数：" + CountFormatter.formatCount(userInfo.fansCount);
            // The field part is appended only when major is non-empty, so a user without one gets
            // text that ends after the fan count.
            if (!TextUtils.isEmpty(userInfo.major)) {
                fansMajor += " 领域：" + userInfo.major;
            }
            holder.fansMajorView.setText(fansMajor);

            holder.linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copy happens only when a listener is set, and it changes the shared user
                    // info, so the same object in the list keeps the real ids afterwards.
                    if (listener != null) {
                        // 将 userId 和 liveId 复制到 realUserId 和 realLiveId
                        userInfo.realUserId = userInfo.userId;
                        userInfo.realLiveId = userInfo.liveId;
                        listener.onSquareLinkClick(userInfo);
                    }
                }
            });

            holder.liveView.setSkipAutoSize(true);

            // A link click also fills realLiveId, so the badge shows when either id is set, and
            // passing null clears a recycled row's badge.
            if (!TextUtils.isEmpty(userInfo.liveId) || !TextUtils.isEmpty(userInfo.realLiveId)) {
                holder.liveView.setImageUrl("https://gw.alicdn.com/tfs/TB1DdGbyKL2gK0jSZPhXXahvXXa-72-72.png");
            } else {
                holder.liveView.setImageUrl(null);
            }
        }
    }

    public static class LinkSquareVH extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView roomNumberView;
        public TextView fansMajorView;
        public TUrlImageView avatarView;
        public TUrlImageView liveView;
        public View linkButton;

        public LinkSquareVH(View itemView) {
            super(itemView);

            liveView = itemView.findViewById(R.id.taolive_live_view);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            roomNumberView = itemView.findViewById(R.id.tv_room_number);
            fansMajorView = itemView.findViewById(R.id.tv_fans_major);
            linkButton = itemView.findViewById(R.id.btn_link);
        }
    }

    interface SquareLinkListener {
        void onSquareLinkClick(VoiceLinkSpecificuserInfo userInfo);
    }
}
