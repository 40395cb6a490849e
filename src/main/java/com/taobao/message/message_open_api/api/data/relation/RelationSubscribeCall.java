/*
 * Serves "dataAPI.relation.subscribe" by connecting relation events to the caller's observer. call
 * checks the event key first, then that identifier and data source are non-empty, and reports
 * either failure through onError before anything is subscribed. It subscribes a
 * RelationEventObserver to the facade's relation service. If an AppRelationService exists for the
 * same identifier and data source, it also registers a listener that forwards List payloads as
 * SubscribeEvents. Subscription state lives in instance fields, so unsubscribe must be called on
 * the same instance that handled call.
 */
package com.taobao.message.message_open_api.api.data.relation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelationService;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.constant.RelationConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.RelationEventObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.relation.subscribe")
public class RelationSubscribeCall implements ISubscribeCall<SubscribeEvent<List>> {
    /**
     * Maps "event.data.relation.*" names to RelationConstant events; "update" and "black" both map
     * to EVENT_RELATION_UPDATE, so the map is many-to-one.
     */
    private static Map<String, String> mCompatMapping = new HashMap<>();
    static {
        mCompatMapping.put("event.data.relation.arrive", RelationConstant.Event.EVENT_RELATION_ADD);
        mCompatMapping.put("event.data.relation.delete", RelationConstant.Event.EVENT_RELATION_DELETE);
        mCompatMapping.put("event.data.relation.update", RelationConstant.Event.EVENT_RELATION_UPDATE);
        mCompatMapping.put("event.data.relation.black", RelationConstant.Event.EVENT_RELATION_UPDATE);
        mCompatMapping.put("event.data.relation.appArrive", RelationConstant.Event.EVENT_APP_RELATION_ADD);
        mCompatMapping.put("event.data.relation.appDelete", RelationConstant.Event.EVENT_APP_RELATION_DELETE);
        mCompatMapping.put("event.data.relation.appUpdate", RelationConstant.Event.EVENT_APP_RELATION_UPDATE);
    }

    private RelationEventObserver mEventObserver;
    private AppRelationService mAppRelationService;
    private EventListener mAppEventListener;

    @Override
    public void call(String apiPath, JSONObject param, Map<String, Object> context,
                     final IObserver<SubscribeEvent<List>> observer) {
        // The key is checked before JSBaseParams.obtain, so a missing key is reported even when
        // the other parameters are valid.
        final String key = param.getString("key");
        if (TextUtils.isEmpty(key)) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            return;
        }
        final JSBaseParams params = JSBaseParams.obtain(param);
        // Unlike the search calls, this also requires a non-empty dataSource, which obtain never
        // fills in by itself.
        if (TextUtils.isEmpty(params.identifier) || TextUtils.isEmpty(params.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        IDataSDKServiceFacade dataSDKService = GlobalContainer.getInstance().get
                (IDataSDKServiceFacade.class, params.identifier, params.dataSource);
        if (dataSDKService != null && dataSDKService.getRelationService() != null) {
            // Stored in a field so unsubscribe can reach the same observer instance.
            mEventObserver = new RelationEventObserver<>(key, observer);
            mEventObserver.subscribe(dataSDKService.getRelationService());
            // The app relation lookup is optional: without it, only the relation-service
            // subscription is active and no error is reported.
            AppRelationService appRelationService = GlobalContainer.getInstance().get
                    (AppRelationService.class, params.identifier, params.dataSource);
            if (appRelationService != null) {
                // This listener is kept in a field so that unsubscribe can remove it.
                mAppRelationService = appRelationService;
                mAppEventListener = new EventListener() {
                    @Override
                    public void onEvent(Event<?> event) {
                        Object data = event.content;
                        // event.type becomes the SubscribeEvent name; a non-List payload is only
                        // logged, and the observer receives nothing for that event.
                        if (data instanceof List) {
                            observer.onNext(SubscribeEvent.obtain(event.type, (List) data));
                        } else {
                            MessageLog.e("RelationSubscribeCall", "event.content is not List!!!");
                        }
                    }
                };
                appRelationService.addEventListener(mAppEventListener);
            }
        } else {
            observer.onError(new CallException("-1", "service null "));
        }
    }

    @Override
    public void unsubscribe() {
        // nothing was subscribed when the call failed early
        if (mEventObserver != null) {
            mEventObserver.unsubscribe();
        }
        // Both fields are cleared after removal, so a later unsubscribe skips this block instead
        // of removing the listener twice.
        if (mAppRelationService != null && mAppEventListener != null) {
            mAppRelationService.removeEventListener(mAppEventListener);
            mAppRelationService = null;
            mAppEventListener = null;
        }
    }
}
