/*
 * Serves the open-API call registered as "dataAPI.online.get" by doing a one-shot fetch of online
 * status. It checks the JSON parameters and turns the optional "ids" array into a list of strings.
 * It then obtains the relation-online facade for the given source and the account user id, and
 * relays the fetched map to the caller's IObserver. Stream errors reach the caller as a
 * CallException that carries the stack-trace text.
 */
package com.taobao.message.bizfriend.online;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.relation.tb_relation_online.IRelationOnlineFacade;
import com.taobao.relation.tb_relation_online.RelationOnlineFacade;
import com.taobao.relation.tb_relation_online.data.RelationOnlineModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.online.get")
public class RelationOnlineFetcherCall implements ICall<Map<String, RelationOnlineModel>> {

    @Override
    public void call(String s, JSONObject jsonObject, Map<String, Object> map, @NonNull final IObserver<Map<String, RelationOnlineModel>> iObserver) {
        // Both keys must be present, though a key mapped to null still passes containsKey; if
        // either is missing the caller gets "params is invalid" and nothing is fetched.
        if (jsonObject.containsKey("identifier") && jsonObject.containsKey("source")) {
            String identifier = ValueUtil.getString(jsonObject, "identifier");
            String source = ValueUtil.getString(jsonObject, "source");
            JSONArray ids = jsonObject.getJSONArray("ids");
            // Stays null when "ids" is absent or empty, and that null later selects fetchAll.
            List<String> fetchTargetIds = null;
            if (!CollectionUtil.isEmpty(ids)) {
                fetchTargetIds = new ArrayList<>();
                for(int i = 0; i < ids.size(); i++) {
                    fetchTargetIds.add(ids.getString(i));
                }
            }
            // The facade is looked up by source plus the user id resolved from identifier, and the
            // result may be null.
            IRelationOnlineFacade relationOnlineFacade = RelationOnlineFacade.obtain(source, AccountContainer.getUserId(identifier), Env.getApplication());
            // Relays each emission, error and completion to iObserver; onSubscribe ignores the
            // Disposable, so this code cannot cancel the fetch.
            Observer<Map<String, RelationOnlineModel>> observer = new Observer<Map<String, RelationOnlineModel>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Map<String, RelationOnlineModel> relationOnlineModelMap) {
                    iObserver.onNext(relationOnlineModelMap);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    iObserver.onError(new CallException(Log.getStackTraceString(e)));
                }

                @Override
                public void onComplete() {
                    iObserver.onComplete();
                }
            };
            // A null facade reports "service is null" and returns before any subscription, so the
            // observer built above is never used.
            if (relationOnlineFacade == null) {
                iObserver.onError(new CallException("service is null"));
                return;
            }
            // For example, "ids": ["a","b"] calls fetch(["a","b"]), while a missing or empty "ids"
            // calls fetchAll().
            if (CollectionUtil.isEmpty(fetchTargetIds)) {
                relationOnlineFacade.fetchAll().subscribe(observer);
            } else {
                relationOnlineFacade.fetch(fetchTargetIds).subscribe(observer);
            }
        } else {
            iObserver.onError(new CallException("params is invalid"));
        }
    }
}
