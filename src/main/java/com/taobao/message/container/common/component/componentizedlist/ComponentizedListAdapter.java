/*
 * Drives a RecyclerView whose rows are each rendered by a list-item component looked up by name.
 * getItemViewType does the resolving: it picks the component for a row, stores it in mCurrentItem
 * and asks it for a view type; onCreateViewHolder and onBindViewHolder then use that stored item,
 * so they depend on it having been resolved for the right row just before. When a component is
 * missing, it is loaded in the background and a degrade item from the subclass renders the row
 * until the list is redrawn. View type numbers come from one counter exposed through the
 * ItemViewTypeHelper methods.
 */
package com.taobao.message.container.common.component.componentizedlist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.custom.exception.ExceptionReporter;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;

/**
 * ComponentizedListAdapter
 */
public abstract class ComponentizedListAdapter<VO> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IComponentizedListItem.ItemViewTypeHelper {

    private static final String TAG = "CompListAdapter";
    protected AbsComponentGroup mComponentGroup;
    /**
     * Name of the row resolved last; only used in log messages.
     */
    private String mCurrentName;
    protected final OpenContext mOpenContext;
    /**
     * Item chosen by the last getItemViewType call and shared by the create and bind steps.
     */
    protected IComponentizedListItem mCurrentItem;
    protected List<VO> mData = new ArrayList<>();
    /**
     * Highest view type handed out so far; -1 means none yet, so the first allocation yields 0.
     */
    private int maxType = -1;

    public ComponentizedListAdapter(OpenContext openContext, AbsComponentGroup componentGroup) {
        mOpenContext = openContext;
        mComponentGroup = componentGroup;
    }

    public void setData(List<VO> data) {
        if (data != null) {
            // A null list is ignored and the old data kept; the list is held by reference and no
            // notify call is made here.
            this.mData = data;
        }
    }

