/*
 * Hook chained by ListDataProvider around adds and updates, and started and stopped with it.
 */
package com.taobao.message.kit.dataprovider;

import java.util.List;

public interface IDataProviderHook<T> {

    List<T> hookBeforeDataHandle(List<T> data, CallContext context);

    List<T> hookAfterDataHandle(ListDataProvider listDataProvider);

    void onStart();

    void onStop();

}
