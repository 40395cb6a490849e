/*
 * RecyclerView adapter listing users who can be invited to a link or PK. Each row shows an avatar,
 * nickname, room id, fan count, an optional domain and a live marker, and its button hands the
 * user to a SquareLinkListener. pkMode only changes the button label. The list, mode and listener
 * come through plain setters that do not notify the RecyclerView, so callers must trigger a rebind
 * after changing them.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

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

public class LinkSquareAdapter extends RecyclerView.Adapter {
    private Context context;
    private boolean pkMode;
    private List<LiveLinkageSpecificuserInfo> users;
    private SquareLinkListener listener;

    public LinkSquareAdapter(Context context, boolean pkMode) {
        this.context = context;
        this.pkMode = pkMode;
    }

    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }

    public void setUsers(List<LiveLinkageSpecificuserInfo> users) {
        this.users = users;
    }

    public void setListener(SquareLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to inflateViewHolder so subclasses can swap the layout; whatever it returns
        // must be a LinkSquareVH, because onBindViewHolder casts to that type.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinkSquareVH vh = (LinkSquareVH) holder;
        bindItem(vh, position);
    }

    public LinkSquareVH inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(com.taobao.pelrerix_opensdk.R.layout.tb_anchor_item_multilink_square, parent, false);
        return new LinkSquareVH(view);
    }

    public void bindItem(LinkSquareVH vh, int position){
        // Skips positions past the end, as can happen when setUsers replaced the list with a
        // shorter one before a rebind; getItemCount already returns 0 for a null list, so binding
        // never starts then.
        if(position >= this.users.size()){
            return;
        }
        final LiveLinkageSpecificuserInfo user = this.users.get(position);
        if (!TextUtils.isEmpty(user.avatar)) {
            // The placeholder is set before the async load so a recycled row does not keep the
            // previous user's avatar while the new one downloads.
            vh.avatarView.setImageResource(com.taobao.pelrerix_opensdk.R.drawable.tb_anchor_avatar);
            vh.avatarView.asyncSetImageUrl(user.avatar);
        } else {
            vh.avatarView.setImageResource(com.taobao.pelrerix_opensdk.R.drawable.tb_anchor_avatar);
        }
        vh.nameView.setText(user.userNick);
        // The fan count is formatted by CountFormatter for both the room line and the fans/domain
        // line; the domain part is appended only when major is non-empty.
        String content = "ID " + user.roomId + " | " + CountFormatter.format(user.fansCount) + "粉丝";
        vh.roomNumberView.setText(content);
        String majorText = "粉丝数：" + CountFormatter.format(user.fansCount);
        if (!TextUtils.isEmpty(user.major)) {
            majorText += " 领域：" + user.major;
        }
        vh.fansMajorView.setText(majorText);
        if (this.pkMode) {
            vh.linkButton.setText("邀请PK");
        }else{
            vh.linkButton.setText("邀请连线");
        }
        // The listener is read at click time, so one set after binding still receives clicks; with
        // no listener the click is ignored and the user object is left untouched.
        vh.linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Copies userId and liveId into the real* fields of the shared list item
                    // before handing it over, so the receiver reads them from there.
                    user.realUserId = user.userId;
                    user.realLiveId = user.liveId;
                    listener.onSquareLinkClick(user);
                }
            }
        });
        vh.liveView.setSkipAutoSize(true);
        // The live marker shows when either liveId or realLiveId is non-empty; the null branch
        // resets it for rows whose user has neither.
        if (TextUtils.isEmpty(user.liveId) && TextUtils.isEmpty(user.realLiveId)) {
            vh.liveView.setImageUrl(null);
        } else {
            vh.liveView.setImageUrl("https://cdn.example/tfs/live-icon-72-72.png");
        }
    }

    @Override
    public int getItemCount() {
        return this.users != null ? this.users.size() : 0;
    }

    /**
     * Holds each row's views, looked up once when the holder is created, so binding only sets
     * their content.
     */
    public static class LinkSquareVH extends RecyclerView.ViewHolder {

        public TUrlImageView liveView;
        public TUrlImageView avatarView;
        public TextView nameView;
        public TextView roomNumberView;
        public TextView fansMajorView;
        public TextView linkButton;

        public LinkSquareVH(View itemView) {
            super(itemView);
            this.liveView = (TUrlImageView) itemView.findViewById(R.id.taolive_live_view);
            this.avatarView = (TUrlImageView) itemView.findViewById(com.taobao.pelrerix_opensdk.R.id.iv_avatar);
            this.nameView = (TextView) itemView.findViewById(com.taobao.pelrerix_opensdk.R.id.tv_name);
            this.roomNumberView = (TextView) itemView.findViewById(com.taobao.pelrerix_opensdk.R.id.tv_room_number);
            this.fansMajorView = (TextView) itemView.findViewById(com.taobao.pelrerix_opensdk.R.id.tv_fans_major);
            this.linkButton = (TextView) itemView.findViewById(com.taobao.pelrerix_opensdk.R.id.btn_link);
        }
    }

    /**
     * Package-private callback that receives the clicked user after its real* fields are filled
     * in.
     */
    interface SquareLinkListener {
        void onSquareLinkClick(LiveLinkageSpecificuserInfo info);
    }
}
