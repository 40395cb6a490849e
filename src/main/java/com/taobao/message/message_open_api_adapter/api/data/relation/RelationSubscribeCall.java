/*
 * Implements the "dataAPI.relation.subscribe" subscription, which pushes relation events to the
 * caller's observer until unsubscribe is called. call checks the event key, the identifier and the
 * dataSource, then registers two sources on the same observer: a RelationEventObserver bound to
 * the IRelationService and, when one is registered, an EventListener on the AppRelationService.
 * Both registrations are kept in instance fields so that unsubscribe can undo them, so one
 * instance tracks one subscription at a time.
 */
package com.taobao.message.message_open_api_adapter.api.data.relation;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelationService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.constant.RelationConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.ISubscribeCall;
import com.taobao.message.message_open_api_adapter.api.observer.RelationEventObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.relation.subscribe")
public class RelationSubscribeCall implements ISubscribeCall<SubscribeEvent<List>> {
    private RelationEventObserver mEventObserver;
    private AppRelationService mAppRelationService;
    private EventListener mAppRelationListener;
    /**
     * 兼容老接口的事件名称映射
     */
    private static Map<String, String> mCompatMapping = new HashMap<String, String>();

    static {
        mCompatMapping.put("event.data.relation.arrive", RelationConstant.Event.EVENT_RELATION_ADD);
        mCompatMapping.put("event.data.relation.delete", RelationConstant.Event.EVENT_RELATION_DELETE);
        mCompatMapping.put("event.data.relation.update", RelationConstant.Event.EVENT_RELATION_UPDATE);
        mCompatMapping.put("event.data.relation.black", RelationConstant.Event.EVENT_RELATION_UPDATE);
        mCompatMapping.put("event.data.relation.appArrive", RelationConstant.Event.EVENT_APP_RELATION_ADD);
        mCompatMapping.put("event.data.relation.appDelete", RelationConstant.Event.EVENT_APP_RELATION_DELETE);
        mCompatMapping.put("event.data.relation.appUpdate", RelationConstant.Event.EVENT_APP_RELATION_UPDATE);
    }

    @Override
    public void call(String identifier, JSONObject params, Map<String, Object> callContext, final IObserver<SubscribeEvent<List>> observer) {
        String key = params.getString("key");
        // The key is checked first, so an empty key fails with ERR_CODE_EVENT_KEY_NULL before the
        // base params are read.
        if (TextUtils.isEmpty(key)) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            return;
        }
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        // This call needs both identifier and dataSource to be non-empty, unlike the blacklist
        // calls, which pass them straight to the container lookup.
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        final IRelationService relationService = GlobalContainer.getInstance().get(IRelationService.class,
                baseParams.identifier, baseParams.dataSource);
        if (relationService != null) {
            // The key and the caller's observer go into the RelationEventObserver, which is kept
            // in mEventObserver so that unsubscribe can detach it.
            mEventObserver = new RelationEventObserver<List>(key, observer);
            mEventObserver.subscribe(relationService);
            //订阅新老接口的关系事件
            final AppRelationService appRelationService = GlobalContainer.getInstance().get(AppRelationService.class,
                    baseParams.identifier, baseParams.dataSource);
            // The app relation source is optional: if it is not registered, only the relation
            // service's events are delivered and no error is raised.
            if (appRelationService != null) {
                // This listener is kept so that unsubscribe can remove it.
                mAppRelationService = appRelationService;
                mAppRelationListener = new EventListener() {
                    @Override
                    public void onEvent(Event<?> event) {
                        // Only List content is forwarded, wrapped with the event type in a
                        // SubscribeEvent; any other content is logged and dropped, so the observer
                        // never sees it.
                        if(event.content instanceof List) {
                            observer.onNext(SubscribeEvent.obtain(event.type, (List) event.content));
                        } else {
                            MessageLog.e("RelationSubscribeCall", "event.content is not List!!!");
                        }
                    }
                };
                appRelationService.addEventListener(mAppRelationListener);
            }
        } else {
            // A missing relation service ends the call with a "-1" error, and the app relation
            // listener is not tried either.
            observer.onError(new CallException("-1", "service null "));
        }
    }

    @Override
    public void unsubscribe() {
        if (mEventObserver != null) {
            mEventObserver.unsubscribe();
        }
        // Both references are cleared after removal, so a second unsubscribe skips this branch
        // instead of removing the listener again.
        if (mAppRelationService != null && mAppRelationListener != null) {
            mAppRelationService.removeEventListener(mAppRelationListener);
            mAppRelationService = null;
            mAppRelationListener = null;
        }
    }
}
