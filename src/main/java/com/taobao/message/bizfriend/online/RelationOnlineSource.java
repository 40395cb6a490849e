/*
 * Feeds online status into a framework Source by merging every facade emission into one shared
 * JSONObject and dispatching "action.frm.std.updateOriginal" with a clone of it. subscribe
 * registers a long-lived subscription under TAG, use runs a one-time fetchAll, and dispose
 * unsubscribes TAG. Each method obtains the facade again from SOURCE and the user id of
 * identifier. For that reason identifier(...) must be called before subscribe, use or dispose.
 * When the facade is null, each of these methods does nothing and reports no error.
 */
package com.taobao.message.bizfriend.online;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.Command;
import com.taobao.message.lab.comfrm.inner2.Source;
import com.taobao.message.lab.comfrm.support.UserIdentifier;
import com.taobao.relation.tb_relation_online.IRelationOnlineFacade;
import com.taobao.relation.tb_relation_online.RelationOnlineFacade;
import com.taobao.relation.tb_relation_online.data.RelationOnlineModel;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class RelationOnlineSource implements Source, UserIdentifier {

    /**
     * Serves as both the log tag and the subscription tag, so the names used by subscribe and
     * dispose's unSubscribe match.
     */
    private static String TAG = "RelationOnlineSource";
    /**
     * Source name passed to RelationOnlineFacade.obtain in every method.
     */
    private static String SOURCE = "MC";
    /**
     * Null until identifier(...) is called; it is resolved to a user id on every facade lookup.
     */
    private String identifier;

    /**
     * Shared by both subscribe and use and never cleared, so it accumulates entries; a later value
     * for the same key replaces the earlier one.
     */
    private final JSONObject mData = new JSONObject();

    @Override
    public void subscribe(final ActionDispatcher actionDispatcher) {
        IRelationOnlineFacade relationOnlineFacade = RelationOnlineFacade.obtain(SOURCE, AccountContainer.getUserId(this.identifier), Env.getApplication());
        if (relationOnlineFacade != null) {
            relationOnlineFacade.subscribe(TAG).subscribe(new Consumer<Map<String, RelationOnlineModel>>() {
                @Override
                public void accept(Map<String, RelationOnlineModel> stringMemberRoleCardMap) throws Exception {
                    // For example, a first emission with key a and a later one with key b lead to
                    // a dispatched action holding both a and b.
                    mData.putAll(stringMemberRoleCardMap);
                    // Dispatches a clone rather than mData itself, so the action gets its own
                    // object while mData keeps changing with later emissions.
                    Action action = new Action.Build("action.frm.std.updateOriginal").data(mData.clone()).build();
                    actionDispatcher.dispatch(action);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Errors are only logged, and no action is dispatched.
                    MessageLog.e(TAG, Log.getStackTraceString(throwable));
                }
            }, new io.reactivex.functions.Action() {
                @Override
                public void run() throws Exception {

                }
            });
        }
    }

    @Override
    public void dispose() {
        // The Disposable returned by subscribe is not kept, so ending updates depends on
        // unSubscribe with the same TAG.
        IRelationOnlineFacade relationOnlineFacade = RelationOnlineFacade.obtain(SOURCE, AccountContainer.getUserId(this.identifier), Env.getApplication());
        if (relationOnlineFacade != null) {
            relationOnlineFacade.unSubscribe(TAG);
        }
    }

    @Override
    public void use(Command command, Map map, final ActionDispatcher actionDispatcher) {
        // Ignores command and map and fetches everything once. The result goes through the same
        // merge-and-dispatch path as subscribe.
        IRelationOnlineFacade relationOnlineFacade = RelationOnlineFacade.obtain(SOURCE, AccountContainer.getUserId(this.identifier), Env.getApplication());
        if (relationOnlineFacade != null) {
            relationOnlineFacade.fetchAll().subscribe(new Consumer<Map<String, RelationOnlineModel>>() {
                @Override
                public void accept(Map<String, RelationOnlineModel> stringMemberRoleCardMap) throws Exception {
                    mData.putAll(stringMemberRoleCardMap);
                    Action action = new Action.Build("action.frm.std.updateOriginal").data(mData.clone()).build();
                    actionDispatcher.dispatch(action);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MessageLog.e(TAG, Log.getStackTraceString(throwable));
                }
            }, new io.reactivex.functions.Action() {
                @Override
                public void run() throws Exception {

                }
            });
        }
    }

    @Override
    public void identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public Object updateOriginalData(Action action, Object o) {
        // Returns null whatever the action and data.
        return null;
    }
}
