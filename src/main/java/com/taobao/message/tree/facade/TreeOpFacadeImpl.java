/*
 * Exposes asynchronous operations on the content-node trees that belong to one identifier, built
 * as RxJava pipelines. Most operations wrap the request in a DataPackage holding a Task with a
 * numeric type code. They take the shared static read/write lock, run tree transformers, turn
 * errors into a fallback value before the unlock step, and subscribe on one of two static
 * executors: a one-thread writer or a reader pool. Query methods return the Observable for the
 * caller to subscribe. The node and dynamic-data notifications subscribe themselves and fan
 * dynamic data out over every tree. A static counter of pending writes backs hasWriteTask.
 */
package com.taobao.message.tree.facade;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.UserConfigManger;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.threadpool.SaturativeExecutor;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.tree.Developer;
import com.taobao.message.tree.ModuleEntry;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.core.NodeAdapter;
import com.taobao.message.tree.core.NodeAdapterManager;
import com.taobao.message.tree.core.NodeIdAllocator;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.model.NodeImpl;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.event.TreeEventManager;
import com.taobao.message.tree.task.AddNodeData;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.ChangeNodeData;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.InitData;
import com.taobao.message.tree.task.ListBySQLData;
import com.taobao.message.tree.task.ListData;
import com.taobao.message.tree.task.RefreshTreeData;
import com.taobao.message.tree.task.RemoveNodeData;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.TreeDataTemplate;
import com.taobao.message.tree.task.exception.NotFindNodeException;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.task.transformer.AddNodeTransformer;
import com.taobao.message.tree.task.transformer.ChangeNodeTransformer;
import com.taobao.message.tree.task.transformer.CheckNodeExistTransformer;
import com.taobao.message.tree.task.transformer.FilterHideNodeTransformer;
import com.taobao.message.tree.task.transformer.ListAllTransformer;
import com.taobao.message.tree.task.transformer.ListBySQLTransformer;
import com.taobao.message.tree.task.transformer.ListTransformer;
import com.taobao.message.tree.task.transformer.ListViewMapBuildTransformer;
import com.taobao.message.tree.task.transformer.LockTransfomerSet;
import com.taobao.message.tree.task.transformer.RemoveNodeTransformer;
import com.taobao.message.tree.task.transformer.SortNodeTransformer;
import com.taobao.message.tree.task.transformer.TreeEventPostTransformer;
import com.taobao.message.tree.task.transformer.TreeInitTransformer;
import com.taobao.message.tree.task.transformer.TreeRefreshTransformer;
import com.taobao.message.tree.task.transformer.TreeReleaseTransformer;
import com.taobao.message.tree.task.transformer.UnpackTransformer;
import com.taobao.message.tree.task.transformer.model.NodeChanged;
import com.taobao.message.tree.util.ContentNodeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Instances share the lock, both executors and the write counter through static fields, so
 * operations from facades with different identifiers queue behind one another on the same writer
 * thread.
 */
public class TreeOpFacadeImpl implements TreeOpFacadeInterface {

    /**
     * Bounds the queue of each executor; once a queue is full, the DiscardOldestPolicy handlers
     * set in the constructor drop the longest-waiting task to make room.
     */
    private static final int QUEUE_CAPACITY = 4096;
    private static final String TAG = "TreeOpFacadeImpl";

    private String mIdentifier;
    /**
     * Static, so one lock guards every tree of every instance; init and release take the write
     * side, and every other locking pipeline here takes the read side.
     */
    private static ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Its one core and one maximum thread mean that submitted write pipelines run one at a time,
     * in submission order.
     */
    private static SaturativeExecutor mWriteExecutor = new SaturativeExecutor(1, 1, QUEUE_CAPACITY);
    /**
     * Runs fetch and the list queries; the first two arguments set the core and maximum thread
     * counts.
     */
    private static SaturativeExecutor mReadExecutor = new SaturativeExecutor(4, 7, QUEUE_CAPACITY);
    /**
     * Per instance, so the delayed-init callback fires at most once per facade, on the first
     * initTree whose map step completes.
     */
    private boolean mInitFlag = false;
    private DelayInitCallback mDelayInitCallback;
    /**
     * Incremented as soon as a write method is called, before anything is subscribed, and
     * decremented when that write pipeline emits or, for refresh, terminates; hasWriteTask reads
     * it.
     */
    private static AtomicInteger mWriteTaskCount = new AtomicInteger(0);

