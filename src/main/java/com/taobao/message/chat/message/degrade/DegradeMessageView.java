/*
 * Supplies the message flow's fallback item. Whatever the message, its content area is inflated
 * from mp_chat_item_msg_degrade, shows one fixed tip string, and logs the message through
 * DegradeUtil on each bind. It takes no part in the react view, presenter and model cycle,
 * returning null for all three, and it registers under NAME with preload on.
 */
package com.taobao.message.chat.message.degrade;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.base.BaseModel;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.chat.util.DegradeUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * The message flow's item for a message no other item component shows (ComponentMapping and the
 * adapter fall back to its name): a tip in place of the content.
 */
@ExportComponent(name = DegradeMessageView.NAME, preload = true, register = true)
public class DegradeMessageView extends MessageView<Object, DegradeMessageView.DegradeViewHolder> {

    /**
     * Used by both the ExportComponent annotation and getName, so the registered name and the
     * reported name stay the same.
     */
    public static final String NAME = "component.message.flowItem.degrade";

    static final class DegradeViewHolder extends RecyclerView.ViewHolder {
        TextView tipsView;

        DegradeViewHolder(View itemView) {
            super(itemView);
            tipsView = (TextView) itemView.findViewById(R.id.degrade_text);
        }
    }

    @Override
    protected DegradeViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // attachToRoot is false: the parent is used only to build layout params, and the recycler
        // attaches the item itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_degrade, parent, false);
        return new DegradeViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(DegradeViewHolder holder, MessageVO<Object> vo, int position) {
        // The Object content is never read, so every message gets the same tip; the log call runs
        // on each bind, so a rebound item is logged again.
        holder.tipsView.setText(R.string.alimp_text_degrade_tip);
        DegradeUtil.logDegrade(vo, "DegradeMessageView");
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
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
