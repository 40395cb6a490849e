/*
 * Drives a time-windowed message list for one user through LiveData keys. windowStart and
 * windowEnd bound the window. Each change to windowEnd makes the switchMap in getWindowMessages
 * rerun the DAO query with the current windowStart, and latestTime drives getOlderMessages the
 * same way. refresh sets the window from the user's summary, and loadMore removes the lower bound
 * to page backwards. Key updates are applied on the main thread, as setValue requires.
 */
package com.taobao.live4anchor.aiAgent.db.messageWithUser;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.taobao.live4anchor.aiAgent.db.AIDataBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * 消息与用户信息仓库，负责管理消息与用户信息的加载和查询。
 */
public class MessageWithUserRepository extends ViewModel {

    private MessageWithUserDao dao;

    private String userId;

    private LiveData<List<MessageWithUser>> windowMessages;
    private LiveData<List<MessageWithUser>> olderMessages;

    /**
     * Limit passed to window queries. loadMore treats a list of exactly this size as a full page.
     */
    private int pageSize = 20;
    // 最新消息时间戳
    private MutableLiveData<Long> latestTime = new MutableLiveData<>();
    // 时间窗口最新时间戳
    private MutableLiveData<Long> windowEnd = new MutableLiveData<>();
    // 时间窗口最老时间戳
    private MutableLiveData<Long> windowStart = new MutableLiveData<>();

    public MessageWithUserRepository(String userId) {
        this.userId = userId;
        this.dao = AIDataBase.getInstance().messageWithUserDao();

        // Seeds latestTime asynchronously, so getOlderMessages has a key once the summary query
        // finishes.
        loadLatestTime();
    }

    private MessageSummary2 fetchSummary() throws Exception {
        return dao.querySummary(userId);
    }

    /**
     * 根据userId查询最新的消息时间戳，将窗口终点设置为最新的消息时间戳，会触发自动查询。
     *
     * @param handler 接收最新消息时间戳以及消息数量
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void refresh(BiConsumer<Long, Integer> handler) {
        // The summary is read on an io thread and handled on the main thread, because the handlers
        // call setValue.
        Single.fromCallable(() -> fetchSummary())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(summary -> applySummary(handler, summary)
                        , e -> applySummaryError(handler, e));
    }

    private void applySummary(BiConsumer<Long, Integer> handler, MessageSummary2 summary) throws Exception {
        if (summary != null) {
            // 1200000 ms is 20 minutes. If the newest message is under 20 minutes old, the window
            // covers the 20 minutes up to it and ends 1 ms after it. For example, with timestamp =
            // now - 5 min, start = now - 25 min and end = timestamp + 1. Otherwise the window is
            // the last 20 minutes up to now.
            if (System.currentTimeMillis() - summary.timestamp < 1200000L) {
                // windowStart is set before windowEnd because setting windowEnd can synchronously
                // trigger queryWindow, which reads windowStart.
                windowStart.setValue(summary.timestamp - 1200000L);
                windowEnd.setValue(summary.timestamp + 1);
            } else {
                windowStart.setValue(System.currentTimeMillis() - 1200000L);
                windowEnd.setValue(System.currentTimeMillis());
            }
            handler.accept(summary.timestamp, summary.count);
        } else {
            windowStart.setValue(System.currentTimeMillis() - 1200000L);
            windowEnd.setValue(System.currentTimeMillis());

            // With no summary, the handler receives a null timestamp and a count of 0.
            handler.accept(null, 0);
        }
    }

    private void applySummaryError(BiConsumer<Long, Integer> handler, Throwable e) throws Exception {
        // When the summary query fails, the window covers only the last minute (60000 ms) instead
        // of 20 minutes.
        windowStart.setValue(System.currentTimeMillis() - 60000L);
        windowEnd.setValue(System.currentTimeMillis());

        handler.accept(null, 0);
    }

    /**
     * 消息列表，包括窗口内的消息。
     *
     * @return 消息列表。
     */
    public LiveData<List<MessageWithUser>> getWindowMessages() {
        if (windowMessages == null) {
            // Created once. switchMap drops the previous DAO LiveData each time windowEnd changes.
            windowMessages = Transformations.switchMap(windowEnd, timestamp -> queryWindow(timestamp));
        }
        return windowMessages;
    }

    /**
     * 查询窗口内的消息，会自动根据window key (最新的消息时间戳）触发。
     *
     * @param timestamp 当前窗口的最新时间戳，消息的最旧时间戳由 windowStart 决定。
     * @return 消息列表。
     */
    private LiveData<List<MessageWithUser>> queryWindow(Long timestamp) {
        if(timestamp != null) {
            // windowStart.getValue() is unboxed to long here, so windowStart must hold a value
            // before windowEnd becomes non-null. Each method here that sets windowEnd sets
            // windowStart first.
            return dao.queryWindowMessages(userId, timestamp, windowStart.getValue(), pageSize);
        } else {
            // A null key yields a LiveData with no value, so observers receive no list at all.
            return new MutableLiveData<>();
        }
    }

    /**
     * 按最新消息时间戳查询的消息列表。
     */
    public LiveData<List<MessageWithUser>> getOlderMessages() {
        if (olderMessages == null) {
            // Re-queried each time latestTime is set, which happens through loadLatestTime.
            olderMessages = Transformations.switchMap(latestTime, timestamp -> queryOlder(timestamp));
        }
        return olderMessages;
    }

    private LiveData<List<MessageWithUser>> queryOlder(Long timestamp) {
        if(timestamp != null) {
            return dao.queryOlderMessages(userId, timestamp);
        } else {
            return new MutableLiveData<>();
        }
    }

    /**
     * 加载更多历史消息：窗口起点置为0；若当前页已满，则以当前页最后一条消息的时间戳作为新的窗口终点。
     *
     * @return 当前页是否已满。
     */
    public boolean loadMore() {
        // A full page means more messages may lie further back. The timestamp of item pageSize - 1
        // becomes the new window end, and windowStart 0 removes the lower bound.
        if (windowMessages.getValue() != null && windowMessages.getValue().size() == pageSize) {
            long locMinTimestamp = windowMessages.getValue().get(pageSize - 1).message.timestamp;
            windowStart.setValue(0L);
            windowEnd.setValue(locMinTimestamp);
            return true;
        } else {
            windowStart.setValue(0L);
            // Setting windowEnd to its current value still notifies observers, so the window query
            // reruns with windowStart now at 0.
            windowEnd.setValue(windowEnd.getValue());
            return false;
        }
    }

    public void loadLatestTime() {
        Single.fromCallable(() -> fetchLatestSummary())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> applyLatest(result)
                        , e -> applyLatestError(e));
    }

    private MessageSummary2 fetchLatestSummary() throws Exception {
        return dao.querySummary(userId);
    }

    private void applyLatest(MessageSummary2 result) throws Exception {
        if(result != null) {
            // latestTime receives the newest message timestamp, or the current time when there is
            // no summary or the query fails.
            latestTime.setValue(result.timestamp);
        } else {
            latestTime.setValue(System.currentTimeMillis());
        }
    }

    private void applyLatestError(Throwable e) throws Exception {
        latestTime.setValue(System.currentTimeMillis());
    }
}
