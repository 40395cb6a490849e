// Stand-in for com.taobao.android.mediapick.BaseDataSource (the outside media-pick library): the
// media list a pick client shows. The client that takes it fetches it off the main thread; the
// observers hear of the new list on the main thread.
package com.taobao.android.mediapick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.mediapick.media.Media;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class BaseDataSource {

    public interface Observer {
        void onDataChanged();
    }

    private static final Executor FETCHER = Executors.newSingleThreadExecutor();

    private final int mMediaType;
    private final List<Observer> mObservers = new CopyOnWriteArrayList<>();
    private Context mContext;
    private volatile List<? extends Media> mData;

    /** mediaType 0 images and videos, 1 images, 2 videos. */
    public BaseDataSource(int mediaType) {
        mMediaType = mediaType;
    }

    protected abstract List<? extends Media> onFetchData();

    public List<? extends Media> getData() {
        return mData;
    }

    public void addObsever(Observer observer) {
        mObservers.add(observer);
    }

    public Context getContext() {
        return mContext;
    }

    public int getMediaType() {
        return mMediaType;
    }

    void fetch(Context context) {
        mContext = context;
        Handler main = new Handler(Looper.getMainLooper());
        FETCHER.execute(() -> {
            List<? extends Media> data = onFetchData();
            main.post(() -> {
                mData = data;
                for (Observer observer : mObservers) {
                    observer.onDataChanged();
                }
            });
        });
    }
}
