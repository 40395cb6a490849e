/*
 * Renders section-title rows in the message category list. preloadSet can inflate title layouts
 * ahead of time into a queue. onCreateViewHolder takes holders from that queue before inflating
 * synchronously. onBindViewHolder reads the title and icon from the item's data map into a
 * TitleViewObject, then hands it to the static bindView. bindView sets the text and icon and hides
 * the bar and divider when both are empty. The model, view and presenter hooks return null, so the
 * component works only as a list item factory.
 */
package com.taobao.message.legacy.category.view.title;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.taobao.message.legacy.R;
import com.taobao.message.legacy.category.ModelCategory;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@ExportComponent(name = ComponentTitleItem.NAME, preload = true, register = true)
public class ComponentTitleItem extends BaseComponent<Object, BaseState, BaseReactView<BaseState>, BaseReactPresenter<BaseState>, ModelCategory> implements IComponentizedListItem<ItemViewObject,Object> {
    public static final String NAME = "component.message.category.title";

    /**
     * -1 means "not yet allocated". getItemViewType sets it once and reuses it afterwards.
     */
    private int mType = -1;

    /**
     * Filled by preloadSet's inflate callbacks and drained by onCreateViewHolder. It stays null
     * until preloadSet is first called.
     */
    private Queue<TitleViewHolder> mPreloadQueue;

    /**
     * Starts cnt asynchronous inflations and returns this for chaining. Holders appear in the
     * queue only as callbacks finish, so early creates may still inflate directly. A cnt of 0 or
     * less only creates the queue.
     */
    public ComponentTitleItem preloadSet(Context context, int cnt) {
        if (mPreloadQueue == null) {
            mPreloadQueue = new ConcurrentLinkedQueue<>();
        }
        MsgAsyncLayoutInflater inflater = new MsgAsyncLayoutInflater(context);
        for (int i = 0; i < cnt; i++) {
            inflater.inflate(R.layout.msgcenter_router_title, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener(){
                @Override
                public void onInflateFinished(View view, int resid, ViewGroup parent) {
                    // A null view from the inflater is skipped, so fewer than cnt holders may be
                    // queued.
                    if (view != null) {
                        // The view was inflated without a parent, so it gets full-width,
                        // wrap-height params here to match a normal row.
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        view.setLayoutParams(lp);
                        TitleViewHolder viewHolder = new TitleViewHolder(view);
                        mPreloadQueue.offer(viewHolder);
                    }
                }
            });
        }
        return this;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public int getItemViewType(ItemViewObject itemViewObject, @NonNull ItemViewTypeHelper helper) {
        // Allocates one type on first use. Every title item then shares it, and so shares recycled
        // holders.
        if(mType < 0){
            mType = helper.allocateItemType();
        }
        return mType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mPreloadQueue != null){
            // poll returns null once the queue is empty, and creation then falls through to
            // synchronous inflation.
            TitleViewHolder viewHolder = mPreloadQueue.poll();
            if(viewHolder != null){
                return viewHolder;
            }
        }
        MessageLog.d(NAME, "[create]");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the holder's view itself.
        View view = inflater.inflate(R.layout.msgcenter_router_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ItemViewObject data, int pos) {
        // A missing "view.title" or "view.headIcon" entry becomes "" through the default argument,
        // so bindView sees an empty string for it.
        TitleViewObject object = new TitleViewObject(ObjectUtil.toString(data.data.get("view.title"),(""))) ;
        object.icon = ObjectUtil.toString(data.data.get("view.headIcon"),(""));
        // The cast assumes the holder came from onCreateViewHolder, which only returns
        // TitleViewHolder instances.
        bindView((TitleViewHolder) holder, object);
    }

    /**
     * Static so other code can bind a TitleViewHolder without this component. A null holder is
     * ignored.
     */
    public static void bindView(TitleViewHolder holder, TitleViewObject object) {
        if(holder == null){
            return;
        }
        holder.mTitleView.setText(object.title);
        // Passes the icon with a fixed colour and the value 18 to ItemViewObject.setIconOrImg,
        // which decides how to show it.
        ItemViewObject.setIconOrImg(holder.mIconView, object.icon, Color.parseColor("#f5c723"), 18);
        // With both title and icon empty, for example "" and "", the bar and upper divider are
        // hidden. Otherwise they are shown again, which resets recycled rows.
        if (TextUtils.isEmpty(object.title) && TextUtils.isEmpty(object.icon)) {
            holder.mRootView.findViewById(R.id.bar).setVisibility(View.GONE);
            holder.mRootView.findViewById(R.id.up_divider).setVisibility(View.GONE);
        } else {
            holder.mRootView.findViewById(R.id.bar).setVisibility(View.VISIBLE);
            holder.mRootView.findViewById(R.id.up_divider).setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    protected ModelCategory getModelImpl() {
        // Returns null, as do the view and presenter hooks below, so no MVP parts are built.
        return null;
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

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
