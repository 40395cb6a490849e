/*
 * RecyclerView adapter that lists users who applied to link. Each row shows an avatar fetched by
 * userId, the nickname, a live badge, and agree and reject buttons. Rows come from the list passed
 * to setUsers, and clicks hand the row's user info to the InviteApplyListener set by setListener.
 * There is a single view type, so every holder is a LinkSquareVH built from the apply-list layout.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class VoiceLinkInviteApplyAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VoiceLinkSpecificuserInfo> users;
    private InviteApplyListener listener;

    public VoiceLinkInviteApplyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list by reference and calls no notify method, so callers must notify the adapter
     * themselves after changing it.
     */
    public void setUsers(List<VoiceLinkSpecificuserInfo> users) {
        this.users = users;
    }

    public void setListener(InviteApplyListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns LinkSquareVH.
        bindApplyViewHolder((LinkSquareVH)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createApplyViewHolder(parent, viewType);
    }

    public LinkSquareVH createApplyViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.tb_anchor_item_voicelink_apply_list, parent, false);
        return new LinkSquareVH(v);
    }

    public void bindApplyViewHolder(LinkSquareVH holder, int position) {
        // A position past the list end leaves the recycled holder showing what it last showed.
        if (position < users.size()) {
            final VoiceLinkSpecificuserInfo info = users.get(position);

            // The avatar address comes from a template rather than the info's avatar field:
            // String.format replaces %s with userId, so a userId of 42 gives the query userId=42.
            String avatar = "//wwc.alicdn.com/avatar/getAvatar.do?userId=%s&width=160&height=160&type=sns";
            avatar = String.format(avatar, info.userId);
            holder.avatarView.asyncSetImageUrl(avatar);

            holder.nameView.setText(info.userNick);

            // The listeners are set again on each bind, so a recycled row reports the user now
            // bound, which is captured through the final info.
            holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAgreeClick(info);
                    }
                }
            });

            holder.rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRejectClick(info);
                    }
                }
            });

            holder.liveView.setSkipAutoSize(true);

            // The badge shows when either liveId or realLiveId is non-empty, and passing null
            // clears it so a recycled row does not keep an old badge.
            if (!TextUtils.isEmpty(info.liveId) || !TextUtils.isEmpty(info.realLiveId)) {
                holder.liveView.setImageUrl("https://gw.alicdn.com/tfs/TB1DdGbyKL2gK0jSZPhXXahvXXa-72-72.png");
            } else {
                holder.liveView.setImageUrl(null);
            }
        }
    }

    public static class LinkSquareVH extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TUrlImageView avatarView;
        public TUrlImageView liveView;
        public View agreeButton;
        public View rejectButton;

        public LinkSquareVH(View itemView) {
            super(itemView);

            liveView = itemView.findViewById(R.id.taolive_live_view);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            agreeButton = itemView.findViewById(R.id.btn_agree);
            rejectButton = itemView.findViewById(R.id.btn_reject);
        }
    }

    interface InviteApplyListener {
        void onAgreeClick(VoiceLinkSpecificuserInfo info);
        void onRejectClick(VoiceLinkSpecificuserInfo info);
    }
}
