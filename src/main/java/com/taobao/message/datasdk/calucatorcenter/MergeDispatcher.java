/*
 * Loads pages of main data from several main injects, fetches the sub data tied to that main data
 * from the sub injects, and hands both to a calculator that merges them. A load fans out to every
 * main inject using the cursor the calculator holds for that key. Each page becomes insert
 * changes, and those are queued on an event executor as tasks that first fetch sub data in
 * parallel and then call the calculator. Change events are routed by key: main changes are split
 * into inserts and updates, or passed straight through for types 4 and 2, while sub changes go
 * directly to the calculator. Sub data fetches run through an RxJava pipeline with a 700 ms
 * timeout between emissions, and results an inject delivers after its stream was disposed are
 * re-dispatched as change events if they arrive within 15 s.
 */
package com.taobao.message.datasdk.calucatorcenter;

import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.taobao.message.datasdk.calucatorcenter.inject.BigCursor;
import com.taobao.message.datasdk.calucatorcenter.inject.Direction;
import com.taobao.message.datasdk.calucatorcenter.inject.IDataMergeInject;
import com.taobao.message.datasdk.calucatorcenter.inject.IMainDataInject;
import com.taobao.message.datasdk.calucatorcenter.inject.ISubDataInject;
import com.taobao.message.datasdk.calucatorcenter.model.CalculatorResultInfo;
import com.taobao.message.datasdk.calucatorcenter.model.DataChange;
import com.taobao.message.datasdk.calucatorcenter.model.MainDataInfo;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataChangeDispatch;
import com.taobao.message.datasdk.calucatorcenter.observer.IDataObserver;
import com.taobao.message.datasdk.calucatorcenter.utils.Convert;
import com.taobao.message.datasdk.facade.model.Reason;
import com.taobao.message.datasdk.facade.model.ResultData;
import com.taobao.message.datasdk.service.callback.MergeCallBack;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.taobao.message.track.SpanTracer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MergeDispatcher<DATA, INDEX, CURSOR> implements IDataChangeDispatch {
    private static final String TAG = "MergeDispatcher";
    private Calculator<DATA, INDEX, CURSOR> mCalculator;
    private InjectControl<DATA> injectControl;
    private EventExecutor eventExecutor;
    /**
     * Set by load on entry and cleared by loadCount's callback when loading finishes without
     * another retry or fails. While it is set, further load calls are dropped; reload and
     * loadFromMiddle never check it.
     */
    private AtomicBoolean loadIngFlag = new AtomicBoolean(false);

    /**
     * Builds its own EventExecutor. The calculator and inject control are supplied by the caller,
     * and destroy() later tears down all three.
     */
    public MergeDispatcher(Calculator calculator, InjectControl injectControl) {
        this.mCalculator = calculator;
        eventExecutor = new EventExecutor();
        this.injectControl = injectControl;
    }

    public void load(final int count, final Direction direction, final Map<String, Object> contextMap, final DataCallback dataCallback) {
        MessageLog.e(TAG, "");
        // getAndSet makes check-and-claim one atomic step. A second call while a load runs returns
        // without ever calling its dataCallback.
        if (loadIngFlag.getAndSet(Boolean.TRUE)) {
            MessageLog.e(TAG, " load is running ");
            return;
        }
        loadCount(count, "load", direction, contextMap, dataCallback);
    }

    public void reload(final int count, final Direction direction, final Map<String, Object> contextMap, final DataCallback dataCallback) {
        // Runs on the calculator's scheduler and clears both the event executor and the calculator
        // before a fresh paged load. Because it goes through loadCount, the load flag is still
        // reset when it finishes.
        mCalculator.getCalculatorScheduler().run(new BaseRunnable() {
            @Override
            public void execute() {
                eventExecutor.clear();
                mCalculator.clear();
                loadCount(count, "reload", direction, contextMap, dataCallback);
            }
        });
    }

    public void loadFromMiddle(final int count, final DATA data, final Map<String, Object> contextMap, final DataCallback callback) {

        mCalculator.getCalculatorScheduler().run(new BaseRunnable() {
            @Override
            public void execute() {
                eventExecutor.clear();
                mCalculator.clear();
                //loadFromMiddle时，无需调用callback的onResult
                final MergeCallBack mergeCallBack = new MergeCallBack("loadFromMiddle", new DataCallback<CalculatorResultInfo>() {
                    @Override
                    public void onData(CalculatorResultInfo resultInfo) {
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object extra) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMessage, extra);
                        }
                    }
                }, injectControl.getMainDataInjectList().size());

                // Each inject gets a wrapper with its own MergeCallBack of count 1 chained to the
                // shared one, so each inject's result is reported to the outer merge as one unit.
                for (final IMainDataInject mainDataInject : injectControl.getMainDataInjectList()) {
                    DataCallback singleMergeCallBack = new DataCallback<MainDataInfo>() {

                        private MergeCallBack singleMergeCallBack = new MergeCallBack<>(mergeCallBack, 1);

                        @Override
                        public void onData(MainDataInfo data) {
                            // calLoadData stores both cursors from the returned page and queues
                            // the page as insert changes.
                            calLoadData(mainDataInject.getKey(), new Reason("loadFromMiddle", null), mainDataInject, data, contextMap, singleMergeCallBack);
                        }

                        @Override
                        public void onComplete() {
                            singleMergeCallBack.onComplete();
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage, Object extra) {
                            singleMergeCallBack.onError(errorCode, errorMessage, extra);
                        }
                    };
                    mainDataInject.loadFromMiddle(count, data, contextMap, singleMergeCallBack);
                }
            }
        });
    }

    public void setDataChangeObserver(IDataObserver dataObserver) {
        // A null observer is ignored, so the previously set observer stays in place.
        if (dataObserver == null) {
            return;
        }
        mCalculator.setDataObserver(dataObserver);
    }

    public void setDataMergeInject(IDataMergeInject<DATA> dataMergeInject) {
        // A null merge inject is ignored and leaves the existing one set.
        if (dataMergeInject == null) {
            return;
        }
        mCalculator.setDataMergeInject(dataMergeInject);
    }

    /**
     * Each map entry becomes a type-0 change with newData set, whose id is the map key and whose
     * data is the value. For example, {"a": x, "b": y} yields two changes with ids "a" and "b".
     * They go to the high-priority queue because mergeSubData is true.
     */
    public void addData(final String mainKey, Map<String, DATA> data, final Map<String, Object> callContext, final DataCallback dataCallback) {
        Reason reason = new Reason("addCacheData", new ArrayList<>(data.values()));
        List<DataChange> dataChangeList = new ArrayList<>();
        for (String key : data.keySet()) {
            DataChange dataChange = new DataChange.Build(0).newData(true).data(data.get(key)).id(key).build();
            dataChangeList.add(dataChange);
        }
        calMainDataInsertChange(mainKey, reason, dataChangeList, true, callContext, dataCallback);
    }

    /**
     * Each key becomes a type-2 change that carries only an id and no data. It still goes through
     * the insert path, so the list sent to the sub injects holds one null entry per key.
     */
    public void removeData(final String mainKey, List<String> keyList, final Map<String, Object> callContext, final DataCallback dataCallback) {
        Reason reason = new Reason("removeCacheData", keyList);
        List<DataChange> dataChangeList = new ArrayList<>();
        for (String key : keyList) {
            DataChange dataChange = new DataChange.Build(2).newData(true).id(key).build();
            dataChangeList.add(dataChange);
        }
        calMainDataInsertChange(mainKey, reason, dataChangeList, true, callContext, dataCallback);
    }

    /**
     * 分页加载
     *
     * @param count         每次加载的条数
     * @param reason        加载原因
     * @param direction     加载方向
     * @param callContext   请求上下文
     * @param dataCallback  结果回调
     */
    private void loadCount(final int count, final String reason, final Direction direction, final Map<String, Object> callContext, DataCallback dataCallback) {
        // This callback outlives a single round. The retry below wraps the same instance again, so
        // mLoadCount and reTryCount add up across all rounds of one loadCount call.
        DataCallback mergeCallBack = new MergeCallBack(reason, new DataCallback<CalculatorResultInfo>() {
            private int maxRetryCount = 3;
            private AtomicInteger mLoadCount = new AtomicInteger(0);
            private AtomicBoolean hasMore = new AtomicBoolean();
            private int reTryCount = 0;

            @Override
            public void onData(CalculatorResultInfo resultInfo) {
                // hasMore is overwritten by each result, so the last result received in a round
                // decides whether another round may start.
                mLoadCount.addAndGet(resultInfo.getAddCount());
                if (direction == Direction.Newer) {
                    hasMore.set(resultInfo.getHasMore().isNewHasMore());

                } else {
                    hasMore.set(resultInfo.getHasMore().isOldHasMore());
                }
            }

            @Override
            public void onComplete() {
                // A retry happens when too few items were added, fewer than three retries have
                // been used, and more data exists. For example, if count is 20 and the first round
                // adds 12 with hasMore true, a second round starts. This allows at most four
                // rounds in total.
                if (mLoadCount.get() < count && reTryCount < maxRetryCount && hasMore.get()) {
                    reTryCount++;
                    // A new MergeCallBack sized to the main inject list is built around this same
                    // callback, so the next round again waits for every inject.
                    doLoad(injectControl.getMainDataInjectList(), count, direction, reason, callContext,
                            new MergeCallBack(reason, this, injectControl.getMainDataInjectList().size()));
                } else {
                    // The flag is cleared only here and in onError, so a load that never completes
                    // keeps later load calls blocked.
                    loadIngFlag.set(Boolean.FALSE);
                    if (dataCallback != null) {
                        dataCallback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object extra) {
                loadIngFlag.set(Boolean.FALSE);
                if (dataCallback != null) {
                    dataCallback.onError(errorCode, errorMessage, extra);
                }
            }
        }, injectControl.getMainDataInjectList().size());

        doLoad(injectControl.getMainDataInjectList(), count, direction, reason, callContext, mergeCallBack);
    }

    /**
     * Reads each inject's stored cursor for the requested direction. When the calculator has no
     * BigCursor for a key yet, the cursor stays null and hasMore stays true, so that inject loads
     * its first page.
     */
    private void doLoad(List<IMainDataInject> mainDataInjects, final int count, final Direction direction, final String reason, final Map<String, Object> callContext, final DataCallback mergeCallBack) {
        for (final IMainDataInject mainDataInject : mainDataInjects) {
            BigCursor bigCursor = mCalculator.getCursor(mainDataInject.getKey());
            boolean hasMore = true;
            CURSOR cursor = null;
            if (bigCursor != null) {
                if (Direction.Newer == direction) {
                    cursor = (CURSOR) bigCursor.newCursor;
                    hasMore = bigCursor.newHasMore;
                } else {
                    cursor = (CURSOR) bigCursor.oldCursor;
                    hasMore = bigCursor.oldHasMore;
                }
            }
            // When this direction has no more data, an empty change is sent so the merge callback
            // still gets its completion. Only this inject is skipped; the remaining injects still
            // load.
            if (!hasMore) {
                MessageLog.e(TAG, " isHasMore false " + mainDataInject.getKey());
                mCalculator.calChange(mainDataInject.getKey(), new Reason(reason, null), new ArrayList<DataChange>(), new HashMap<String, List<DataChange>>(), null, mergeCallBack);
                continue;
            }
            // The values are copied into final locals so the anonymous callback below can capture
            // them.
            final String finalMainKey = mainDataInject.getKey();
            final CURSOR finalCursor = cursor;
            DataCallback singleMergeCallBack = new DataCallback<MainDataInfo<DATA, CURSOR>>() {

                // Count 1 lets this inject's result arrive either through calLoadData's begin and
                // end of task or through a direct onComplete, and still be forwarded once to the
                // shared merge callback.
                private MergeCallBack singleMergeCallBack = new MergeCallBack<>(mergeCallBack, 1);

                @Override
                public void onData(MainDataInfo<DATA, CURSOR> data) {
                    calLoadData(finalMainKey, new Reason(reason, null), mainDataInject, data, callContext, singleMergeCallBack);
                }

                @Override
                public void onComplete() {
                    singleMergeCallBack.onComplete();
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object extra) {
                    singleMergeCallBack.onError(errorCode, errorMessage, extra);
                }
            };
            // The cursor passed here was read before the load, and calLoadData replaces both
            // cursors once data returns.
            mainDataInject.load(direction, count, finalCursor, callContext, singleMergeCallBack);
        }

    }

    @Override
    public void dispatchDataChange(String mainKey, Reason reason, List<DataChange> list) {
        MessageLog.e(TAG, " dispatchDataChange  " + mainKey + " " + reason.getName());
        if (this.injectControl.getMainDataInjectMap().containsKey(mainKey)) {
            handleMainChanges(mainKey, reason, list);
        } else if (this.injectControl.getSubDataInjectMap().containsKey(mainKey)) {
            handleSubChange(mainKey, reason, list);
        } else {
            MessageLog.e(TAG, " dispatchDataChange error " + mainKey + "  is not inject ");
        }
    }

    private void handleSubChange(final String subKey, Reason reason, List<DataChange> list) {
        mCalculator.calSubChanges(subKey, reason, list);
    }

    /**
     * Pulls the data object out of each change, casting it to DATA, so the sub injects can look up
     * what belongs to each main item. The calculator runs only after the sub fetch has finished.
     */
    private void calMainDataInsertChange(final String mainKey, final Reason reason, final List<DataChange> dataChanges, final boolean mergeSubData, final Map<String, Object> callContext, final DataCallback<CalculatorResultInfo> dataCallback) {
        List<DATA> mainDataList = new ArrayList<>(dataChanges.size());
        for (DataChange dataChange : dataChanges) {
            mainDataList.add((DATA) dataChange.getData());
        }
        IEventTask task = new IEventTask() {
            @Override
            public void run(final ITaskCallBack back) {
                loadSubData(mainDataList, new ArrayList<>(injectControl.getSubDataInjectMap().values()), callContext,
                        new DataCallback<Map<String, List<Object>>>() {
                            @Override
                            public void onData(Map<String, List<Object>> subDataChangeMap) {
                                // The fetched sub objects become insert changes keyed by sub
                                // inject. dataCallback may be null, as it is for changes arriving
                                // from handleMainChanges.
                                mCalculator.calChange(mainKey, reason, dataChanges, convertInsertInternalChange(subDataChangeMap), null, dataCallback);
                            }

                            @Override
                            public void onComplete() {
                                // Success and error both call onFinish, so a failed sub fetch
                                // still frees the executor for the next task. On error the
                                // calculator is never called for these changes.
                                back.onFinish();
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage, Object extra) {
                                back.onFinish();
                            }
                        });
            }

            @Override
            public String name() {
                return "main-insert";
            }
        };
        // Calls from addData, removeData and handleMainChanges pass true and use the high-priority
        // queue. Paged loads arrive through calLoadData with false and use the normal queue.
        if (mergeSubData) {
            eventExecutor.putHighTask(task);
        } else {
            eventExecutor.putTask(task);
        }

    }

    /**
     * Fetches sub data for the given items and pairs it with them without the event executor or
     * the calculator, using a null call context.
     */
    public void loadServiceData(List<DATA> shopSessions, DataCallback<List<ResultData<DATA>>> dataCallback) {
        loadSubData(shopSessions, new ArrayList<>(injectControl.getSubDataInjectMap().values()), null,
                new DataCallback<Map<String, List<Object>>>() {
                    @Override
                    public void onData(Map<String, List<Object>> subDataChangeMap) {
                        if (dataCallback != null) {
                            // Pairing happens only when a callback exists, since the result would
                            // otherwise go nowhere.
                            List<ResultData<DATA>> resultDataList = pairData(injectControl.getSubDataInjectMap(), shopSessions, subDataChangeMap);
                            dataCallback.onData(resultDataList);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (dataCallback != null) {
                            dataCallback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object extra) {
                        if (dataCallback != null) {
                            dataCallback.onError(errorCode, errorMessage, extra);
                        }
                    }
                });
    }

    /**
     * main的update请求，判断是否可以绕过update不去获取子内容
     * 主要是在主内容有改变的情况下，判断子内容是否需要获取
     *
     * @param mainKey 主数据的key
     * @param reason  变更原因
     * @param list    主数据的更新变更
     */
    private void calMainDataUpdateChange(final String mainKey, final Reason reason, final List<DataChange> list) {
        // The same sub inject is added once for every mismatch. For example, two updated items
        // that both fail the same inject's pair check put that inject in this list twice, so it is
        // queried twice and its results are concatenated by loadSubData.
        final List<ISubDataInject> subChangeList = new ArrayList<>();//需要改变子数据
        final List<DATA> mainDataNeedReloadSubData = new ArrayList<>();//update主内容和绑定的内容不一致的主内容
        for (DataChange dataChange : list) {

            // The code expects a non-null map here, because it calls size() on it right away.
            Map<String, Object> map = mCalculator.getSubDataMap(dataChange.getDataId());
            if (map.size() > 0) {
                for (String key : map.keySet()) {
                    // Each key in the stored sub data map must be a registered sub inject,
                    // otherwise get() returns null. pair returns false when the updated main item
                    // no longer matches its bound sub data.
                    boolean ok = injectControl.getSubDataInjectMap().get(key).pair((DATA) dataChange.getData(), map.get(key));
                    if (!ok) {
                        subChangeList.add(injectControl.getSubDataInjectMap().get(key));
                        mainDataNeedReloadSubData.add((DATA) dataChange.getData());
                    }
                }
            }
        }

        IEventTask task;
        if (subChangeList.size() > 0) {
            task = new IEventTask() {
                @Override
                public void run(final ITaskCallBack back) {
                    loadSubData(mainDataNeedReloadSubData, subChangeList, null,
                            new DataCallback<Map<String, List<Object>>>() {
                                @Override
                                public void onData(Map<String, List<Object>> subDataChangeMap) {
                                    // The full update list is passed, including changes whose sub
                                    // data still matched, and no result callback is given.
                                    mCalculator.calChange(mainKey, reason, list, convertInsertInternalChange(subDataChangeMap), null, null);
                                }

                                @Override
                                public void onComplete() {
                                    back.onFinish();
                                }

                                @Override
                                public void onError(String errorCode, String errorMessage, Object extra) {
                                    back.onFinish();
                                }
                            });
                }

                @Override
                public String name() {
                    return "main-update";
                }
            };
        } else {
            task = new IEventTask() {
                @Override
                public void run(final ITaskCallBack back) {
                    // When all bound sub data still matches, the update skips the sub fetch and
                    // goes straight to the calculator.
                    mCalculator.calMainChanges(mainKey, reason, list);
                    back.onFinish();
                }

                @Override
                public String name() {
                    return "main-update-nothing";
                }
            };
        }
        // Both kinds of update task use the high-priority queue, like the inserts from change
        // events.
        eventExecutor.putHighTask(task);
    }

    private void handleMainChanges(
            final String mainKey, final Reason reason,
            final List<DataChange> list
    ) {

        // Types 4 and 2 in any position send the whole list to the calculator unchanged. Otherwise
        // type 0 counts as an insert and every other type as an update. For example, [0, 1, 0]
        // gives two inserts and one update, while [0, 2] goes straight to calMainChanges.
        List<DataChange> insertList = new ArrayList<>(list.size());
        List<DataChange> updateList = new ArrayList<>(list.size());
        boolean needReload = false;
        for (DataChange dataChange : list) {
            if (dataChange.getType() == 4 || dataChange.getType() == 2) {
                needReload = true;
                break;
            } else {
                if (dataChange.getType() == 0) {
                    insertList.add(dataChange);
                } else {
                    updateList.add(dataChange);
                }
            }
        }
        // Inserts collected before the break are dropped from insertList, but the full list still
        // reaches the calculator, so nothing is lost.
        if (needReload) {
            mCalculator.calMainChanges(mainKey, reason, list);
            return;
        }
        // Inserts are queued before updates, each as its own task.
        if (insertList.size() > 0) {
            calMainDataInsertChange(mainKey, reason, insertList, true, null, null);
        }
        if (updateList.size() > 0) {
            calMainDataUpdateChange(mainKey, reason, updateList);
        }

    }

    /**
     * Every sub object becomes a type-0 change whose id comes from the sub inject registered under
     * its key. Each key must therefore be a registered sub inject.
     */
    private Map<String, List<DataChange>> convertInsertInternalChange(Map<String, List<Object>> subDataMap) {
        Map<String, List<DataChange>> map = new HashMap<>(subDataMap.size());
        for (String key : subDataMap.keySet()) {
            List<DataChange> list = new ArrayList<>();
            for (Object data : subDataMap.get(key)) {
                list.add(Convert.convertAction(0, data, injectControl.getSubDataInjectMap().get(key).getUniqueDataId(data), null));
            }
            map.put(key, list);
        }
        return map;
    }

    private void calLoadData(final String mainKey, final Reason reason, IMainDataInject mainDataInject, MainDataInfo<DATA, CURSOR> data, final Map<String, Object> callContext, final MergeCallBack singleMergeCallBack) {
        final List<DataChange> list = new ArrayList<>();
        // Both cursors and their hasMore flags are stored before anything else, so even an empty
        // page updates where the next load in each direction starts.
        mCalculator.setCursor(mainDataInject.getKey(), data.getOldCursor(), data.isOldHasMore(), Direction.Older);
        mCalculator.setCursor(mainDataInject.getKey(), data.getNewCursor(), data.isNewHasMore(), Direction.Newer);
        if (data.getDataList() != null && data.getDataList().size() > 0) {
            for (DATA mainData : data.getDataList()) {
                list.add(Convert.convertAction(0, mainData, mainDataInject.getUniqueDataId(mainData), null));
            }
            // beginTask is called before the asynchronous insert is queued, and endTask runs in
            // onComplete. This keeps the inject's MergeCallBack from finishing before the
            // calculator has reported.
            singleMergeCallBack.beginTask();
            calMainDataInsertChange(mainKey, reason, list, false, callContext, new DataCallback<CalculatorResultInfo>() {
                @Override
                public void onData(CalculatorResultInfo resultInfo) {
                    singleMergeCallBack.onData(resultInfo);
                }

                @Override
                public void onComplete() {
                    // Marks calculate stage index 3 on the request's trace once the calculator has
                    // finished this page.
                    SpanTracer.onStage(callContext, SpanTracer.StageNames.CalculateStages[3], "mainKey", mainKey, "reason", reason.getName());
                    singleMergeCallBack.endTask();
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object extra) {
                    singleMergeCallBack.onError(errorCode, errorMessage, extra);
                }
            });
        } else {
            // An empty page skips the sub fetch, but the calculator still receives an empty
            // change. No callback is passed, so the merge callback is not signalled from here.
            mCalculator.calChange(mainKey, reason, new ArrayList<DataChange>(), new HashMap<String, List<DataChange>>(), null, null);
        }
    }

    /**
     * 获取event中的子数据，并通过回调返回结果
     *
     * @param list        main数据列表
     * @param subDataList 子数据注入点列表
     */
    public void loadSubData(final List<DATA> list, final List<ISubDataInject> subDataList, Map<String, Object> callContext, final DataCallback<Map<String, List<Object>>> dataCallback) {
        final long startTime = System.currentTimeMillis();
        // Records each inject whose listData completed normally. The timeout handler compares
        // against it to list the injects that did not finish.
        final Set subDataCompleteSet = new HashSet();
        // The injects receive a read-only view of the caller's list.
        final List queryDataList = Collections.unmodifiableList(list);
        // Collects the ids of injects that returned data, used only for the trace stage in
        // onComplete.
        final List uniqueIds = new ArrayList(); //打点用
        // flatMap subscribes to one inner stream per inject, each on the shared thread pool, so
        // all injects are queried at the same time and their results interleave.
        Observable.fromIterable(subDataList)
                .flatMap(new Function<ISubDataInject, ObservableSource<Pair<String, List<Object>>>>() {
                    @Override
                    public ObservableSource<Pair<String, List<Object>>> apply(final ISubDataInject openPoint) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<Pair<String, List<Object>>>() {
                            @Override
                            public void subscribe(final ObservableEmitter<Pair<String, List<Object>>> emitter) throws Exception {
                                openPoint.listData(queryDataList, callContext, new DataCallback<List<Object>>() {
                                    //生命周期开始时间
                                    private long startTime = System.currentTimeMillis();

                                    @Override
                                    public void onData(List<Object> objectList) {
                                        MessageLog.e(TAG, openPoint.getUniqueGroupDataId() + " emitter  " + emitter.isDisposed());
                                        uniqueIds.add(openPoint.getUniqueGroupDataId());
                                        Pair<String, List<Object>> pair = new Pair<>(openPoint.getUniqueGroupDataId(), objectList);
                                        // The pair is emitted even when the stream is already
                                        // disposed. RxJava's create emitter drops it in that case,
                                        // which is why the late data is re-dispatched below.
                                        emitter.onNext(pair);
                                        //已超时但在15秒内返回的数据转为事件分发
                                        if (emitter.isDisposed() && System.currentTimeMillis() - startTime < 15000) {
                                            MessageLog.e(TAG, " time out convert event " + openPoint.getUniqueGroupDataId());
                                            convertTimeoutEvent(openPoint.getUniqueGroupDataId(), objectList);
                                        } else {
                                            MessageLog.e(TAG, " time out too later " + openPoint.getUniqueGroupDataId());
                                        }
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMessage, Object extra) {
                                        // A reported error is logged and monitored, then the inner
                                        // stream completes empty, so one failing inject never
                                        // cancels the others.
                                        MessageLog.e(TAG, openPoint.getUniqueGroupDataId() + " onError " + errorCode + " " + errorMessage);
                                        monitorError(errorCode, errorMessage, Collections.singletonMap("name", (Object)openPoint.getUniqueGroupDataId()));
                                        //TODO 如果子查询失败了，是否所有都需要fail
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onComplete() {
                                        long useTime = System.currentTimeMillis() - startTime;
                                        //超时处理逻辑提示
                                        if (Env.isDebug() && useTime > 300) {
                                            UIHandler.post(new BaseRunnable() {
                                                @Override
                                                public void execute() {
                                                    Toast.makeText(Env.getApplication(), "hi brother :" + openPoint.getUniqueGroupDataId() + " 耗时要优化 " + useTime, Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                        // Recorded only on normal completion, so an inject that
                                        // reported an error still counts as unfinished if a
                                        // timeout occurs.
                                        subDataCompleteSet.add(openPoint.getUniqueGroupDataId());
                                        MessageLog.e(TAG, openPoint.getUniqueGroupDataId() + " onComplete   use time is " + useTime);
                                        emitter.onComplete();
                                    }
                                });
                            }
                        })
                                .onErrorResumeNext(new Function<Throwable, ObservableSource<Pair<String, List<Object>>>>() {
                                    @Override
                                    public ObservableSource<Pair<String, List<Object>>> apply(Throwable throwable) throws Exception {
                                        MessageLog.e(TAG, openPoint.getClass() + " " + Log.getStackTraceString(throwable));
                                        monitorError("-10001", "onErrorResumeNext " + throwable.getMessage(), Collections.singletonMap("name", (Object) openPoint.getUniqueGroupDataId()));
                                        return Observable.create(new ObservableOnSubscribe<Pair<String, List<Object>>>() {
                                            @Override
                                            public void subscribe(ObservableEmitter<Pair<String, List<Object>>> emitter) throws Exception {
                                                emitter.onComplete();
                                            }
                                        });
                                    }
                                })
                                .subscribeOn(Schedulers.from(DefaultThreadPoolExecutor.threadExecutor));
                    }
                }).timeout(700, TimeUnit.MILLISECONDS).onErrorResumeNext(new Function<Throwable, ObservableSource<Pair<String, List<Object>>>>() {
            @Override
            public ObservableSource<Pair<String, List<Object>>> apply(Throwable throwable) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Pair<String, List<Object>>>() {
                    @Override
                    public void subscribe(ObservableEmitter<Pair<String, List<Object>>> emitter) throws Exception {
                        //event总接受器超时
                        MessageLog.e(TAG, " time out ");
                        // Any inject missing from the complete set is reported, whether it is
                        // still running or ended with an error.
                        List<String> failIds = new ArrayList<>();
                        for (ISubDataInject subDataInject : subDataList) {
                            if (!subDataCompleteSet.contains(subDataInject.getUniqueGroupDataId())) {
                                failIds.add(subDataInject.getUniqueGroupDataId());
                            }
                        }
                        monitorError("-10002", "timeout: " + failIds, null);
                        emitter.onComplete();
                    }
                });
            }
        }).observeOn(Schedulers.from(DefaultThreadPoolExecutor.singleThreadExecutor))
                .subscribe(new Observer<Pair<String, List<Object>>>() {

                    private Map<String, List<Object>> subDataChangeMap = new HashMap<>();

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<String, List<Object>> obj) {

                        // An entry is created even for an empty or null list, so every inject that
                        // emitted has a key in the result.
                        List<Object> subObjectList = subDataChangeMap.get(obj.first);
                        if (subObjectList == null) {
                            subObjectList = new ArrayList<>();
                            subDataChangeMap.put(obj.first, subObjectList);
                        }
                        if (obj.second != null && obj.second.size() > 0) {
                            //因为多次分发, 所以这里需要做合并
                            subObjectList.addAll(obj.second);
                        }
                        MessageLog.e(TAG, " all-->onNext value  " + obj.first);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //never happen
                        MessageLog.e(TAG, " all-->onError   " + e);
                    }

                    @Override
                    public void onComplete() {
                        MessageLog.e(TAG, " merge subData onComplete use time :"+ (System.currentTimeMillis() - startTime));
                        // Marks calculate stage index 2 with the number of main items and the ids
                        // of the injects that returned data.
                        SpanTracer.onStage(callContext, SpanTracer.StageNames.CalculateStages[2], "size", String.valueOf(list.size()), "subUniqueIds", Arrays.toString(uniqueIds.toArray()));
                        if (dataCallback != null) {
                            dataCallback.onData(subDataChangeMap);
                            dataCallback.onComplete();
                        }

                    }
                });
    }

    /**
     * Destroys the calculator, the inject control and the event executor, in that order.
     */
    public void destroy() {
        mCalculator.destroy();
        injectControl.destroy();
        eventExecutor.stop();
    }

    private void monitorError(String errorCode, String errorMsg, Map<String, Object> extInfo) {
        // Every report uses the Calculator module and loadSubData point. extInfo is attached only
        // when errorMsg is non-null, and the timeout path passes null extInfo.
        MonitorErrorParam param = new MonitorErrorParam.Builder("Calculator", "loadSubData", errorCode, errorMsg).build();
        if (errorMsg != null) {
            param.extInfo = extInfo;
        }

        // With no monitor adapter configured, the report is silently dropped.
        MonitorProvider provider = ConfigManager.getInstance().getMonitorAdapter();
        if (provider != null) {
            provider.monitorError(param);
        }
    }

    /**
     * Turns late sub data into type-99 changes whose ids come from the sub inject under
     * uniqueDataId. It dispatches them under that key, which reaches handleSubChange unless the
     * key is also a main key. A null or empty list is logged and skipped.
     */
    private void convertTimeoutEvent(String uniqueDataId, List<Object> sunDataList) {
        if (sunDataList == null || sunDataList.size() == 0) {
            MessageLog.e(TAG, " convertTimeoutEvent error sunDataList is null  " + uniqueDataId);
            return;
        }
        Reason reason = new Reason("load_timeout_event_dispatch_data", sunDataList);
        List<DataChange> list = new ArrayList<>();
        for (Object subData : sunDataList) {
            DataChange dataChange = new DataChange.Build(99).data(subData).id(injectControl.getSubDataInjectMap().get(uniqueDataId).getUniqueDataId(subData)).build();
            list.add(dataChange);
        }
        dispatchDataChange(uniqueDataId, reason, list);
    }

    /**
     * Builds one ResultData for each main item, holding the sub objects that pair with it, keyed
     * by sub inject id. Only one object is kept per key, so when s1 and s2 both pair with an item,
     * the map ends with s2. An item with no match gets an empty map. Each key must be present in
     * subInjectMap.
     */
    private List<ResultData<DATA>> pairData(Map<String, ISubDataInject> subInjectMap, List<DATA> mainData, Map<String, List<Object>> subDataChangeMap) {
        List<ResultData<DATA>> list = new ArrayList<>();
        for (DATA data : mainData) {
            Map<String, Object> map = new HashMap<>();
            ResultData<DATA> resultData = new ResultData<>(data, map);
            for (String key : subDataChangeMap.keySet()) {
                List<Object> subData = subDataChangeMap.get(key);
                ISubDataInject subInject = subInjectMap.get(key);
                for (Object subObject : subData) {
                    if (subInject.pair(data, subObject)) {
                        map.put(key, subObject);
                    }
                }

            }
            list.add(resultData);
        }
        return list;
    }
}
