/*
 * Serves the open-API call registered as "dataAPI.online.subscribe" by registering a subscription
 * on the relation-online facade under a caller-supplied tag. It requires "identifier", "tag" and
 * "source", and optionally takes "ids" to narrow the subscription. It resolves the facade from the
 * source and the account user id, and relays every emission, error and completion to the caller's
 * IObserver. Nothing here unsubscribes the tag.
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

@Call(name = "dataAPI.online.subscribe")
public class RelationOnlineSubscribeCall implements ICall<Map<String, RelationOnlineModel>> {
    @Override
    public void call(String s, JSONObject jsonObject, Map<String, Object> map, @NonNull final IObserver<Map<String, RelationOnlineModel>> iObserver) {
        // All three keys must be present; otherwise the caller gets "params is invalid" and no
        // subscription is made.
        if (jsonObject.containsKey("identifier") && jsonObject.containsKey("tag") && jsonObject.containsKey("source")) {
            String identifier = ValueUtil.getString(jsonObject, "identifier");
            String tag = ValueUtil.getString(jsonObject, "tag");
            String source = ValueUtil.getString(jsonObject, "source");
            JSONArray ids = jsonObject.getJSONArray("ids");
            // Stays null when "ids" is missing or empty, which selects a subscription over all
            // targets.
            List<String> fetchTargetIds = null;
            if (!CollectionUtil.isEmpty(ids)) {
                fetchTargetIds = new ArrayList<>();
                for(int i = 0; i < ids.size(); i++) {
                    fetchTargetIds.add(ids.getString(i));
                }
            }
            // May return null, which is checked only after the observer is built.
            IRelationOnlineFacade relationOnlineFacade = RelationOnlineFacade.obtain(source, AccountContainer.getUserId(identifier), Env.getApplication());
            // Errors are wrapped with the stack-trace text, and the Disposable is ignored, so this
            // code cannot cancel the subscription.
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
            // Reports "service is null" and returns before any subscription.
            if (relationOnlineFacade == null) {
                iObserver.onError(new CallException("service is null"));
                return;
            }
            // For example, tag "t" with "ids": ["a"] calls subscribe("t", ["a"]), while a missing
            // or empty "ids" calls subscribe("t").
            if (CollectionUtil.isEmpty(fetchTargetIds)) {
                relationOnlineFacade.subscribe(tag).subscribe(observer);
            } else {
                relationOnlineFacade.subscribe(tag, fetchTargetIds).subscribe(observer);
            }
        } else {
            iObserver.onError(new CallException("params is invalid"));
        }
    }
}
