/*
 * Base for list services that hold Message data. init builds a ListDataStructure, a Calculator on
 * the shared calculator scheduler, and a MergeDispatcher, all from settings the subclass supplies
 * through abstract and overridable hooks. load and reload then go through the dispatcher. Changes
 * it reports come back through onDataChange and go to every registered DataEventListener. init
 * must run before load, reload or destroy, since those use the dispatcher it creates.
 */
package com.taobao.message.datasdk.service;

import com.taobao.message.datasdk.calucatorcenter.Calculator;
import com.taobao.message.datasdk.calucatorcenter.InjectControl;
import com.taobao.message.datasdk.calucatorcenter.MergeDispatcher;
import com.taobao.message.datasdk.calucatorcenter.inject.Direction;
import com.taobao.message.datasdk.calucatorcenter.inject.IDataMergeInject;
import com.taobao.message.datasdk.calucatorcenter.inject.IMainDataInject;
import com.taobao.message.datasdk.calucatorcenter.inject.ISubDataInject;
import com.taobao.message.datasdk.calucatorcenter.inject.IUniqueIdInject;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataObserver;
import com.taobao.message.datasdk.calucatorcenter.structure.ListDataStructure;
import com.taobao.message.datasdk.facade.model.ResultChangeInfo;
import com.taobao.message.datasdk.facade.service.DataEventListener;
import com.taobao.message.datasdk.schedule.ScheduleFactory;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseModelService<DATA, INDEX, CURSOR> implements IDataObserver {
    /**
     * Static and not final, so one value is shared with every subclass.
     */
    protected static String TAG = BaseModelService.class.getSimpleName();
    protected List<DataEventListener> mEventListenerList = new CopyOnWriteArrayList<>();
    protected MergeDispatcher<Message, Integer, Message> mMessageMergeDispatcher;

    protected Calculator<Message, Integer, Message> mCalculator;
    protected String mIdentifier;
    public BaseModelService(String identifier) {
        mIdentifier = identifier;
    }

    public void init() {
        MessageLog.e(TAG, "  base init " + mIdentifier);
        InjectControl injectControl = new InjectControl(getMainDataInjectList(), getSubDataInjectList());
        // getIUniqueInject is called here and again for the Calculator. A subclass that builds a
        // new object on each call gives the two separate instances.
        ListDataStructure dataStructure = new ListDataStructure(getIUniqueInject(), getComparator(), isOldToNew(), isNewDataAppend());
        mCalculator = new Calculator(dataStructure, injectControl,
                getIUniqueInject(), ScheduleFactory.getSdkCalculatorExecutor());
        mMessageMergeDispatcher =new MergeDispatcher<Message, Integer, Message>(mCalculator, injectControl);
        // Registering this service as the observer is what routes dispatcher changes to
        // onDataChange.
        mMessageMergeDispatcher.setDataChangeObserver(this);
        mMessageMergeDispatcher.setDataMergeInject(getDataMergeInject());


    }

    /**
     * Returns null by default for the dispatcher's merge hook; subclasses may override it.
     */
    protected IDataMergeInject getDataMergeInject(){
        return null;
    }

    /**
     * False by default; it is passed to ListDataStructure together with isOldToNew.
     */
    protected boolean isNewDataAppend() {
        return false;
    }

    protected abstract boolean isOldToNew();

    protected abstract Comparator getComparator();

    protected abstract IUniqueIdInject getIUniqueInject();


    protected abstract List<ISubDataInject> getSubDataInjectList();

    protected abstract List<IMainDataInject> getMainDataInjectList();

    public void load(int count, FetchType fetchType, Map<String, Object> params, final DataCallback<List<Message>> callback) {
        MessageLog.e(TAG, " start load " + mIdentifier);
        // Only FetchTypeNew maps to Direction.Newer. Any other value, null included, loads
        // Direction.Older.
        mMessageMergeDispatcher.load(count, fetchType == FetchType.FetchTypeNew ? Direction.Newer : Direction.Older, params, callback);
        MessageLog.e(TAG, " end load " + mIdentifier);
    }

    public void reload(int count, FetchType fetchType, Map<String, Object> params, final DataCallback<List<Message>> callback) {
        MessageLog.e(TAG, " start reload " + mIdentifier);
        mMessageMergeDispatcher.reload(count, fetchType == FetchType.FetchTypeNew ? Direction.Newer : Direction.Older, params, callback);
        MessageLog.e(TAG, " end reload " + mIdentifier);
    }


    public void addEventListener(DataEventListener listener) {
        // Null and duplicate listeners (by equals) are ignored, so each listener gets an event
        // once.
        if (listener != null
                && !mEventListenerList.contains(listener)) {
            mEventListenerList.add(listener);
        }
    }

    public void removeEventListener(DataEventListener listener) {
        mEventListenerList.remove(listener);
    }

    @Override
    public void onDataChange(ResultChangeInfo changeInfo) {
        MessageLog.e(TAG, " onDataChange " + changeInfo);
        // CopyOnWriteArrayList iterates a snapshot, so listeners added or removed from inside
        // onEvent do not change the current dispatch.
        for (DataEventListener listener : mEventListenerList) {
            listener.onEvent(changeInfo);
        }
    }


    public void destroy() {
        MessageLog.e(TAG, " destroy " + mIdentifier);
        // Listeners are cleared first, so nothing the dispatcher reports while it is torn down
        // reaches them.
        mEventListenerList.clear();
        mMessageMergeDispatcher.destroy();
    }
}
