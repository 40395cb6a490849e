/*
 * Renders a SystemText row. onCreateContentHolder inflates the system layout into a
 * SystemViewHolder, and onBindContentHolder puts the SystemText's content string into that
 * holder's single TextView. The view, presenter and model hooks all return null, so the row has no
 * MVP parts.
 */
package com.taobao.message.chat.message.system;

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
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * The message flow's item for a system line (SystemText, e.g. a revoked message): its text in the
 * middle of the row.
 */
@ExportComponent(name = SystemMessageView.NAME, preload = true, register = true)
public class SystemMessageView extends MessageView<SystemText, SystemMessageView.SystemViewHolder> {

    public static final String NAME = "component.message.flowItem.system";

    /**
     * Looks up the TextView once when the holder is created, so binding a recycled row does not
     * search the view tree again.
     */
    static final class SystemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        SystemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_system_text);
        }
    }

    @Override
    protected SystemViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_system, parent, false);
        return new SystemViewHolder(view);
    }

    @Override
    protected void onBindContentHolder(SystemViewHolder holder, MessageVO<SystemText> vo, int position) {
        // A missing SystemText sets the text to null, which clears any text left over from the
        // previous use of a recycled row.
        holder.textView.setText(vo.content == null ? null : vo.content.content);
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // These three null returns mean the row has no view, presenter or model behind it.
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
