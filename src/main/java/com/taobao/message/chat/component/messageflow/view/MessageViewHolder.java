/*
 * Looks up each widget of a message row by resource id once, when the holder is built. It also
 * keeps the bubble content's own holder and places that holder's view inside the content layout.
 * MessageView first asks getContentView for the parent of the content it builds, then hands the
 * result to setInnerContentVH. On bind, it reads the content holder back through
 * getInnerContentVH.
 */
package com.taobao.message.chat.component.messageflow.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.view.widget.ListenClickRelativeLayout;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The views of one message row (mp_chat_item_msg_left/right/center); a view the row's layout
 * lacks stays null. The bubble content's own holder sits inside tvContent.
 */
public class MessageViewHolder<VH extends RecyclerView.ViewHolder> extends BaseMessageViewHolder<VH> {

    /**
     * The fields are public so the row-binding code sets them directly. Any of them is null when
     * the inflated row layout lacks its id.
     */
    public View itemWrapperLayout;
    public CheckBox cbMsgSelected;
    public TUrlImageView ivAvatarView;
    public TUrlImageView ivDecorateAvatarView;
    public TextView tvUserName;
    public ViewGroup llUserTag;
    public TextView tvUserTag;
    public ListenClickRelativeLayout tvContent;
    public TextView tvSendTime;
    public TUrlImageView tvSendStatus;
    public TUrlImageView ivQuickFollow;
    public TextView tvUnreadCount;
    public View tvNewTip;
    public ViewGroup bottomDXPlaceSide;
    public ViewGroup vgStar;
    public TUrlImageView imageViewStar;
    public TextView textViewStarNum;

    /**
     * Holder of the bubble content built by the MessageView subclass, kept here for its bind
     * calls.
     */
    private VH innerContentVH;

    public MessageViewHolder(View itemView) {
        super(itemView);
        itemWrapperLayout = itemView.findViewById(R.id.item_wrapper_layout);
        // Each cast assumes the layout uses that widget class at that id. A different class throws
        // ClassCastException as soon as the holder is built.
        cbMsgSelected = (CheckBox) itemView.findViewById(R.id.cb_msg_selected);
        ivAvatarView = (TUrlImageView) itemView.findViewById(R.id.iv_userhead);
        ivDecorateAvatarView = (TUrlImageView) itemView.findViewById(R.id.iv_userhead_decorate);
        tvUserName = (TextView) itemView.findViewById(R.id.tv_username);
        llUserTag = (ViewGroup) itemView.findViewById(R.id.user_tag);
        tvUserTag = (TextView) itemView.findViewById(R.id.tv_user_tag);
        // Despite its name, this is the RelativeLayout container for the bubble content, not a
        // text view. getContentView returns it.
        tvContent = (ListenClickRelativeLayout) itemView.findViewById(R.id.tv_chatcontent);
        tvSendTime = (TextView) itemView.findViewById(R.id.tv_send_time);
        tvSendStatus = (TUrlImageView) itemView.findViewById(R.id.tv_send_status);
        ivQuickFollow = (TUrlImageView) itemView.findViewById(R.id.iv_quick_follow);
        tvUnreadCount = (TextView) itemView.findViewById(R.id.tv_unread_count);
        tvNewTip = itemView.findViewById(R.id.tv_new_tip);
        bottomDXPlaceSide = (ViewGroup) itemView.findViewById(R.id.bottom_dx_place_side);
        vgStar = (ViewGroup) itemView.findViewById(R.id.vg_star);
        imageViewStar = (TUrlImageView) itemView.findViewById(R.id.iv_star);
        textViewStarNum = (TextView) itemView.findViewById(R.id.tv_star_num);
    }

    /** Puts the bubble content's view into the row's content layout. */
    @Override
    public void setInnerContentVH(VH holder) {
        // The content holder is stored even when tvContent is null, so bind can still reach it.
        innerContentVH = holder;
        // The parent check keeps addView from being called on a view already attached elsewhere,
        // which Android rejects with IllegalStateException. When tvContent is null, the content
        // view is never added to the row.
        if (tvContent != null && holder != null && holder.itemView.getParent() == null) {
            tvContent.addView(holder.itemView);
        }
    }

    @Override
    public RelativeLayout getContentView() {
        // Null when the row layout has no tv_chatcontent. MessageView passes this as the parent to
        // onCreateContentHolder.
        return tvContent;
    }

    @Override
    public VH getInnerContentVH() {
        return innerContentVH;
    }
}
