package com.taobao.message.chat.component.messageflow.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.base.BaseModel;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * The base of the message flow's item components, one message type each. The row around a bubble
 * (avatar, name, time, send status, selection) comes from the shared WrapMessageViewHolder; a
 * subclass builds and binds only the bubble content, inside the row's content layout.
 * Left (headType 1), right (headType 2) and center rows each get a view type of their own from the
 * adapter, so types never clash with other item components.
 */
public abstract class MessageView<Content, VH extends RecyclerView.ViewHolder>
        extends BaseComponent<MessageFlowContract.Props, BaseState, BaseReactView<BaseState>, BaseReactPresenter<BaseState>, BaseModel>
        implements IComponentizedListItem<MessageVO<Content>, MessageFlowContract.Props> {

    protected int mLeftLayoutType = UNKOWN_TYPE;
    protected int mRightLayoutType = UNKOWN_TYPE;
    private int mCenterLayoutType = UNKOWN_TYPE;

    protected MessageFlowContract.Interface messageFlow;

    /** Builds and binds the row around the bubble; set when the component mounts. */
    protected WrapMessageViewHolder<VH> wrapViewHolderHelper;

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        messageFlow = (MessageFlowContract.Interface) getParent();
        wrapViewHolderHelper = new WrapMessageViewHolder<>(getRuntimeContext().getContext(), props, messageFlow,
                String.valueOf(props.getBizType()), getRuntimeContext().getIdentifier());
        // Clicks on the row (avatar, send status, tag, ...) bubble up through this component.
        wrapViewHolderHelper.setDispatchParent(this);
    }

    @Override
    public int getItemViewType(MessageVO<Content> vo, @NonNull ItemViewTypeHelper helper) {
        if (vo.headType == MessageVO.HEAD_TYPE_LEFT) {
            if (mLeftLayoutType == UNKOWN_TYPE) {
                mLeftLayoutType = helper.allocateItemType();
            }
            return mLeftLayoutType;
        } else if (vo.headType == MessageVO.HEAD_TYPE_RIGHT) {
            if (mRightLayoutType == UNKOWN_TYPE) {
                mRightLayoutType = helper.allocateItemType();
            }
            return mRightLayoutType;
        }
        if (mCenterLayoutType == UNKOWN_TYPE) {
            mCenterLayoutType = helper.allocateItemType();
        }
        return mCenterLayoutType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout: 0 center, 1 left head, 2 right head.
        int headType = MessageVO.HEAD_TYPE_NONE;
        if (viewType == mLeftLayoutType) {
            headType = MessageVO.HEAD_TYPE_LEFT;
        } else if (viewType == mRightLayoutType) {
            headType = MessageVO.HEAD_TYPE_RIGHT;
        }
        BaseMessageViewHolder<VH> holder = wrapViewHolderHelper.onCreateViewHolder(parent.getContext(), parent, headType);
        holder.setInnerContentVH(onCreateContentHolder(holder.getContentView(), viewType));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, MessageVO<Content> vo, int position) {
        MessageViewHolder<VH> messageViewHolder = (MessageViewHolder<VH>) holder;
        wrapViewHolderHelper.onBindViewHolder(vo, messageViewHolder, position);
        onBindContentHolder(messageViewHolder.getInnerContentVH(), vo, position);
    }

    /** Whether this view shows the message's content. */
    public boolean isSupportType(MessageVO vo) {
        return true;
    }

    /** Builds the bubble content for a view type; parent is the row's content layout. */
    protected abstract VH onCreateContentHolder(RelativeLayout parent, int viewType);

    protected abstract void onBindContentHolder(VH holder, MessageVO<Content> vo, int position);
}
