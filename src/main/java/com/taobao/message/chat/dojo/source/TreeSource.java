/*
 * Feeds a refreshed tree node of the current account to the framework and records a tracing stage.
 * use() stores its params and asks the facade to refresh the node, and the model pipe subscription
 * made in subscribe() dispatches each result as a full updateOriginal action. After each dispatch,
 * a span stage with the list size is recorded when the params from the latest use() are non-empty.
 * On a pipe error the subscription is dropped and subscribe runs again with the same dispatcher.
 */
package com.taobao.message.chat.dojo.source;

import android.annotation.SuppressLint;

import com.taobao.message.chat.compat.tree.TreeQueuyFacade;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.Command;
import com.taobao.message.lab.comfrm.inner2.Source;
import com.taobao.message.lab.comfrm.support.UserIdentifier;
import com.taobao.taobao.message.track.SpanTracer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class TreeSource implements Source<TreeQueuyFacade.TreeQueryResult>, UserIdentifier {

    private String identifier;
    private Disposable disposable = null;
    private final TreeQueuyFacade treeQueuyFacade;
    /**
     * Params from the latest use() call, read by the pipe consumer for tracing; while still null
     * or empty, no stage is recorded.
     */
    private Map<String,Object> mProps;

    public TreeSource(){
        treeQueuyFacade = new TreeQueuyFacade();
    }
    @Override
    public void subscribe(final ActionDispatcher actionDispatcher) {
        disposable = treeQueuyFacade.modelPipe().subscribe(new Consumer<TreeQueuyFacade.TreeQueryResult>() {
            @Override
            public void accept(TreeQueuyFacade.TreeQueryResult treeQueryResult) throws Exception {
                Action action = new Action.Build("action.frm.std.updateOriginal").data(treeQueryResult).build();
                // A null list counts as size 0 for both the log and the tracing stage.
                int size = treeQueryResult.list == null ? 0 : treeQueryResult.list.size();
                MessageLog.e("TreeSource", "list|" + size);
                actionDispatcher.dispatch(action);
                if(!CollectionUtil.isEmpty(mProps)) {
                    // The stage carries a size key/value pair taken from the list just dispatched.
                    SpanTracer.onStageIndex(mProps, 2, new String[]{"size", String.valueOf(size)});
                }
            }
        },new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // resubscribe after an error
                if (disposable != null) {
                    disposable.dispose();
                }
                // The new subscription replaces disposable, so a later dispose() ends the latest
                // one.
                subscribe(actionDispatcher);
            }
        });
    }

    @Override
    public void dispose() {
        if(disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void use(Command command, Map<String, Object> map, ActionDispatcher actionDispatcher) {
        mProps = map;
        // nodeId defaults to list; the refresh uses whatever identifier() last stored.
        String nodeId = ValueUtil.getString(map,"nodeId", "list");
        treeQueuyFacade.refresh(identifier,nodeId);
    }

    @Override
    public void identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public TreeQueuyFacade.TreeQueryResult updateOriginalData(Action action, TreeQueuyFacade.TreeQueryResult originalData) {
        return originalData;
    }
}
