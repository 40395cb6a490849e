/*
 * Passes data packages holding lists of content nodes through unchanged.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.DataPackage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.List;

public class GroupByTypeTransformer implements ObservableTransformer<DataPackage<List<ContentNode>>,DataPackage<List<ContentNode>>> {
    @Override
    public ObservableSource<DataPackage<List<ContentNode>>> apply(Observable<DataPackage<List<ContentNode>>> upstream) {
        // The stream is returned as is, so every package and its list reach downstream with no
        // regrouping or reordering.
        return upstream;
    }
}
