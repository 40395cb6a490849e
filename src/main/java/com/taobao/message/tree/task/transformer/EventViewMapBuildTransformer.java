/*
 * Fills view maps on the node list of each tree event in place and passes the same event object
 * on.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ContentNodeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class EventViewMapBuildTransformer extends BaseMutilUserObject implements ObservableTransformer<TreeEvent, TreeEvent> {

    /**
     * Uses the base class's no-argument constructor instead of passing a name.
     */
    public EventViewMapBuildTransformer() {
    }

    public EventViewMapBuildTransformer(String name) {
        super(name);
    }

    @Override
    public ObservableSource<TreeEvent> apply(Observable<TreeEvent> upstream) {
        return upstream.map(new Function<TreeEvent, TreeEvent>() {
            @Override
            public TreeEvent apply(TreeEvent event) throws Exception {
                // An event with a null node list passes through untouched.
                if (event.getNodeList() != null) {
                    ContentNodeUtil.fillViewMap(event.getNodeList());
                }
                return event;
            }
        });
    }
}
