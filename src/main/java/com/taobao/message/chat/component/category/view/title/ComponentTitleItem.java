/*
 * Renders a category-list title row from the item's view.title and view.headIcon data, hiding the
 * title bar when both are empty. preloadSet can inflate title holders ahead of time through
 * MsgAsyncLayoutInflater and park them in a queue. onCreateViewHolder drains that queue before
 * falling back to synchronous inflation. bindView is static and takes a TitleViewObject, so it
 * needs no component instance. The component supplies no view, presenter or model of its own.
 */
package com.taobao.message.chat.component.category.view.title;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.ModelCategory;
import com.taobao.message.legacy.category.view.title.TitleViewObject;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@ExportComponent(name = ComponentTitleItem.NAME, preload = true, register = true)
public class ComponentTitleItem extends BaseComponent<Object, BaseState, BaseReactView<BaseState>, BaseReactPresenter<BaseState>, ModelCategory> implements IComponentizedListItem<ItemViewObject, Object> {

    public static final String NAME = "component.message.category.title";

    private int mType = -1;
    /**
     * Created lazily by preloadSet and stays null if preloadSet is never called. Being a
     * concurrent queue, it lets inflate callbacks add holders while onCreateViewHolder removes
     * them, without locking.
     */
    private Queue<TitleViewHolder> mPreloadQueue;

    public ComponentTitleItem() {
        super();
    }

    /**
     * Each call starts size inflates of the title layout and returns this for chaining. Repeated
     * calls add to the same queue, and a size of 0 or less only creates the queue. For example,
     * preloadSet(ctx, 3) followed by three finished inflates lets the next three
     * onCreateViewHolder calls skip inflation.
     */
    public ComponentTitleItem preloadSet(Context context, int size) {
        if (mPreloadQueue == null) {
            mPreloadQueue = new ConcurrentLinkedQueue<TitleViewHolder>();
        }
        MsgAsyncLayoutInflater layoutInflater = new MsgAsyncLayoutInflater(context);
        for (int i = 0; i < size; i++) {
            layoutInflater.inflate(R.layout.msgcenter_router_title, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(View view, int resid, ViewGroup parent) {
                    if (view != null) {
                        // Because the view was inflated with a null parent, its root gets no
                        // layout params from the XML. Full width and wrap-content height are
                        // therefore set here.
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        TitleViewHolder titleViewHolder = new TitleViewHolder(view);
                        mPreloadQueue.offer(titleViewHolder);
                    }
                }
            });
        }
        return this;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public int getItemViewType(ItemViewObject data, @NonNull ItemViewTypeHelper typeHelper) {
        // The first call allocates a type from the helper and caches it, so all title items share
        // one view type.
        if (mType < 0) {
            mType = typeHelper.allocateItemType();
        }
        return mType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // If the queue is empty, or preloads have not finished inflating yet, this falls through
        // to a normal inflate against the parent without attaching to it.
        if (mPreloadQueue != null) {
            TitleViewHolder viewHolder = mPreloadQueue.poll();
            if (viewHolder != null) {
                return viewHolder;
            }
        }
        MessageLog.d(NAME, "[create]");
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        return new TitleViewHolder(mInflater.inflate(R.layout.msgcenter_router_title, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, ItemViewObject model, int pos) {
        // Missing title or icon entries become empty strings, which bindView treats as absent when
        // deciding whether to hide the bar.
        TitleViewObject vo = new TitleViewObject(ObjectUtil.toString(model.data.get("view.title"), ""));
        vo.icon = ObjectUtil.toString(model.data.get("view.headIcon"), "");
        bindView((TitleViewHolder) viewHolder, vo);
    }

    @Nullable
    @Override
    protected BaseReactView<BaseState> getViewImpl() {
        return null;
    }

    @Nullable
    @Override
    protected BaseReactPresenter<BaseState> getPresenterImpl() {
        return null;
    }

    @Nullable
    @Override
    protected ModelCategory getModelImpl() {
        return null;
    }

    /**
     * A null holder is ignored. The color and the 18 are passed straight to
     * ItemViewObject.setIconOrImg.
     */
    public static void bindView(TitleViewHolder viewHolder, TitleViewObject data) {
        if (viewHolder != null) {
            viewHolder.mTitleView.setText(data.title);

            ItemViewObject.setIconOrImg(viewHolder.mIconView, data.icon, Color.parseColor("#f5c723"), 18);

            // 标题和图标都为空时隐藏标题栏
            if(TextUtils.isEmpty(data.title) && TextUtils.isEmpty(data.icon)) {
                viewHolder.mRootView.findViewById(R.id.bar).setVisibility(View.GONE);
                viewHolder.mRootView.findViewById(R.id.up_divider).setVisibility(View.GONE);
            } else {
                // Both views are set visible again because a recycled holder may still be GONE
                // from an earlier empty item.
                viewHolder.mRootView.findViewById(R.id.bar).setVisibility(View.VISIBLE);
                viewHolder.mRootView.findViewById(R.id.up_divider).setVisibility(View.VISIBLE);
            }
        }
    }

}
