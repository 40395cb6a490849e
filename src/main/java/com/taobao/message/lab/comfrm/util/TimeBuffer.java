package com.taobao.message.lab.comfrm.util;

import android.os.Handler;
import android.os.Looper;

import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the items produced within a time window and hands them on together (on the main
 * thread) once it closes, merged by the merge function. With a fixed window it closes the given
 * time after its first item; otherwise each new item opens it again (the last request waits the
 * full time).
 */
public class TimeBuffer<T> {

    /** Folds a new item into the items gathered so far. */
    public interface MergeFunction<T> {
        List<T> merge(List<T> buffered, T item);
    }

    /** Keeps only the newest item. */
    public static class LastItemMergeFunction<T> implements MergeFunction<T> {
        @Override
        public List<T> merge(List<T> buffered, T item) {
            List<T> result = new ArrayList<>(1);
            result.add(item);
            return result;
        }
    }

    private final boolean fixedWindow;
    private final long windowMs;
    private final MergeFunction<T> mergeFunction;
    private final DataCallback<List<T>> callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> buffered = new ArrayList<>();
    private final Runnable flush = new Runnable() {
        @Override
        public void run() {
            List<T> items;
            synchronized (TimeBuffer.this) {
                items = buffered;
                buffered = new ArrayList<>();
            }
            if (!items.isEmpty()) {
                callback.onData(items);
            }
        }
    };

    public TimeBuffer(boolean fixedWindow, long windowMs, MergeFunction<T> mergeFunction, DataCallback<List<T>> callback) {
        this.fixedWindow = fixedWindow;
        this.windowMs = windowMs;
        this.mergeFunction = mergeFunction;
        this.callback = callback;
    }

    public void produce(T item) {
        boolean first;
        synchronized (this) {
            first = buffered.isEmpty();
            buffered = mergeFunction.merge(buffered, item);
        }
        if (!fixedWindow) {
            handler.removeCallbacks(flush);
            handler.postDelayed(flush, windowMs);
        } else if (first) {
            handler.postDelayed(flush, windowMs);
        }
    }
}
