/*
 * Renders conversation rows in a componentized list. preloadSet can build holders ahead of time by
 * inflating layouts asynchronously into a queue, and onCreateViewHolder drains that queue before
 * inflating synchronously. The first view-type request allocates a type and announces it in a
 * BubbleEvent. A Rule parsed at mount from the props' extra JSON is applied on every bind: it
 * remaps tip text and is passed to the view object's bindView. The row is then tagged with its
 * data and cleared of extra tips.
 */
package com.taobao.message.legacy.category.view.conversation;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.category.CategoryBaseProps;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.chat.component.category.view.conversation.PresenterConversationItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.legacy.R;
import com.taobao.message.legacy.category.ModelCategory;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * CardComponent会话条目组件
 */
@ExportComponent(name = ComponentConversationItem.NAME, register = true, preload = true)
public class ComponentConversationItem extends BaseComponent<CategoryBaseProps, BaseState, BaseReactView<BaseState>, PresenterConversationItem, ModelCategory> implements IComponentizedListItem<ConversationViewObject, CategoryBaseProps> {

    public final static String NAME = "component.message.category.conversation";
    public final static String EVENT_VIEW_TYPE = "component.message.category.conversation.viewtype";

    /**
     * Null until componentWillMount parses one, and left unchanged if parsing throws; binding
     * checks it for null before use.
     */
    protected Rule mRule;

    private int mType = -1;

    /**
     * Filled by async inflation callbacks and drained by onCreateViewHolder, so a concurrent queue
     * is used. It stays null until preloadSet runs.
     */
    private Queue<ConversationViewHolder> mPreloadQueue;
    private boolean isGuided;

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Nullable
    @Override
    protected PresenterConversationItem getPresenterImpl() {
        return new PresenterConversationItem();
    }

    @Nullable
    @Override
    protected ModelCategory getModelImpl() {
        return null;
    }

    /**
     * Starts num asynchronous inflations and returns this for chaining; a num of zero or less only
     * creates the queue. Holders arrive as inflations finish, so early onCreateViewHolder calls
     * may still inflate synchronously.
     */
    public ComponentConversationItem preloadSet(Context context, int num) {
        if (mPreloadQueue == null) {
            mPreloadQueue = new ConcurrentLinkedQueue<>();
        }
        MsgAsyncLayoutInflater inflater = new MsgAsyncLayoutInflater(context);
        for (int i = 0; i < num; i++) {
            inflater.inflate(R.layout.msgcenter_router_msg_item, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(View view, int resid, ViewGroup parent) {
                    if (view != null) {
                        // The view was inflated without a parent and so has no layout params; full
                        // width and content height are set here before it serves as a list row.
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        try {
                            ConversationViewHolder holder = new ConversationViewHolder(view);
                            mPreloadQueue.offer(holder);
                        } catch (Exception e) {
                            MessageLog.e("AbsComponent", e.toString());
                            return;
                        }
                    }
                }
            });
        }
        return this;
    }

    @Override
    public int getItemViewType(ConversationViewObject dataObj, @NonNull ItemViewTypeHelper helper) {
        // Only the first call allocates and dispatches, so EVENT_VIEW_TYPE carries the type in
        // intArg0 once per instance.
        if (mType < 0) {
            mType = helper.allocateItemType();
            BubbleEvent event = BubbleEvent.obtain(EVENT_VIEW_TYPE);
            event.intArg0 = mType;
            dispatch(event);
        }
        return mType;
    }

    @Override
    public void componentWillMount(CategoryBaseProps baseProps) {
        super.componentWillMount(baseProps);
        try {
            // An extra that fails to parse is ignored, so rows bind with whatever rule was already
            // set.
            mRule = JSON.parseObject(baseProps.getExtra(), Rule.class);
        } catch (Exception e) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A preloaded holder is reused when one is available; poll returns null on an empty queue,
        // which falls through to inflating here.
        if (mPreloadQueue != null) {
            ConversationViewHolder holder = mPreloadQueue.poll();
            if (holder != null) {
                return holder;
            }

        }
        MessageLog.d(NAME, "[create]");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ConversationViewHolder(inflater.inflate(R.layout.msgcenter_router_msg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final ConversationViewObject data, int position) {

        // For example, with tipTypes {2: "new"} and data.tipType 2, tipValue becomes "new". A
        // missing or empty mapping keeps the view object's own tipValue.
        if (mRule != null && mRule.tipTypes != null) {
            String tipValue = mRule.tipTypes.get(data.tipType);
            if (!TextUtils.isEmpty(tipValue)) {
                data.tipValue = tipValue;
            }
        }
        ConversationViewHolder conversationViewHolder = (ConversationViewHolder) holder;
        data.bindView(conversationViewHolder, mRule);

        // Stores the bound view object on the item view under the content id key, so the row's
        // data can be read back from its view.
        holder.itemView.setTag(R.id.msgcenter_router_content, data);
        ConversationViewHelper.clearTips(conversationViewHolder);
    }

    @Keep
    public static class Rule {

        public boolean appendSubTitle;

        public List<HitAValue> titleColors;

        public List<HitAValue> contentColors;

        public List<HitAValue> noticeColors;

        public List<HitAValue> leftIconColors;

        public Map<Integer, String> tipTypes;

    }

    @Keep
    public static class HitAValue {
        public String hit;
        public String key;
        public String value;
    }
}
