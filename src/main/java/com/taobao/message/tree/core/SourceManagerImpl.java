/*
 * Starts dynamic data sources in parallel and blocks the caller until each has responded or five
 * seconds pass. For each requested key it enables the adapter's events and subscribes to its
 * Observable on the io scheduler. Emissions are collected into a per-source map keyed by unique
 * key. The latch counts a source down once, at its first emission, error or completion. After
 * waiting, finishFlag is set so that later emissions go to the adapter's timeoutHandle. The
 * per-source maps are then merged into one list. releaseSource only disables events on the named
 * adapters.
 */
package com.taobao.message.tree.core;

import android.annotation.SuppressLint;

import com.taobao.message.UserConfigManger;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.Developer;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SourceManagerImpl implements SourceManager{
    private static final String TAG = "SourceManager";

    private String mIdentifier;

    /**
     * initAllSource and releaseAllSource copy the key set before use, so the loops work on a
     * snapshot.
     */
    private Map<String, SourceAdapter> mAdapterMap = new HashMap<>();

    public SourceManagerImpl(String identifier){
        mIdentifier = identifier;
    }

    @Override
    public void registerSourceAdapter(String key, SourceAdapter sourceAdapter) {
        mAdapterMap.put(key, sourceAdapter);
    }

    @Override
    public void unregisterSourceAdapter(String key) {
        mAdapterMap.remove(key);
    }

    @Override
    public List<DynamicData> initAllSource() {
        return initSource(new ArrayList<>(mAdapterMap.keySet()));
    }

    @Override
    @SuppressLint("CheckResult")
    public List<DynamicData> initSource(List<String> list) {
        List<DynamicData> finishData = new ArrayList<>();
        // Only the calling thread writes this outer map. The inner maps are concurrent because
        // subscriber threads write into them.
        final Map<String, Map<String, DynamicData>> dataMap = new HashMap<>(8);
        if (list == null) {
            return finishData;
        }
        // One count per requested key. An empty list gives a zero latch, so await returns at once.
        final CountDownLatch countDownLatch = new CountDownLatch(list.size());
        //超时、全部返回都触发但只能触发一次。
        final AtomicBoolean finishFlag = new AtomicBoolean(false);
        final long startTime = System.currentTimeMillis();
        for(String key:list) {
            final String sourceName = key;
            //注意里面的value也是线程安全的map。
            final Map<String, DynamicData> sourceDynamicData = new ConcurrentHashMap<>(8);
            dataMap.put(sourceName,sourceDynamicData);
            final SourceAdapter adapter = mAdapterMap.get(sourceName);
            if(adapter != null) {
                adapter.enableEvent(true);
                // Ensures each source counts down only once. Without it, a source that emits and
                // then completes would count down twice and end the wait before a slower source
                // replied.
                final AtomicBoolean sourceFinishFlag = new AtomicBoolean(false);
                adapter.getContentNode().subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<List<DynamicData>>() {
                        @Override
                        public void accept(List<DynamicData> dynamicDataList) throws Exception {
                            // An empty list adds nothing but still counts as the source's
                            // response.
                            if (!dynamicDataList.isEmpty()) {
                                //超时部分，通过回调返回数据
                                if (finishFlag.get()) {
                                    adapter.timeoutHandle(dynamicDataList);
                                } else {
                                    for (DynamicData dynamicData : dynamicDataList) {
                                       // Entries with a null unique key are dropped, and a later
                                       // entry with the same key replaces an earlier one. Each
                                       // source has its own map, so two sources can contribute the
                                       // same key.
                                       if(dynamicData.getUniqueKey() != null) {
                                           sourceDynamicData.put(dynamicData.getUniqueKey(), dynamicData);
                                       }
                                    }
                                }
                            }
                            if (sourceFinishFlag.compareAndSet(false, true)) {
                                long costTime = System.currentTimeMillis() - startTime;
                                MessageLog.e(TAG, "onData. initTime: [" + sourceName + "]" + costTime);
                                countDownLatch.countDown();
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            //取数据失败，debug模式下抛异常
                            MessageLog.e(TAG,throwable.toString());
                            if (Env.isDebug()) {
                                Developer.throwException(throwable);
                            }
                            long costTime = System.currentTimeMillis() - startTime;
                            if (sourceFinishFlag.compareAndSet(false, true)) {
                                MessageLog.e(TAG, "error. initTime: [" + sourceName + "]" + costTime);
                                countDownLatch.countDown();
                            }
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            long costTime = System.currentTimeMillis() - startTime;
                            if (sourceFinishFlag.compareAndSet(false, true)) {
                                MessageLog.e(TAG, "compile. initTime: [" + sourceName + "]" + costTime);
                                countDownLatch.countDown();
                            }
                        }
                    });
            }else{
                final String finalKey = sourceName;
                //debug模式下，如果没有SourceAdapter
                if (Env.isDebug()) {
                    // In debug mode a missing adapter throws out of initSource; otherwise its
                    // count is released at once so it does not hold the wait.
                    throw new RuntimeException("Not find TreeSourceAdapter! " + finalKey);
                }
                countDownLatch.countDown();
            }

        }
        MessageLog.e(TAG, "wait. current count: " + countDownLatch.getCount());

        try{
            //超时设置5秒
            countDownLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            MessageLog.e(TAG, e);
            if(UserConfigManger.getInstance(mIdentifier).getLinkMonitorProvider()!=null)
            {
                MonitorErrorInfo errorInfo =new MonitorErrorInfo("-2002", " tree load con time out 5s ", " tree init ", "",null); //加载数据卡片5秒超时
                UserConfigManger.getInstance(mIdentifier).getLinkMonitorProvider().monitorError(errorInfo, "imConversation");
            }
        }
        // From here on, new emissions go to timeoutHandle instead of the maps.
        finishFlag.set(true);
        MessageLog.e(TAG, "finish Flag: true");

        //合并数据
        for(Map<String, DynamicData> subMap : dataMap.values()){
            finishData.addAll(subMap.values());
        }
        MessageLog.e(TAG, "finish Size: " + finishData.size());

        return finishData;
    }

    @Override
    public void releaseAllSource() {
        releaseSource(new ArrayList<>(mAdapterMap.keySet()));
    }

    @Override
    public void releaseSource(List<String> list) {
        // Only events are switched off; initSource keeps no subscriptions, so none are disposed
        // here.
        for(String key:list) {
            SourceAdapter adapter = mAdapterMap.get(key);
            if (adapter != null) {
                adapter.enableEvent(false);
            }
        }
    }
}
