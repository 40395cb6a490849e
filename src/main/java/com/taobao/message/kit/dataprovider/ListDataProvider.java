/*
 * Abstract base that owns a DataManager, exposes its observable list, and wraps data changes with
 * a chain of hooks and an outgoing event listener. addData passes the incoming list through each
 * hook's hookBeforeDataHandle in registration order and stores the result through DataManager. It
 * then calls each hook's hookAfterDataHandle with this provider. notifyDataSetChanged hands an
 * in-place update to the Scheduler and then reports EVENT_TYPE_DATA_UPDATE. Ordering options are
 * forwarded to the DataManager, and reverse must be set while it is empty.
 */
package com.taobao.message.kit.dataprovider;

import android.databinding.ObservableList;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListDataProvider<K, T> implements IListDataProvider<K, T> {
    private static final String TAG = "ListDataProvider";

    protected ObservableList<T> mList;
    protected DataManager<K, T> mDataManager;
    /**
     * CopyOnWriteArrayList lets hooks be added or removed while another loop is iterating them,
     * without a ConcurrentModificationException.
     */
    private List<IDataProviderHook> mDataProviderHooks;

    protected UniqueIdProvider<K, T> mIdProvider;
    protected String mBizType;
    protected Comparator<T> mComparator;
    protected String mIdentifier;
    protected Scheduler mScheduler;
    protected EventListener mOutEventListener;

    public ListDataProvider(UniqueIdProvider<K, T> idProvider, Comparator<T> comparator, String  identifier, Scheduler scheduler) {
        this(idProvider, comparator, identifier, null, scheduler);
    }

    public ListDataProvider(UniqueIdProvider<K, T> idProvider, Comparator<T> comparator, String identifier, String bizType, Scheduler scheduler) {
        this.mIdProvider = idProvider;
        this.mBizType = bizType;
        this.mComparator = comparator;
        this.mIdentifier = identifier;
        this.mScheduler = scheduler;
        this.mDataManager = new DataManager<K, T>(idProvider, comparator);
        // mList is the same live instance that DataManager mutates, not a copy.
        this.mList = mDataManager.getDataList();
        mDataProviderHooks = new CopyOnWriteArrayList<>();
    }

    @Override
    public void setEventListener(EventListener eventListener) {
        this.mOutEventListener = eventListener;
    }

    @Override
    public void onStart() {
        for (IDataProviderHook hook : mDataProviderHooks) {
            hook.onStart();
        }
    }

    @Override
    public void onDestroy() {
        for (IDataProviderHook hook : mDataProviderHooks) {
            hook.onStop();
        }
    }

    @Override
    public void addDataProviderHook(IDataProviderHook hook) {
        // Duplicate registrations are ignored. A new hook gets onStart at once, so a hook added
        // before onStart() is started twice.
        if (!mDataProviderHooks.contains(hook)) {
            mDataProviderHooks.add(hook);
            hook.onStart();
        }

    }

    @Override
    public void removeDataProviderHook(IDataProviderHook hook) {
        // Removal does not call onStop on the hook.
        mDataProviderHooks.remove(hook);
    }


    public void replaceFlag(int flag) {
        mDataManager.replaceFlag(flag);
    }

    public void reverse(boolean reverse) {
        mDataManager.reverse(reverse);
    }

    /**
     * @param appendNewDataMode 数据往列表中添加的模式<br/>
     *             {@link DataManager#APPEND_NEW_MODE_STRICE} 根据Comparator将新数据插入到对应位置。<br/>
     *             {@link DataManager#APPEND_NEW_MODE_ENDIAN} 新数据直接添加到列表最后。
     */
    public void setAppendNewMode(int appendNewDataMode) {
        mDataManager.setAppendNewMode(appendNewDataMode);
    }

    public ObservableList<T> getObservableList() {
        return mList;
    }

    /**
     * Returns a snapshot copy; later changes to the provider do not show in it.
     */
    public List<T> getListData() {
        List<T> list = new ArrayList<T>();
        list.addAll(mDataManager.getDataList());
        return list;
    }

    public void notifyDataSetChanged(final List<T> data) {

        // Null or empty data does nothing and sends no event. Otherwise the update runs through
        // mScheduler, and the event is sent after the in-place update only if a listener is set.
        if (data != null && !data.isEmpty()) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    mDataManager.updateData(data);
                    Event event = Event.obtain(DPEventConstants.EVENT_TYPE_DATA_UPDATE,
                        null, null);
                    if (mOutEventListener != null) {
                        mOutEventListener.onEvent(event);
                    }

                }
            });
        }
    }

    public boolean removeDataList(List<T> dataList) {
        List<K> idList = new ArrayList<K>();
        for (T data : dataList) {
            idList.add(mIdProvider.getUniqueId(data));
        }
        return mDataManager.removeData(idList);
    }

    @Override
    public void removeDataByIndex(List<Integer> indexList) {
        // Indexes are applied one after another on the shrinking list, so each refers to positions
        // after the earlier removals. For example, on [a,b,c] the indexes [0,1] remove a and then
        // c.
        for (Integer index: indexList) {
            mDataManager.removeDataByIndex(index);
        }
    }

    /**
     * Each hook receives the previous hook's output, so a hook can filter or replace items. The
     * result is true whatever DataManager did with the list.
     */
    public boolean addData(List<T> list, FetchType dir) {
        CallContext callContext = CallContext.obtain(mIdentifier);
        for (IDataProviderHook hook : mDataProviderHooks) {
            list = hook.hookBeforeDataHandle(list, callContext);
        }
        mDataManager.addData(list, dir);
        for (IDataProviderHook hook : mDataProviderHooks) {
            hook.hookAfterDataHandle(this);
        }
        return true;
    }

    /**
     * Only the before-hooks run for updates; no after-hook is called.
     */
    public boolean updateData(List<T> list) {
        CallContext callContext = CallContext.obtain(mIdentifier);
        for (IDataProviderHook hook : mDataProviderHooks) {
            list = hook.hookBeforeDataHandle(list, callContext);
        }
        return mDataManager.updateData(list);
    }

    public T getOldData() {
        return mDataManager.getOldData();
    }

    public T getNewData() {
        return mDataManager.getNewData();
    }

    public boolean clearData() {
        return mDataManager.clearData();
    }

    public int getDataCount() {
        return mDataManager.getDataCount();
    }

    public T getDataById(K id) {
        return mDataManager.getDataById(id);
    }

    public Map<K, T> getId2ItemMap() {
        return mDataManager.getId2ItemMap();
    }

    public Scheduler getmScheduler() {
        return mScheduler;
    }

    public void setScheduler(TimeScheduler scheduler) {
        this.mScheduler = scheduler;
    }

    public Comparator getComparator() {
        return mComparator;
    }

    /**
     * 加某条消息到dataprovider中的指定位置，注意*****，要校验是否满足dataprovider排序规则，否则不要调用本函数！
     * @param dataItem
     * @param position
     * @return true/false
     */
    public boolean addDataByIndex(T dataItem, int position) {
        return mDataManager.addDataByIndex(dataItem, position);
    }
}