    /**
     * Each construction reconfigures the shared static executors, so the factories and rejection
     * handlers of the most recently built instance apply to every instance.
     */
    public TreeOpFacadeImpl(String identifier) {
        mIdentifier = identifier;
        // The factory counter is per factory object, so a newly constructed instance starts writer
        // thread names again from 1.
        mWriteExecutor.setThreadFactory(new ThreadFactory() { //custom thread name
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Gives names such as MessageTree-W-1, then MessageTree-W-2, which makes writer
                // threads identifiable in logs and thread dumps.
                String threadName = "MessageTree-W-" + mCount.getAndIncrement();
                Thread thread = new Thread(r, threadName);
                MessageLog.d(TAG,"Spawning ", threadName);
                return thread;
            }
        });
        // DiscardOldestPolicy removes the head of the queue (the oldest waiting task) and retries
        // submitting r; the override only adds a log line after that happens.
        mWriteExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                super.rejectedExecution(r, e);
                MessageLog.e(TAG, "rejectedExecution task");
            }
        });
        // Lets even the single core thread exit when idle, so the writer pool can shrink to zero
        // threads between bursts of work.
        mWriteExecutor.allowCoreThreadTimeOut(true);//set allow coreThread timeout

        // Same naming scheme as the writer factory, with the R prefix for reader threads.
        mReadExecutor.setThreadFactory(new ThreadFactory() { //custom thread name
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                String threadName = "MessageTree-R-" + mCount.getAndIncrement();
                Thread thread = new Thread(r, threadName);
                MessageLog.d(TAG,"Spawning ", threadName);
                return thread;
            }
        });
        // Same drop-oldest behaviour as the writer pool, so a flood of queries silently loses the
        // oldest pending queries rather than throwing.
        mReadExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                super.rejectedExecution(r, e);
                MessageLog.e(TAG, "rejectedExecution task");
            }
        });
        // Idle reader threads, core ones included, can time out, so the pool can drop to zero
        // threads when there are no queries.
        mReadExecutor.allowCoreThreadTimeOut(true);//set allow coreThread timeout
    }


    @Override
    public void setDelayInitCallback(DelayInitCallback callback) {
        // Read by initTree only once, on the first successful pass through its map step; setting
        // it after that has no effect on this instance.
        mDelayInitCallback = callback;
    }

    /**
     * Reports pending writes from either source: the counter covers calls whose pipelines have not
     * emitted yet, and the queue size covers tasks waiting for the writer thread. Any exception
     * from the queue lookup is logged and reported as false.
     */
    @Override
    public boolean hasWriteTask() {
        try {
            return mWriteTaskCount.get() > 0 || mWriteExecutor.getQueue().size() > 0;
        } catch (Exception e){
            MessageLog.e(TAG,e.toString());
        }
        return false;
    }


    /**
     * Emits true or false and never errors through onErrorReturn, because failures are mapped to
     * false before the write lock is released. The counter is incremented here at call time, so it
     * counts the init as pending even before the caller subscribes.
     */
    @Override
    public Observable<Boolean> initTree(String treeId) {
        final long startTime = System.currentTimeMillis();
        MessageLog.e(TAG, "call initTree");
        mWriteTaskCount.incrementAndGet();
        InitData treeData = new InitData(treeId);
        // Task type 1 with no parent package; InitData carries only the tree id.
        DataPackage<InitData> dataPackage = new DataPackage<>(null,
                new Task<InitData>(1,treeData), null, treeData);

        // with init block the write lock is taken before the delayed init callback, otherwise after it
        boolean initBlock = ModuleEntry.getInitBlock();
        // Both branches below apply exactly one LockWriteTransformer before TreeInitTransformer;
        // only its position relative to the callback map changes.
        Observable<DataPackage<InitData>> source = Observable.just(dataPackage);

        Observable<DataPackage<InitData>> initialized =
                (initBlock ?
                        source.compose(new LockTransfomerSet.LockWriteTransformer<DataPackage<InitData>>(lock)) :
                        source)
                        .map(new Function<DataPackage<InitData>, DataPackage<InitData>>() {
                            @Override
                            public DataPackage<InitData> apply(DataPackage<InitData> dataDataPackage) throws Exception {
                                // If onInit throws, mInitFlag stays false and the error flows to
                                // onErrorReturn, so the next initTree call runs the callback
                                // again.
                                if(!mInitFlag){
                                    if(mDelayInitCallback != null){
                                        mDelayInitCallback.onInit();
                                    }
                                    mInitFlag = true;
                                }
                                return dataDataPackage;
                            }
                        });

        // In the non-blocking mode the write lock is acquired only here, after the callback has
        // already run outside the lock.
        Observable<Boolean> observable =
                (!initBlock ?
                        initialized.compose(new LockTransfomerSet.LockWriteTransformer<DataPackage<InitData>>(lock)) :
                        initialized)
                        .compose(new TreeInitTransformer(mIdentifier))
                        .onErrorReturn(new Function<Throwable, Boolean>() {
                            // Reports the failure to the link monitor with code -3006 when a
                            // config exists for this identifier, logs it, and hands it to
                            // Developer.throwException in debug builds. It then submits an RT
                            // error and a count, and returns false so the unlock and stats steps
                            // below still run.
                            @Override
                            public Boolean apply(Throwable throwable) throws Exception {

                                UserConfigManger config = UserConfigManger.getInstance(mIdentifier);
                                if(config!=null) {
                                    config.getLinkMonitorProvider().monitorError(new MonitorErrorInfo(
                                            throwable.getMessage(),
                                            "-3006",
                                            "tree init", "",
                                            null
                                    ), "imConversation");
                                }

                                MessageLog.e(TAG,MessageLog.getStackTrace(throwable));
                                if(Env.isDebug()){
                                    Developer.throwException(throwable);
                                }

                                // The stack trace is serialized with JSON.toJSONString, so the map
                                // value is a quoted, escaped JSON string rather than the raw text.
                                String stackTrace = Log.getStackTraceString(throwable);
                                MsgRTExceptionInfo exceptionInfo = new MsgRTExceptionInfo();
                                exceptionInfo.setTraceId("MessageTree:initFailDetail");
                                exceptionInfo.setmErrCode(MsgErrorCode.MSG_ERR_TREE_INIT);
                                // Anonymous HashMap subclass with an instance initializer, sized
                                // for its single stackTrace entry.
                                exceptionInfo.setmExtParams(new HashMap<String,String>(1){
                                    {
                                        put("stackTrace", JSON.toJSONString(stackTrace));
                                    }
                                });
                                MessageMonitor.submitRTError(exceptionInfo);
                                MsgMonitor.commitCount("MessageTree","initFailDetail",stackTrace,1);
                                return false;
                            }
                        })
                        .compose(new LockTransfomerSet.UnlockWriteTransformer<Boolean>(lock))
                        .map(new Function<Boolean, Boolean>() {
                            @Override
                            public Boolean apply(Boolean value) throws Exception {
                                MessageLog.e(TAG,"initTree onNext: " + value);
                                Map<String,String> dimemsion = new HashMap<>(1);
                                // Dimension stat is "1" for success and "0" for failure;
                                // successCount and failCount are always complementary 1.0/0.0
                                // values.
                                dimemsion.put("stat",value?"1":"0");
                                Map<String,Double> measure = new HashMap<>(4);
                                if(value){
                                    measure.put("successCount",1.0);
                                    measure.put("failCount",0.0);
                                } else {
                                    measure.put("successCount",0.0);
                                    measure.put("failCount",1.0);
                                }
                                final long nowTime = System.currentTimeMillis();
                                // Measured from the call, not from subscription, so it includes
                                // time spent queued; for example, a call at 1000 ms emitting at
                                // 1250 ms records 250.0.
                                measure.put("processTime",(double)(nowTime-startTime));
                                MsgMonitor.commitStat("MessageTree","initStat",dimemsion,measure);

                                // Matches the increment at the top of initTree; it runs per
                                // emitted value, after the lock is released.
                                mWriteTaskCount.decrementAndGet();
                                return value;
                            }
                        })
                        .subscribeOn(Schedulers.from(mWriteExecutor));

        return observable;
    }

    /**
     * Locks, releases and unlocks in the same order as initTree, but any error simply becomes
     * false with no reporting, and the write counter is not touched.
     */
    @Override
    public Observable<Boolean> releaseTree(String treeId) {
        MessageLog.e(TAG,"call releaseTree");

        // An InitData with task type 2 serves as the release request; only the tree id matters to
        // it.
        BaseTreeData treeData = new InitData(treeId);
        DataPackage<BaseTreeData> dataPackage = new DataPackage<>(null,
                new Task<BaseTreeData>(2,treeData), null, treeData);

        Observable<Boolean> observable =
                Observable.just(dataPackage)
                        .compose(new LockTransfomerSet.LockWriteTransformer<DataPackage<BaseTreeData>>(lock))
                        .compose(new TreeReleaseTransformer(mIdentifier))
                        .onErrorReturnItem(false)
                        .compose(new LockTransfomerSet.UnlockWriteTransformer<Boolean>(lock))
                        .map(new Function<Boolean, Boolean>() {
                            @Override
                            public Boolean apply(Boolean value) throws Exception {
                                MessageLog.e(TAG,"releaseTree onNext: " + value);
                                return value;
                            }
                        })
                        .subscribeOn(Schedulers.from(mWriteExecutor));

        return observable;
    }

    /**
     * Runs one refresh per tree currently known to TreeManager, each carrying the same
     * changed-or-added list, under the read lock on the writer thread.
     */
    @Override
    @SuppressLint("CheckResult")
    public Observable<Boolean> refreshTreeWithDynamicData(List<DynamicData> changedOrAddDynamicDataList) {
        final long startTime = System.currentTimeMillis();
        MessageLog.e(TAG, "call refreshTreeWithDynamicData");
        // The matching decrement lives in doFinally, so it runs on completion, error or disposal,
        // not per emitted value.
        mWriteTaskCount.incrementAndGet();


        // defer postpones reading the tree list until subscription, on the writer thread, and a
        // null list yields an empty stream, so the pipeline completes without emitting.
        Observable<DataPackage<RefreshTreeData>> observable = Observable.defer(new Callable<ObservableSource<Tree>>() {
            @Override
            public ObservableSource<Tree> call() throws Exception {
                List<Tree> list = ModuleManager.getInstance().get(TreeManager.class,mIdentifier).getAllTree();
                if(list == null){
                    return Observable.empty();
                }
                return Observable.fromIterable(list);
            }
        }).map(new Function<Tree, DataPackage<RefreshTreeData>>() {
            @Override
            public DataPackage<RefreshTreeData> apply(Tree tree) throws Exception {
                // The second constructor argument is left null, and the dynamic data list is
                // attached through setList.
                RefreshTreeData treeData = new RefreshTreeData(tree.getTreeId(), null);
                treeData.setList(changedOrAddDynamicDataList);
                // Task type 1, the same code initTree uses, now paired with RefreshTreeData.
                DataPackage<RefreshTreeData> dataPackage = new DataPackage<>(null,
                        new Task<RefreshTreeData>(1, treeData), null, treeData);
                return dataPackage;
            }
        });

        // Takes the read lock for each per-tree package; the unlock step after onErrorReturn
        // releases it whether or not the refresh failed.
        return observable.compose(new LockTransfomerSet.LockReadTransformer<DataPackage<RefreshTreeData>>(lock))
                .compose(new TreeRefreshTransformer(mIdentifier))
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    // Unlike initTree's handler, this one does no link monitoring or RT error
                    // submission. It still logs under the initFailDetail point and returns false.
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        MessageLog.e(TAG,MessageLog.getStackTrace(throwable));
                        if(Env.isDebug()){
                            Developer.throwException(throwable);
                        }

                        String stackTrace = Log.getStackTraceString(throwable);
                        MsgMonitor.commitCount("MessageTree","initFailDetail",stackTrace,1);
                        return false;
                    }
                })
                .compose(new LockTransfomerSet.UnlockReadTransformer<Boolean>(lock))
                .map(new Function<Boolean, Boolean>() {
                    // Same success/failure measures as initTree, recorded under refreshStat with
                    // processTime counted from the call to this method.
                    @Override
                    public Boolean apply(Boolean value) throws Exception {
                        MessageLog.e(TAG,"refreshTree onNext: " + value);
                        Map<String,String> dimemsion = new HashMap<>(1);
                        dimemsion.put("stat",value?"1":"0");
                        Map<String,Double> measure = new HashMap<>(4);
                        if(value){
                            measure.put("successCount",1.0);
                            measure.put("failCount",0.0);
                        } else {
                            measure.put("successCount",0.0);
                            measure.put("failCount",1.0);
                        }
                        final long nowTime = System.currentTimeMillis();
                        measure.put("processTime",(double)(nowTime-startTime));
                        MsgMonitor.commitStat("MessageTree","refreshStat",dimemsion,measure);
                        return value;
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        mWriteTaskCount.decrementAndGet();
                    }
                })
                .subscribeOn(Schedulers.from(mWriteExecutor));
    }

    /**
     * Looks up one node under the read lock on the reader pool, fills its view map, and emits it.
     * Any failure, including a missing tree or node, ends up as an empty Observable rather than an
     * error.
     */
    @Override
    public Observable<ContentNode> fetch(String treeId,String targetNodeId) {
        MessageLog.e(TAG, "call fetch");
        BaseTreeData data = new BaseTreeData(treeId, targetNodeId);
        // Task type 104; the package carries the tree id and target node id for error messages and
        // the fallback below.
        Task<BaseTreeData> task = new Task<>(104,data);
        final DataPackage<BaseTreeData> requestDataPackage = new DataPackage<BaseTreeData>(null, task,
                null, data);
        return Observable.just(requestDataPackage)
                .compose(new LockTransfomerSet.LockReadTransformer<DataPackage<BaseTreeData>>(lock))
                .map(new Function<DataPackage<BaseTreeData>, DataPackage<ContentNode>>() {
                    @Override
                    public DataPackage<ContentNode> apply(DataPackage<BaseTreeData> partialResult) throws Exception {
                        // Resolved at execution time under the read lock, so a tree released
                        // concurrently is seen either fully present or absent.
                        Tree tree = ModuleManager.getInstance().get(TreeManager.class,mIdentifier).getTree(treeId);
                        if (tree == null) {
                            throw new NotFindTreeException("not find tree. treeId: " + partialResult);
                        }
                        ContentNode node = tree.getNode(targetNodeId);
                        if (node == null) {
                            throw new NotFindNodeException("not find node. nodeId: " + targetNodeId);
                        }
                        return new DataPackage<>(partialResult, node);
                    }
                })
                .onErrorReturn(new Function<Throwable, DataPackage<ContentNode>>() {
                    @Override
                    public DataPackage<ContentNode> apply(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, throwable);
                        if(Env.isDebug()){
                            Developer.throwException(throwable);
                        }
                        // Wraps a null node so the stream still reaches the unlock step and
                        // releases the read lock; whatever UnpackTransformer or fillViewMap then
                        // does with it is absorbed by onErrorResumeNext below.
                        return new DataPackage<>(requestDataPackage, null);
                    }
                })
                //unlock all result
                .compose(new LockTransfomerSet.UnlockReadTransformer<ContentNode>(lock))
                .compose(new UnpackTransformer<ContentNode>())
                .map(new Function<ContentNode, ContentNode>() {
                    @Override
                    public ContentNode apply(ContentNode node) throws Exception {
                        // Fills the view map after the lock is released, so the node is mutated
                        // outside the lock.
                        ContentNodeUtil.fillViewMap(node);
                        return node;
                    }
                })
                .map(new Function<ContentNode, ContentNode>() {
                    @Override
                    public ContentNode apply(ContentNode result) throws Exception {
                        MessageLog.e(TAG,"fetch onNext");
                        return result;
                    }
                })

                //return empty if found error
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends ContentNode>>() {
                    @Override
                    public ObservableSource<? extends ContentNode> apply(Throwable throwable) throws Exception {
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.from(mReadExecutor));
    }

    /**
     * Lists nodes under targetNodeId with task type 100. A failure inside the lock becomes an
     * empty list; after unlocking, hidden nodes are filtered out, view maps are built and the
     * result is sorted on the reader pool.
     */
    @Override
    public Observable<List<ContentNode>> list(String treeId,String targetNodeId) {
        MessageLog.e(TAG, "call list");
        ListData data = new ListData(treeId, targetNodeId);
        Task<ListData> task = new Task<>(100,data);
        final DataPackage<ListData> requestDataPackage = new DataPackage<>(null, task,
                null, data);
        return Observable.just(requestDataPackage)
                .compose(new LockTransfomerSet.LockReadTransformer<DataPackage<ListData>>(lock))
                .compose(new ListTransformer(mIdentifier))
                .onErrorReturn(new Function<Throwable, DataPackage<List<ContentNode>>>() {
                    @Override
                    public DataPackage<List<ContentNode>> apply(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, throwable);
                        if(Env.isDebug()){
                            Developer.throwException(throwable);
                        }
                        // An empty list rather than an error keeps the chain alive to the unlock
                        // step, so the read lock is always released.
                        List<ContentNode> result = new ArrayList<>();
                        return new DataPackage<List<ContentNode>>(requestDataPackage,result);
                    }
                })
                //unlock all result
                .compose(new LockTransfomerSet.UnlockReadTransformer<List<ContentNode>>(lock))
                .compose(new UnpackTransformer<List<ContentNode>>())
                .compose(new FilterHideNodeTransformer())
                .compose(new ListViewMapBuildTransformer(mIdentifier))
                .compose(new SortNodeTransformer())
                .map(new Function<List<ContentNode>, List<ContentNode>>() {
                    @Override
                    public List<ContentNode> apply(List<ContentNode> results) throws Exception {
                        MessageLog.e(TAG,"list onNext: listSize" + results.size());
                        return results;
                    }
                })
                .subscribeOn(Schedulers.from(mReadExecutor));
    }


    /**
     * Shares task type 100 with list, but ListBySQLTransformer selects the nodes using the given
     * SQL text instead of a parent node id. The post-processing is the same: hidden nodes are
     * filtered, view maps are built and results are sorted.
     */
    @Override
    public Observable<List<ContentNode>> listBySQL(String treeId,String sql) {
        MessageLog.e(TAG, "call listBySQL");
        ListBySQLData data = new ListBySQLData(treeId, sql);
        Task<ListBySQLData> task = new Task<>(100,data);
        final DataPackage<ListBySQLData> requestDataPackage = new DataPackage<>(null, task,
                null, data);
        return Observable.just(requestDataPackage)
                .compose(new LockTransfomerSet.LockReadTransformer<DataPackage<ListBySQLData>>(lock))
                .compose(new ListBySQLTransformer(mIdentifier))
                .onErrorReturn(new Function<Throwable, DataPackage<List<ContentNode>>>() {
                    @Override
                    public DataPackage<List<ContentNode>> apply(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, throwable);
                        if(Env.isDebug()){
                            Developer.throwException(throwable);
                        }
                        List<ContentNode> result = new ArrayList<>();
                        return new DataPackage<List<ContentNode>>(requestDataPackage,result);
                    }
                })
                //unlock all result
                .compose(new LockTransfomerSet.UnlockReadTransformer<List<ContentNode>>(lock))
                .compose(new UnpackTransformer<List<ContentNode>>())
                .compose(new FilterHideNodeTransformer())
                .compose(new ListViewMapBuildTransformer(mIdentifier))
                .compose(new SortNodeTransformer())
                .map(new Function<List<ContentNode>, List<ContentNode>>() {
                    @Override
                    public List<ContentNode> apply(List<ContentNode> results) throws Exception {
                        MessageLog.e(TAG,"list onNext: listSize" + results.size());
                        return results;
                    }
                })
                .subscribeOn(Schedulers.from(mReadExecutor));
    }

    /**
     * Lists every node of a tree with task type 105 and a null target node. Unlike list, it
     * applies neither hidden-node filtering nor sorting, only view-map building.
     */
    @Override
    public Observable<List<ContentNode>> listAll(String treeId) {
        MessageLog.e(TAG, "call list all");
        ListData data = new ListData(treeId, null);
        Task<ListData> task = new Task<>(105,data);
        final DataPackage<ListData> requestDataPackage = new DataPackage<>(null, task,
                null, data);
        return Observable.just(requestDataPackage)
                .compose(new LockTransfomerSet.LockReadTransformer<DataPackage<ListData>>(lock))
                .compose(new ListAllTransformer(mIdentifier))
                .onErrorReturn(new Function<Throwable, DataPackage<List<ContentNode>>>() {
                    @Override
                    public DataPackage<List<ContentNode>> apply(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, throwable);
                        if(Env.isDebug()){
                            Developer.throwException(throwable);
                        }
                        List<ContentNode> result = new ArrayList<>();
                        return new DataPackage<>(requestDataPackage,result);
                    }
                })
                //unlock all result
                .compose(new LockTransfomerSet.UnlockReadTransformer<List<ContentNode>>(lock))
                .compose(new UnpackTransformer<List<ContentNode>>())
                .compose(new ListViewMapBuildTransformer(mIdentifier))
                .map(new Function<List<ContentNode>, List<ContentNode>>() {
                    @Override
                    public List<ContentNode> apply(List<ContentNode> results) throws Exception {
                        MessageLog.e(TAG,"list onNext: listSize" + results.size());
                        return results;
                    }
                })
                .subscribeOn(Schedulers.from(mReadExecutor));
    }

    /**
     * Fire-and-forget: subscribes itself on the writer thread and checks existence, adds the node
     * and posts tree events, all under the shared lock's read side. A null node throws
     * NullPointerException from the log line, before the counter is touched.
     */
    @Override
    public void addNode(String treeId, ContentNode node) {
        MessageLog.e(TAG, "call addNode: one. treeId: " + treeId + " unique:" + node.getUniqueKey());
        mWriteTaskCount.incrementAndGet();
        BaseTreeData data = new AddNodeData(treeId, node);
        Task<BaseTreeData> task = new Task<>(101,data);
        // The payload is the node itself, while the task carries AddNodeData with type 101.
        final DataPackage<ContentNode> requestDataPackage = new DataPackage<ContentNode>(null, task, null, node);
        Observable.just(requestDataPackage)
                .compose(new LockTransfomerSet.LockReadTransformer<DataPackage<ContentNode>>(lock))
                .compose(new CheckNodeExistTransformer(mIdentifier))
                .compose(new AddNodeTransformer(mIdentifier))
                .compose(new TreeEventPostTransformer(mIdentifier))
                .onErrorReturn(new Function<Throwable, DataPackage<List<NodeChanged>>>() {
                    @Override
                    public DataPackage<List<NodeChanged>> apply(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, throwable.toString());
                        if(Env.isDebug()){
                            Developer.throwException(throwable);
                        }
                        // An empty change list keeps the chain alive to the unlock step, so the
                        // lock is released even when the add fails.
                        List<NodeChanged> result = new ArrayList<>();
                        return new DataPackage<>(requestDataPackage, result);
                    }
                })
                .compose(new LockTransfomerSet.UnlockReadTransformer<List<NodeChanged>>(lock))
                .subscribeOn(Schedulers.from(mWriteExecutor))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mWriteTaskCount.decrementAndGet();
                    }
                });
    }

    @Override
    public void notifyDynamicDataAdd(List<DynamicData> dynamicData) {
        MessageLog.e(TAG, "call notifyDynamicDataAdd: batch");
        for(DynamicData data : dynamicData){
            notifyDynamicDataAdd(data);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void notifyDynamicDataAdd(final DynamicData dynamicData) {
        MessageLog.e(TAG, "call notifyDynamicDataAdd: one, uniqueKey: "+ dynamicData.getUniqueKey());
        allTree().flatMap(new Function<List<Tree>, ObservableSource<Tree>>() {
            @Override
            public ObservableSource<Tree> apply(List<Tree> trees) throws Exception {
                return Observable.fromIterable(trees);
            }
        })
        .map(new Function<Tree, ContentNode>() {
            @Override
            public ContentNode apply(Tree tree) throws Exception {
                // The id is requested once per tree with the same unique key, so what each tree
                // receives depends on NodeIdAllocator.
                String nodeId = ModuleManager.getInstance().get(NodeIdAllocator.class,mIdentifier).requestId(dynamicData.getUniqueKey());
                JSONObject jsonData = new JSONObject();
                // Marks the node as dynamic: its data string serializes to {"dynamic":1}.
                jsonData.put("dynamic", 1);

                // The parent argument is null, and the attached tree id set next tells the
                // subscriber which tree the node goes into.
                ContentNode node = new NodeImpl(nodeId, null, dynamicData.getType(), jsonData.toJSONString(), dynamicData.getUniqueKey(),dynamicData.getObject());
                node.setAttachTreeId(tree.getTreeId());
                return node;
            }
        })
        .subscribeOn(Schedulers.from(mWriteExecutor))
        .subscribe(new Consumer<ContentNode>() {
            @Override
            public void accept(ContentNode contentNode) throws Exception {
                // Runs on the writer thread and calls addNode, which increments the counter and
                // queues its own write pipeline.
                addNode(contentNode.getAttachTreeId(),contentNode);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
                if(Env.isDebug()){
                    Developer.throwException(throwable);
                }
            }
        });
    }

    @Override
    public void removeNode(String treeId, String nodeId) {

    }

    @Override
    public void removeNode(String treeId, List<String> nodeIds) {
        for(String nodeId : nodeIds){
            removeNode(treeId,nodeId);
        }
    }

    /**
     * Removes one node by id through RemoveNodeTransformer and posts the resulting tree events,
     * following the same pattern as addNode: read lock, error turned into an empty change list,
     * unlock, counter decremented per emission.
     */
    @Override
    public void notifyNodeRemoved(String treeId, String nodeId) {
        MessageLog.e(TAG, "call notifyNodeRemoved: one, nodeId: " + nodeId);
        mWriteTaskCount.incrementAndGet();
        BaseTreeData data = new RemoveNodeData(treeId,nodeId);
        Task<RemoveNodeData> task = new Task<>(102,(RemoveNodeData)data);
        // Uses the three-argument DataPackage constructor with the node id as the payload, with
        // task type 102 and RemoveNodeData.
        final DataPackage<String> requestDataPackage = new DataPackage<String>(null, task, nodeId);
        Observable.just(requestDataPackage)
                .compose(new LockTransfomerSet.LockReadTransformer<DataPackage<String>>(lock))
                .compose(new RemoveNodeTransformer(mIdentifier))
                .compose(new TreeEventPostTransformer(mIdentifier))
                .onErrorReturn(new Function<Throwable, DataPackage<List<NodeChanged>>>() {
                    @Override
                    public DataPackage<List<NodeChanged>> apply(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, throwable);
                        if(Env.isDebug()){
                            Developer.throwException(throwable);
                        }
                        List<NodeChanged> result = new ArrayList<>();
                        return new DataPackage<>(requestDataPackage,result);
                    }
                })
                .compose(new LockTransfomerSet.UnlockReadTransformer<List<NodeChanged>>(lock))
                .subscribeOn(Schedulers.from(mWriteExecutor))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mWriteTaskCount.decrementAndGet();
                    }
                });
    }


    @Override
    public void notifyNodeRemoved(String treeId, List<String> nodeIds) {

    }

    @Override
    public void notifyDynamicDataRemoved(List<String> uniqueKeys) {
        MessageLog.e(TAG, "call notifyDynamicDataRemoved: batch");
        for(String uniqueKey : uniqueKeys){
            notifyDynamicDataRemoved(uniqueKey);
        }
    }


    @Override
    @SuppressLint("CheckResult")
    public void notifyDynamicDataRemoved(final String uniqueKey) {
        MessageLog.e(TAG, "call notifyDynamicDataRemoved: one, uniqueKey: " + uniqueKey);
        allTree().flatMap(new Function<List<Tree>, ObservableSource<Tree>>() {
            @Override
            public ObservableSource<Tree> apply(List<Tree> trees) throws Exception {
                return Observable.fromIterable(trees);
            }
        })
        .map(new Function<Tree, ContentNode>() {
            @Override
            public ContentNode apply(Tree tree) throws Exception {
                ContentNode linkNode = tree.getLinkNode(uniqueKey);
                // A link node with a null id counts as missing as well, since notifyNodeRemoved
                // needs an id.
                if (linkNode == null || linkNode.getNodeId() == null) {
                    throw new NotFindNodeException("notifyDynamicDataRemoved: not find node");
                }
                linkNode.setAttachTreeId(tree.getTreeId());
                return linkNode;
            }
        })
        .subscribeOn(Schedulers.from(mWriteExecutor))
        .subscribe(new Consumer<ContentNode>() {
            @Override
            public void accept(ContentNode contentNode) throws Exception {
                notifyNodeRemoved(contentNode.getAttachTreeId(),contentNode.getNodeId());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable);
                if(Env.isDebug()){
                    Developer.throwException(throwable);
                }
            }
        });
    }

    /**
     * Pairs ids and objects by index, for example ids [a, b] with objects [x, y] gives (a, x) then
     * (b, y). A null list or a size mismatch makes the call return without doing anything.
     */
    @Override
    public void notifyNodeChanged(String treeId, List<String> nodeIds, List<Object> obj) {
        MessageLog.e(TAG, "call notifyNodeChanged: batch");
        if(nodeIds == null || obj == null) return;
        if(nodeIds.size() != obj.size()) return;
        for(int i = 0; i < nodeIds.size(); i++){
            notifyNodeChanged(treeId,nodeIds.get(i), obj.get(i));
        }
    }


    /**
     * Updates one node with a new object through ChangeNodeTransformer and posts events, with the
     * same lock, fallback and counter pattern as addNode and notifyNodeRemoved.
     */
    @Override
    public void notifyNodeChanged(String treeId, String nodeId, Object obj) {
        MessageLog.e(TAG, "call notifyNodeChanged: one, nodeId: " + nodeId + " treeId: " + treeId);
        mWriteTaskCount.incrementAndGet();
        BaseTreeData data = new ChangeNodeData(treeId,nodeId);
        ((ChangeNodeData)data).setObject(obj);

        // Task type 103; the ChangeNodeData carries the tree and node ids plus the new object,
        // which is also the package payload.
        Task<ChangeNodeData> task = new Task<>(103,(ChangeNodeData)data);
        final DataPackage<Object> requestDataPackage = new DataPackage<Object>(null, task, null, obj);
        Observable.just(requestDataPackage)
                .compose(new LockTransfomerSet.LockReadTransformer<DataPackage<Object>>(lock))
                .compose(new ChangeNodeTransformer(mIdentifier))
                .compose(new TreeEventPostTransformer(mIdentifier))
                .onErrorReturn(new Function<Throwable, DataPackage<List<NodeChanged>>>() {
                    @Override
                    public DataPackage<List<NodeChanged>> apply(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, throwable);
                        if(Env.isDebug()){
                            Developer.throwException(throwable);
                        }
                        List<NodeChanged> result = new ArrayList<>();
                        return new DataPackage<>(requestDataPackage,result);
                    }
                })
                .compose(new LockTransfomerSet.UnlockReadTransformer<List<NodeChanged>>(lock))
                .subscribeOn(Schedulers.from(mWriteExecutor))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mWriteTaskCount.decrementAndGet();
                    }
                });
    }

    @Override
    public void notifyDynamicDataChanged(List<DynamicData> dynamicDataList) {
        MessageLog.e(TAG, "call notifyDynamicDataChanged: batch");
        if(dynamicDataList == null || dynamicDataList.isEmpty()) return;
        for (int i = 0;i < dynamicDataList.size(); i++) {
            notifyDynamicDataChanged(dynamicDataList.get(i));
        }
    }


    @Override
    @SuppressLint("CheckResult")
    public void notifyDynamicDataChanged(final DynamicData dynamicData) {
        MessageLog.e(TAG, "call notifyDynamicDataChanged: one, uniqueKey: " + dynamicData.getUniqueKey());
        allTree().flatMap(new Function<List<Tree>, ObservableSource<Tree>>() {
            @Override
            public ObservableSource<Tree> apply(List<Tree> trees) throws Exception {
                return Observable.fromIterable(trees);
            }
        })
        .map(new Function<Tree, ContentNode>() {
            @Override
            public ContentNode apply(Tree tree) throws Exception {
                ContentNode linkNode = tree.getLinkNode(dynamicData.getUniqueKey());
                if (linkNode == null || linkNode.getNodeId() == null) {
                    // Throwing ends the tree sequence, so trees after the first one missing the
                    // key are not updated by this call.
                    throw new NotFindNodeException("notifyDynamicDataChanged: not find node, uniqueKey: "
                            + dynamicData.getUniqueKey());
                }
                linkNode.setAttachTreeId(tree.getTreeId());
                return linkNode;
            }
        })
        .subscribeOn(Schedulers.from(mWriteExecutor))
        .subscribe(new Consumer<ContentNode>() {
            @Override
            public void accept(ContentNode contentNode) throws Exception {
                notifyNodeChanged(contentNode.getAttachTreeId(),contentNode.getNodeId(),dynamicData.getObject());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
                if(Env.isDebug()){
                    Developer.throwException(throwable);
                }
                // The fallback calls notifyDynamicDataAdd, which walks every tree again and adds
                // the data to all of them, including trees whose node was already changed above.
                if(throwable instanceof NotFindNodeException){
                    notifyDynamicDataAdd(dynamicData);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void customUpdateTask(Task<? extends BaseTreeData> task){
        MessageLog.e(TAG,"call customUpdateTask");
        customTask((Task<? extends BaseTreeData>) task).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG,throwable);
            }
        });
    }

    /**
     * Finds the target node's type and hands the task to the NodeAdapter registered for that type,
     * returning the adapter's Observable. The lookup takes no tree lock and has no scheduler, so
     * it runs on whichever thread subscribes.
     */
    @Override
    public <T> Observable<T> customTask(Task<? extends BaseTreeData> task) {
        MessageLog.e(TAG, "call customTask, taskType: " + task.getType());
        Observable<String> observable = Observable.just(task)
                .map(new Function<Task<? extends BaseTreeData>, String>() {
                    @Override
                    public String apply(Task<? extends BaseTreeData> task) throws Exception {
                        // Both ids come from the task's data; a missing tree or node ends the
                        // stream with an error before any adapter is consulted.
                        String nodeId = task.getData().getTargetNodeId();
                        String treeId = task.getData().getTreeId();
                        Tree tree = ModuleManager.getInstance().get(TreeManager.class, mIdentifier).getTree(treeId);
                        if (tree == null) {
                            throw new NotFindTreeException(nodeId);
                        }
                        ContentNode node = tree.getNode(nodeId);
                        if (node == null) {
                            throw new NotFindNodeException("[customTask]nodeId: " + nodeId);
                        }
                        return node.getType();
                    }
                });

        return observable.flatMap(new Function<String, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(String nodeType) throws Exception {
                // Adapters are chosen by node type string, so nodes of different types in one tree
                // can handle the same task type differently.
                NodeAdapter nodeAdapter = ModuleManager.getInstance()
                        .get(NodeAdapterManager.class, mIdentifier).getNodeDataAdapter(nodeType);
                return nodeAdapter.customTask((Task<BaseTreeData>)task);
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void customUpdateTemplateTask(final String uniqueKey, final int taskType, final TreeDataTemplate template) {
        MessageLog.e(TAG, "call customUpdateTemplateTask");
        customTemplateTask(uniqueKey,taskType,template).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable);
            }
        });
    }

    /**
     * For every tree, resolves the unique key to its linked node, builds task data from the
     * template with that tree and node id, and delegates to the adapter for the node's type. A
     * node type with no adapter contributes nothing, and a tree without the key ends the sequence
     * with NotFindNodeException.
     */
    @SuppressLint("CheckResult")
    @Override
    public <T> Observable<T> customTemplateTask(final String uniqueKey, final int taskType, final TreeDataTemplate treeDataTemplate) {
        MessageLog.e(TAG, "call customTemplateTask, taskType: " + taskType);
        return allTree().flatMap(new Function<List<Tree>, ObservableSource<Tree>>() {
            @Override
            public ObservableSource<Tree> apply(List<Tree> trees) throws Exception {
                return Observable.fromIterable(trees);
            }
        })
        .map(new Function<Tree, ContentNode>() {
            @Override
            public ContentNode apply(Tree tree) throws Exception {
                ContentNode linkNode = tree.getLinkNode(uniqueKey);
                if (linkNode == null || linkNode.getNodeId() == null) {
                    throw new NotFindNodeException("notifyDynamicDataChanged: not find node");
                }
                linkNode.setAttachTreeId(tree.getTreeId());
                return linkNode;
            }
        })
        .flatMap(new Function<ContentNode, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(ContentNode contentNode) throws Exception {
                final NodeAdapter nodeAdapter = ModuleManager.getInstance()
                        .get(NodeAdapterManager.class, mIdentifier).getNodeDataAdapter(contentNode.getType());
                // The template's make receives the tree id and node id, so a single template
                // yields correctly targeted data for each tree.
                Task<BaseTreeData> task = new Task<>(taskType, treeDataTemplate
                        .make(contentNode.getAttachTreeId(),contentNode.getNodeId()));
                if (nodeAdapter != null)
                    return nodeAdapter.customTask(task);
                return Observable.empty();
            }
        });
    }

    /**
     * Lists the children of the task's target node through list, which runs on the reader pool,
     * and maps each child to a new Task of the same type aimed at that child.
     */
    @Override
    public void customUpdateBatchTask(Task<? extends BaseTreeData> task) {
        MessageLog.e(TAG, "call customUpdateBatchTask");
        BaseTreeData anyTask = task.getData();
        final String targetNodeId = anyTask.getTargetNodeId();
        final String treeId = anyTask.getTreeId();
        list(treeId,targetNodeId).flatMap(new Function<List<ContentNode>, ObservableSource<Task<? extends BaseTreeData>>>() {
            @Override
            public ObservableSource<Task<? extends BaseTreeData>> apply(List<ContentNode> contentNodes) throws Exception {
                return Observable.fromIterable(contentNodes).map(new Function<ContentNode, Task<? extends BaseTreeData>>() {
                    @Override
                    public Task<? extends BaseTreeData> apply(ContentNode contentNode) throws Exception {
                        // The new data keeps the original tree id and swaps in the child's node
                        // id, for example target P with children c1 and c2 gives tasks for c1 and
                        // c2.
                        BaseTreeData data = new BaseTreeData(treeId,contentNode.getNodeId());
                        Task<BaseTreeData> task2 = new Task<>(task.getType(),data);
                        return task2;
                    }
                });
            }
        }).subscribe();
    }

    /**
     * Delegates to the TreeEventManager registered for this identifier; treeId, filter and level
     * are passed through unchanged.
     */
    @Override
    public Observable<TreeEvent> eventBus(String treeId, String filter, int level) {
        return ModuleManager.getInstance().get(TreeEventManager.class,mIdentifier).toObservable(treeId,filter,level);
    }

    /**
     * Reads the tree list at subscription time, on whichever scheduler the caller applies. If
     * TreeManager returns null, RxJava 2's map turns it into an error rather than an empty stream.
     */
    private Observable<List<Tree>> allTree(){
        return Observable.just(mIdentifier)
                .map(new Function<String, List<Tree>>() {
                    @Override
                    public List<Tree> apply(String identifier) throws Exception {
                        return ModuleManager.getInstance()
                                .get(TreeManager.class,identifier).getAllTree();
                    }
                });
    }

}
