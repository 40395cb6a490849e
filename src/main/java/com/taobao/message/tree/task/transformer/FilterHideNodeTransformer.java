/*
 * Drops hidden nodes from each emitted list and emits a new list of the remaining nodes. It holds
 * no identifier and looks up no tree.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.util.ContentNodeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

public class FilterHideNodeTransformer implements ObservableTransformer<List<ContentNode>, List<ContentNode>> {
    @Override
    public ObservableSource<List<ContentNode>> apply(Observable<List<ContentNode>> upstream) {
        // The inner observable emits exactly one list per input list, so each output matches one
        // input; an empty input list yields an empty list.
        return upstream.flatMap(new Function<List<ContentNode>, ObservableSource<List<ContentNode>>>() {
            @Override
            public ObservableSource<List<ContentNode>> apply(List<ContentNode> contentNodes) throws Exception {
                // fromIterable walks the list synchronously, so the kept nodes stay in their
                // original order.
                return Observable.fromIterable(contentNodes).filter(new Predicate<ContentNode>() {
                    @Override
                    public boolean test(ContentNode contentNode) throws Exception {
                        // A node is kept only when ContentNodeUtil does not report it as hidden.
                        if (ContentNodeUtil.isHide(contentNode)) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                }).toList().toObservable();
            }
        });
    }
}
