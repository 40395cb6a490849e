/*
 * Shows the MergeForward that CustomMessageConverter builds. It inflates a card layout into the
 * row's content layout and keeps its title and content text views in a holder. On each bind it
 * sets the title and the forwarded lines joined by newlines. It has no view, presenter or model of
 * its own, and it is registered under NAME.
 */
package com.taobao.message.chat.component.messageflow.view.extend.custom.mergeforward;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.mergeforward.MergeForward;
import com.taobao.message.chat.component.messageflow.base.BaseModel;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * The message flow's merged-forward card (content MergeForward): its title and a line per forwarded message.
 */
@ExportComponent(name = MergeForwardMessageView.NAME, preload = true, register = true)
public class MergeForwardMessageView extends MessageView<MergeForward, MergeForwardMessageView.MergeForwardViewHolder> {

    /**
     * The adapter's item-name listener must return this name for a merge-forward message to be
     * shown here.
     */
    public static final String NAME = "component.message.flowItem.mergeForwardMessage";

    /**
     * Looks up the two text views once per holder, so bind does not search the view tree again.
     */
    static final class MergeForwardViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;

        MergeForwardViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in mp_chat_item_msg_merge_forward. A missing one stays null, and
            // bind then throws NullPointerException.
            title = (TextView) itemView.findViewById(R.id.tv_merge_forward_title);
            content = (TextView) itemView.findViewById(R.id.tv_merge_forward_content);
        }
    }

    @Override
    protected MergeForwardViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_merge_forward, parent, false);
        // attachToRoot was false, so MessageViewHolder adds this view to the row.
        return new MergeForwardViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(MergeForwardViewHolder holder, MessageVO<MergeForward> vo, int position) {
        // Null content clears both texts, so a recycled row does not keep an earlier message's
        // card.
        MergeForward forward = vo.content;
        holder.title.setText(forward == null ? null : forward.title);
        // Example: ["A: hi","B: ok"] shows two lines, "A: hi" and "B: ok". An empty list shows an
        // empty text.
        holder.content.setText(forward == null || forward.contentList == null ? null : TextUtils.join("\n", forward.contentList));
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // Returns null like the presenter and model below; bubble binding is done entirely in
        // onBindContentHolder.
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    @Nullable
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseModel getModelImpl() {
        return null;
    }
}
