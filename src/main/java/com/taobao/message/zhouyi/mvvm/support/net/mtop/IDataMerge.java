package com.taobao.message.zhouyi.mvvm.support.net.mtop;

/** Merges a loaded page into the data already held (loadMore), in place. */
public interface IDataMerge {

    void merge(Object data, Object page);
}
