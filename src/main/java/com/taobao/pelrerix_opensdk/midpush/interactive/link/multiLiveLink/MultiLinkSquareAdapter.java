/*
 * Lists candidate users for the anchor to link with, one row per LiveLinkageSpecificuserInfo. The
 * caller supplies the list with setItems and a SquareItemListener with setListener;
 * createItemViewHolder inflates the rows and bindItemView fills them. Tapping a row's link button
 * copies the user's ids into its real id fields and hands the user to the listener.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_common.utils.CountFormatter;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 主播连麦广场列表
 *
 */
public class MultiLinkSquareAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LiveLinkageSpecificuserInfo> items;
    private SquareItemListener listener;

    interface SquareItemListener {
        void onItemClick(LiveLinkageSpecificuserInfo lsi);
    }

    public MultiLinkSquareAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference and nothing is notified here, so the caller must notify the
     * adapter after replacing it for the RecyclerView to rebind.
     */
    public void setItems(List<LiveLinkageSpecificuserInfo> items) {
        this.items = items;
    }

    public void setListener(SquareItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on as createItemViewHolder's position argument, which that method
        // does not read.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((LinkSquareVH) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public static class LinkSquareVH extends RecyclerView.ViewHolder {
        public TUrlImageView liveView;
        public TUrlImageView avatarView;
        public TextView nameView;
        public TextView roomNumberView;
        public TextView majorView;
        public View linkButton;

        public LinkSquareVH(View itemView) {
            super(itemView);
            liveView = itemView.findViewById(R.id.taolive_live_view);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            roomNumberView = itemView.findViewById(R.id.tv_room_number);
            majorView = itemView.findViewById(R.id.tv_fans_major);
            linkButton = itemView.findViewById(R.id.btn_link);
        }
    }

    public LinkSquareVH createItemViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.tb_anchor_item_multilink_square, parent, false);
        return new LinkSquareVH(view);
    }

    public void bindItemView(LinkSquareVH holder, int position) {
        // Positions past the end of the list bind nothing, leaving the holder's earlier contents
        // in place.
        if (position < items.size()) {
            LiveLinkageSpecificuserInfo user = items.get(position);
            if (!TextUtils.isEmpty(user.avatar)) {
                // The placeholder is set before the async load so that a recycled row does not
                // show the previous user's avatar while the new one downloads.
                holder.avatarView.setImageResource(R.drawable.tb_anchor_avatar);
                holder.avatarView.asyncSetImageUrl(user.avatar);
            } else {
                holder.avatarView.setImageResource(R.drawable.tb_anchor_avatar);
            }
            holder.nameView.setText(user.userNick);
            // Example: roomId 123 gives "ID 123 | " followed by the CountFormatter text and the
            // fans label; the line below appends the major text only when major is non-empty.
            holder.roomNumberView.setText("ID " + user.roomId + " | " + CountFormatter.formatCount(user.fansCount) + "粉丝");
            String s = "粉丝数：" + CountFormatter.formatCount(user.fansCount);
            if (!TextUtils.isEmpty(user.major)) {
                s += " 领域：" + user.major;
            }
            holder.majorView.setText(s);
            holder.linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // userId and liveId are copied into realUserId and realLiveId only when a
                    // listener is set, and the copy stays on the item after the click.
                    if (listener != null) {
                        user.realUserId = user.userId;
                        user.realLiveId = user.liveId;
                        listener.onItemClick(user);
                    }
                }
            });
            // 有直播时显示直播中图标
            if (TextUtils.isEmpty(user.liveId) && TextUtils.isEmpty(user.realLiveId)) {
                holder.liveView.setSkipAutoSize(true);
                holder.liveView.setImageUrl(null);
            } else {
                holder.liveView.setSkipAutoSize(true);
                holder.liveView.setImageUrl("https://static.example/tfs/live-icon-72-72.png");
            }
        }
    }
}