    public List<VO> getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageLog.d(TAG, "[onCreateViewHolder] type:" + viewType);
        // RecyclerView normally calls getItemViewType first, so mCurrentItem is already set;
        // otherwise the degrade item with no name or data is used, and its outcome is only logged
        // and reported.
        if (mCurrentItem == null) {
            mCurrentItem = degradeItem(null, null);
            if (null == mCurrentItem) {
                MessageLog.e(TAG, "degrade item fail name: " + mCurrentName);
                ExceptionReporter.report(TAG, "degrade item fail", false, null);
            } else {
                MessageLog.e(TAG, "degrade item success name: " + mCurrentName);
                ExceptionReporter.report(TAG, "degrade item success", false, null);
            }
        }
        return mCurrentItem.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageLog.d(TAG, "[onBindViewHolder] type:" + holder.getItemViewType() + " position:" + position);
        try {
            // Called for its side effect: it re-resolves mCurrentItem for this position, since the
            // item left from an earlier call may belong to another row.
            getItemViewType(position);
            mCurrentItem.onBindViewHolder(holder, mData.get(position), position);
        } catch (Exception e) {
            MessageLog.e(TAG, e.getMessage());
            if (Env.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        boolean fallback = false;
        int type = IComponentizedListItem.UNKOWN_TYPE;
        // Cleared first so an item left from an earlier row is not reused.
        mCurrentItem = null;
        VO vo = mData.get(position);
        String name = getItemName(vo);
        String bizId = null;
        // The group's bizId scopes the in-memory lookup below and stays null if the group has no
        // info.
        if (mComponentGroup.getRuntimeContext().getComponentInfo() != null) {
            bizId = mComponentGroup.getRuntimeContext().getComponentInfo().bizId;
        }
        mCurrentName = name;
        MessageLog.d(TAG, "[getItemViewType] name:" + name + " position:" + position);
        if (mOpenContext == null || TextUtils.isEmpty(name)) {
            // item is not correct
            fallback = true;
            mCurrentItem = degradeItem(null, vo);
            MessageLog.e(TAG, "lack of name: " + name + " | " + vo.toString());
            ExceptionReporter.report(TAG, "lack of name", false, null);
        } else {
            // Lookup order: a child already in the group, then a preloaded instance taken out of
            // memory by name and bizId, then synchronous creation, and last an asynchronous load.
            mCurrentItem = (IComponentizedListItem) mComponentGroup.getComponentByName(name);
            if (null == mCurrentItem) {
                mCurrentItem = (IComponentizedListItem) mOpenContext.pollComponentFromMemory(name, bizId);
                if (null == mCurrentItem) {
                    // Creation errors are only reported, leaving mCurrentItem null so the async
                    // path below runs.
                    try {
                        // not create in memory , try create
                        mCurrentItem = (IComponentizedListItem) mOpenContext.createComponent(name);
                    } catch (Exception e) {
                        ExceptionReporter.report(TAG, e.toString(), false, null);
                        MessageLog.e(TAG, e.toString());
                    }
                    if (null == mCurrentItem) {
                        // not created, load it asynchronously and degrade meanwhile
                        final String n = name;
                        // Each call that reaches here for a missing name starts another load; on
                        // success the item goes to the hook and the whole list is redrawn on the
                        // main thread, so every row is resolved again. A failure is only logged,
                        // leaving the degrade item in place.
                        mOpenContext.getComponent(n)
                                .observeOn(MainThreadScheduler.create())
                                .subscribe(componentized -> {
                                    MessageLog.d(TAG, "[switch view] name:" + n);
                                    onComponentCreated((IComponentizedListItem) componentized);
                                    notifyDataSetChanged();
                                }, throwable -> MessageLog.e(TAG, "[getComponent] name:" + n + " failed"));
                        // Marks the row as degraded so a negative type from the degrade item is
                        // not treated as an error.
                        fallback = true;
                        mCurrentItem = degradeItem(n, vo);
                    } else {
                        onComponentCreated(mCurrentItem);
                    }
                }
            }
        }

        try {
            assembleItemIfNeed(mCurrentItem);
            type = mCurrentItem.getItemViewType(vo, this);
            // A negative type from a real component means it cannot handle this row, so the throw
            // sends it to the catch, which swaps in the degrade item and attaches it to the group.
            if (!fallback && type < 0) {
                throw new IllegalArgumentException("type < 0, try degradeItem");
            }
        } catch (Exception e) {
            MessageLog.e(TAG, e.getMessage());
            mCurrentItem = degradeItem(name, vo);
            assembleItemIfNeed(mCurrentItem);
        }
        return type;
    }

    /**
     * Hook run when a component is newly created or loaded asynchronously, not for items found in
     * the group or in memory; does nothing by default.
     */
    protected void onComponentCreated(IComponentizedListItem item) {

    }

    void assembleItemIfNeed(IComponentizedListItem item) {
        // Attaches the item when it is an AbsComponent with another parent, or when the group has
        // no child under its name; a null item is never attached.
        if ((item instanceof AbsComponent && mComponentGroup != ((AbsComponent) item).getParent()) ||
                item != null && mComponentGroup.getComponentByName(item.getName()) == null) {
            mComponentGroup.assembleComponent(item);
        }
    }

    @Override
    public int getItemCount() {
        MessageLog.d(TAG, "[getItemCount] :" + mData.size());
        return mData.size();
    }

    /**
     * Abstract function,you need to define your own logic
     *
     * @param vo item view object
     * @return item name
     */
    @Nullable
    protected abstract String getItemName(VO vo);

    /**
     * Provides the fallback item used when the named component is unavailable.
     *
     * @param name item name, may be null
     * @param t    item view object, may be null
     * @return fallback item
     */
    @NonNull
    protected abstract IComponentizedListItem degradeItem(@Nullable String name, @Nullable VO t);

    @Override
    public int allocateItemType() {
        // Each call reserves the next integer, so types run 0, 1, 2 in call order; getItemType
        // reports the last one without reserving.
        maxType = maxType + 1;
        return maxType;
    }

    @Override
    public int getItemType() {
        return maxType;
    }
}
