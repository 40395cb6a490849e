/*
 * Draws the loading row of the message flow from a fixed layout. onCreateContentHolder inflates
 * the layout, and onBindContentHolder has nothing to fill in because Loading carries no data. The
 * view, presenter and model hooks all return null, so the row has no MVP parts behind it.
 */
package com.taobao.message.chat.message.loading;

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
 * The message flow's loading row (content Loading): a spinner while messages load.
 */
@ExportComponent(name = LoadingMessageView.NAME, preload = true, register = true)
public class LoadingMessageView extends MessageView<Loading, RecyclerView.ViewHolder> {

    public static final String NAME = "component.message.flowItem.loading";

    @Override
    protected RecyclerView.ViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_loading, parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Left empty because the inflated layout shows the same spinner for every loading row.
     */
    @Override
    protected void onBindContentHolder(RecyclerView.ViewHolder holder, MessageVO<Loading> vo, int position) {
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        // The null view, presenter and model mean the row is a plain view with no MVP parts.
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
