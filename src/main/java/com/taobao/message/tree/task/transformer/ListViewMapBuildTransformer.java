/*
 * Fills the view map of every node in each emitted list and re-emits that list.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ContentNodeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.List;

public class ListViewMapBuildTransformer extends BaseMutilUserObject implements ObservableTransformer<List<ContentNode>, List<ContentNode>> {

    public ListViewMapBuildTransformer(String name) {
        super(name);
    }

    @Override
    public ObservableSource<List<ContentNode>> apply(Observable<List<ContentNode>> upstream) {
        return upstream.map(new Function<List<ContentNode>, List<ContentNode>>() {
            @Override
            public List<ContentNode> apply(List<ContentNode> nodes) throws Exception {
                // The nodes are changed in place and the same list instance is returned, so
                // downstream stages see the filled maps.
                ContentNodeUtil.fillViewMap(nodes);
                return nodes;
            }
        });
    }
}
