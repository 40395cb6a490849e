/*
 * Replaces each DataPackage with its payload, so later steps work on the data alone.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.exception.EmptyPackageException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class UnpackTransformer<T> implements ObservableTransformer<DataPackage<T>, T> {
    @Override
    public ObservableSource<T> apply(Observable<DataPackage<T>> upstream) {
        return upstream.map(new Function<DataPackage<T>, T>() {
            @Override
            public T apply(DataPackage<T> dataPackage) throws Exception {
                // A null payload throws EmptyPackageException naming the task type, which ends the
                // stream with an error instead of emitting null; RxJava's map rejects null results
                // anyway.
                if (dataPackage.getData() == null) {
                    throw new EmptyPackageException("taskType: " + dataPackage.getTask().getType());
                }
                return dataPackage.getData();
            }
        });
    }
}
