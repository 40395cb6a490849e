/*
 * Buffers client events per event name and uploads them in batches, running the work of all
 * dispatchers on one shared static executor. publish pushes an event into a serialized subject.
 * Each subscribe call attaches a pipeline that keeps one name and hands each event to action,
 * which buffers it, may persist it, and uploads once a time or count window is reached. The time
 * window is measured from the per-name last dispatch time in DispatcherHistory. A successful
 * upload removes the uploaded snapshot from the buffer and, for stable strategies, from the
 * repository.
 */
package com.taobao.message.eventengine.core;

import com.alibaba.fastjson.JSON;
import com.taobao.message.eventengine.event.EventRepository;
import com.taobao.message.eventengine.event.EventRepositoryImpl;
import com.taobao.message.eventengine.report.UploadManager;
import com.taobao.message.kit.apmmonitor.toolbox.RandomUtil;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.threadpool.SaturativeExecutor;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EventDispatcher {

    private static final String TAG = "EventDispatcher";
    private static final int QUEUE_CAPACITY = 4096;
    /**
     * Shared by every instance. The static block names its threads MessageEvent-N and lets idle
     * core threads exit. On rejection it drops the oldest queued task and retries the new one, so
     * under overload older dispatch work is lost rather than new work.
     */
    private static SaturativeExecutor mDispatchExecutor = new SaturativeExecutor(1, 1, QUEUE_CAPACITY);

    /**
     * Serialized, so publish may be called from several threads while subscribers still receive
     * events one at a time.
     */
    private Subject<Object> mPublish;
    /**
     * Pending, not yet confirmed events per event name, seeded from the repository the first time
     * a name reaches action.
     */
    private Map<String, List<ClientEvent>> mBuffer;
    private UploadManager mUploadManager;

    private DispatcherHistory mDispatcherHistory;
    private EventRepository mEventRepository;
    private String mIdentifier;

    private CompositeDisposable mCompositeDisposable;
    static {
        mDispatchExecutor.setThreadFactory(new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                String threadName = "MessageEvent-" + mCount.getAndIncrement();
                Thread thread = new Thread(r, threadName);
                MessageLog.d(TAG, new Object[] {"Spawning ", threadName});
                return thread;
            }
        });
        mDispatchExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy() {
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                super.rejectedExecution(r, e);
                MessageLog.e(TAG, new Object[] {"rejectedExecution task"});
            }
        });
        mDispatchExecutor.allowCoreThreadTimeOut(true);
    }

    public EventDispatcher(String identifier) {
        mPublish = PublishSubject.create().toSerialized();
        mCompositeDisposable = new CompositeDisposable();
        mIdentifier = identifier;
        mEventRepository = new EventRepositoryImpl(mIdentifier);
        mBuffer = new HashMap<>();
        mDispatcherHistory = new DispatcherHistory();
        mUploadManager = new UploadManager(identifier);
    }

    public void publish(final ClientEvent event) {
        mPublish.onNext(event);
    }

    public void subscribe(final String eventName, final Strategy strategy) {
        // Each call adds its own pipeline, so subscribing twice to one name runs action twice per
        // event. Events move onto the dispatch executor before filtering, and each is wrapped as a
        // one-item list.
        mCompositeDisposable.add(mPublish
            .observeOn(Schedulers.from(mDispatchExecutor))
            .ofType(ClientEvent.class)
            .filter(new Predicate<ClientEvent>() {
                @Override
                public boolean test(ClientEvent clientEvent) throws Exception {
                    return TextUtils.equals(eventName, clientEvent.getEventName());
                }
            })
            .map(new Function<ClientEvent, List<ClientEvent>>() {
                @Override
                public List<ClientEvent> apply(ClientEvent clientEvent) throws Exception {
                    return Collections.singletonList(clientEvent);
                } })
            .subscribe(new Consumer<List<ClientEvent>>() {
                @Override
                public void accept(List<ClientEvent> events) throws Exception {
                    action(eventName, strategy, events);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MessageLog.e(TAG, throwable.toString());
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    MessageLog.e(TAG, "completed");
                }
            }));

        // With the config flag at its default of "1", a one-shot timer fires 6 seconds plus a
        // RandomUtil delay after subscribing. It runs action with an empty list, so buffered or
        // stored events can be flushed even when no new event arrives.
        if ("1".equals(ConfigCenterManager.getContainerConfig("engineUploadCold", "1"))) {
            mCompositeDisposable.add(Observable.timer(RandomUtil.getRandomNumberInRange(6 * 1000) + 6 * 1000, TimeUnit.MILLISECONDS,
                    Schedulers.from(mDispatchExecutor))
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            action(eventName, strategy, new ArrayList<ClientEvent>());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MessageLog.e(TAG, "error|" + eventName + "|" + throwable.toString());
                        }
                    }));
        }
    }

    /**
     * Runs on the dispatch executor, both for delivered events and for the cold-start timer, so
     * eventList may be empty.
     */
    private void action(final String eventName, final Strategy strategy, final List<ClientEvent> eventList) {
        if (Env.isDebug()) {
            MessageLog.d(TAG, new Object[]{"AcionEvent|", eventName, "|", eventList.size(), "|",
                    JSON.toJSONString(eventList), "|", JSON.toJSONString(strategy)});
        } else {
            MessageLog.e(TAG, new Object[]{"AcionEvent|", eventName, "|", eventList.size(), "|", JSON.toJSONString(strategy)});
        }
        // Direct commits skip buffering, persistence and the dispatch window: the given list is
        // uploaded at once and the outcome is only logged.
        if (strategy instanceof DirectCommitStrategy) {
            mCompositeDisposable.add(mUploadManager.upload(eventList)
                    .subscribe(new Consumer<List<ClientEvent>>() {
                        @Override
                        public void accept(List<ClientEvent> clientEvents) {
                            if (Env.isDebug()) {
                                MessageLog.d(TAG, new Object[]{"UploadSuccess|", eventName, "|",
                                        clientEvents.size(), "|", JSON.toJSONString(clientEvents)});
                            } else {
                                MessageLog.e(TAG, new Object[]{"UploadSuccess|", eventName, "|",
                                        clientEvents.size()});
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MessageLog.e(TAG, "UploadError|" + throwable.toString());
                        }
                    }));
            return;
        }
        // Stable strategies persist incoming events before buffering, so they outlive a process
        // kill until an upload succeeds.
        if (strategy.stable) {
            if (mEventRepository != null) mEventRepository.save(eventList);
        }

        final List<ClientEvent> events;
        //初始化存储中存在的消息,这部分消息在进程被kill后可能遗留
        if (!mBuffer.containsKey(eventName)) {
            // getSortedEvent takes no event name, so every name's buffer is seeded from the same
            // stored events. For a stable strategy the incoming list, just passed to save, is left
            // out of the seed; a non-stable strategy appends it.
            List<ClientEvent> sortedEvents = mEventRepository.getSortedEvent();
            if (sortedEvents == null) sortedEvents = new ArrayList<>();
            events = sortedEvents;
            if (!strategy.stable) events.addAll(eventList);
            mBuffer.put(eventName, events);
        } else {
            events = mBuffer.get(eventName);
            events.addAll(eventList);
        }
        // A start time of 0 means no dispatch was ever recorded for this name. The window starts
        // now and the events wait in the buffer for a later call.
        long startTime = mDispatcherHistory.getDispatchTime(eventName);
        long endTime = TimeStamp.getCurrentTimeStamp();
        if (startTime == 0) {
            mDispatcherHistory.saveDispatchTime(eventName, endTime);
            return;
        }
        //达到时间窗口或数量窗口时上报
        if (endTime - startTime >= strategy.bufferTime || (events.size() >= strategy.bufferCount)){
            if (Env.isDebug()) {
                MessageLog.d(TAG, new Object[]{"Upload|", eventName, "|", events.size(), "|",
                    JSON.toJSONString(events)});
            } else {
                MessageLog.e(TAG, new Object[]{"Upload|", eventName, "|", eventList.size()});
            }
            // The window restarts before the upload result is known, so a failed upload leaves its
            // events buffered until a later window closes.
            mDispatcherHistory.saveDispatchTime(eventName, endTime);
            List<ClientEvent> uploadEvents = new ArrayList<>();
            // Events without the key pass straight through. For each key value only the event with
            // the greatest eventTime is kept, and ties go to the later one in the list. Example:
            // key values 7@10, 7@20 and 9@5 upload as 7@20 and 9@5, after all unkeyed events and
            // in HashMap order.
            if (strategy.mergeTopicKey != null) {
                //对于复用topic,仅上报当前最新状态
                Map<Object, ClientEvent> cache = new HashMap<>();
                for (ClientEvent event : events) {
                    if (event.getExt() != null && event.getExt().containsKey(strategy.mergeTopicKey)) {
                        Object value = event.getExt().get(strategy.mergeTopicKey);
                        ClientEvent old = cache.get(value);
                        if (old == null || event.getEventTime() >= old.getEventTime()) {
                            cache.put(value, event);
                        }
                    } else {
                        uploadEvents.add(event);
                    }
                }
                uploadEvents.addAll(cache.values());

            } else {
                uploadEvents.addAll(events);
            }
            if (Env.isDebug()) {
                MessageLog.d(TAG, new Object[]{"Upload|", eventName, "|", uploadEvents.size(), "|",
                        JSON.toJSONString(uploadEvents)});
            } else {
                MessageLog.e(TAG, new Object[]{"Upload|", eventName, "|", uploadEvents.size()});
            }
            // uploadEvents is empty only when the buffer is empty, since merging keeps one event
            // per key value, so this skips empty batches.
            if (uploadEvents.isEmpty()) return;
            // The whole buffer as of this upload is removed on success, including events merged
            // away, so superseded states are not sent later.
            final List<ClientEvent> finalList = new ArrayList<>(events);
            // The result is handled on the dispatch executor, like every other touch of mBuffer.
            mCompositeDisposable.add(mUploadManager.upload(uploadEvents).observeOn(Schedulers.from(mDispatchExecutor)).subscribe(new Consumer<List<ClientEvent>>() {
                @Override
                public void accept(List<ClientEvent> uploadEvents) {
                    if (Env.isDebug()) {
                        MessageLog.d(TAG, new Object[]{"UploadSuccess|", eventName, "|", uploadEvents.size(), "|",
                            JSON.toJSONString(uploadEvents)});
                    } else {
                        MessageLog.e(TAG, new Object[]{"UploadSuccess|", eventName, "|", uploadEvents.size()});
                    }
                    //upload success
                    if (!uploadEvents.isEmpty()) {
                        //remove uploaded
                        List<ClientEvent> events = mBuffer.get(eventName);
                        if (events != null) {
                            // ClientEvent does not override equals, so removeAll drops exactly the
                            // snapshot's instances and keeps events appended after it.
                            events.removeAll(finalList);
                        }
                        if (strategy.stable) {
                            mEventRepository.remove(finalList);
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MessageLog.e(TAG, "UploadError|" + throwable.toString());
                 }
            }));
         }
    }

    /**
     * Disposes every pipeline, timer and pending upload added so far. Under RxJava, anything added
     * to the container afterwards is disposed immediately.
     */
    public void shotdown() {
        mCompositeDisposable.dispose();
    }

    public void dispatchNow() {

    }

    /**
     * Per-subscription buffering settings. bufferTime is compared with differences of
     * TimeStamp.getCurrentTimeStamp values and bufferCount with the buffered list size.
     * mergeTopicKey names the ext key used to keep only the latest event per value; null turns
     * merging off.
     */
    public static class Strategy {
        //窗口大小（时间）
        public long bufferTime = 0;
        //窗口大小（数量）
        public long bufferCount = 100;
        //是否通过DB保证不丢失
        public boolean stable = false;
        public String mergeTopicKey = null;
    }

    /**
     * Marker type that action checks first, uploading at once and ignoring the inherited window,
     * stable and merge settings.
     */
    public final static class DirectCommitStrategy extends Strategy {

    }
}
