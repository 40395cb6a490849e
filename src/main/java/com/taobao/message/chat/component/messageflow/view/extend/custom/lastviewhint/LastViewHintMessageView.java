/*
 * Item component for the last-view hint line. It inflates a fixed layout into the row's content
 * layout and binds nothing, because LastViewHint carries no data. It has no view, presenter or
 * model of its own; the surrounding row comes from MessageView. The export annotation registers it
 * under NAME, the string CustomMsgHandler returns for LASTVIEW_HINT_MSG.
 */
package com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.base.BaseModel;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * The message flow's "last seen here" line (content LastViewHint, custom message 50000): a fixed hint text.
 */
@ExportComponent(name = LastViewHintMessageView.NAME, preload = true, register = true)
public class LastViewHintMessageView extends MessageView<LastViewHint, RecyclerView.ViewHolder> {

    /**
     * Must equal the name CustomMsgHandler returns, or the adapter falls back to its degrade item.
     */
    public static final String NAME = "component.message.flowItem.lastviewhint";

    @Override
    protected RecyclerView.ViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        // attachToRoot is false so the view stays unattached. MessageViewHolder.setInnerContentVH
        // adds it to the row only when it has no parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_last_view_hint, parent, false);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void onBindContentHolder(RecyclerView.ViewHolder holder, MessageVO<LastViewHint> vo, int position) {
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // This and the presenter and model below return null, because the row widgets are handled
        // by MessageView's wrap holder.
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
