/*
 * Exposes one tree node of the current account to the framework. subscribe() attaches to the
 * facade's model pipe and turns every emitted TreeQueryResult into a full updateOriginal action.
 * use() only asks the facade for a single node, and the result arrives through the pipe, so
 * subscribe needs to run first for it to be dispatched. updateOriginalData returns the held state
 * unchanged.
 */
package com.taobao.message.chat.dojo.source;

import com.taobao.message.chat.compat.tree.TreeQueuyFacade;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.Command;
import com.taobao.message.lab.comfrm.inner2.Source;
import com.taobao.message.lab.comfrm.support.UserIdentifier;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class TreeNodeSource implements Source<TreeQueuyFacade.TreeQueryResult>, UserIdentifier {

    /**
     * One facade per source instance; use() and the pipe subscription both go through it.
     */
    private final TreeQueuyFacade treeQueuyFacade;
    private String identifier;
    private Disposable disposable = null;

    public TreeNodeSource(){
        treeQueuyFacade = new TreeQueuyFacade();
    }
    @Override
    public void subscribe(final ActionDispatcher actionDispatcher) {
        disposable = treeQueuyFacade.modelPipe().subscribe(new Consumer<TreeQueuyFacade.TreeQueryResult>() {
            @Override
            public void accept(TreeQueuyFacade.TreeQueryResult treeQueryResult) throws Exception {
                Action action = new Action.Build("action.frm.std.updateOriginal").data(treeQueryResult).build();
                // Logs the list size, counting a null list as 0.
                MessageLog.e("TreeSource", "list|" + (treeQueryResult.list == null ? 0 : treeQueryResult.list.size()));
                actionDispatcher.dispatch(action);

            }
        });
    }

    @Override
    public void dispose() {
        // The subscription is disposed only while it is still active.
        if(disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }
    }

    @Override
    public void use(Command command, Map<String, Object> map, ActionDispatcher actionDispatcher) {
        // nodeId defaults to list when the params lack it; the query uses whatever identifier()
        // last stored.
        String nodeId = ValueUtil.getString(map,"nodeId", "list");
        treeQueuyFacade.singleNode(identifier,nodeId);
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
