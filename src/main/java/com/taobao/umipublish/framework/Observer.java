package com.taobao.umipublish.framework;

/** Subscribes to a LiveData: called on the main thread with each change. */
public interface Observer<T> {
    void onChanged(ChangeInfo<T> changeInfo);
}
