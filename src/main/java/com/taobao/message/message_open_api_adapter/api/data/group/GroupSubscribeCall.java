/*
 * Registers the dataAPI.group.subscribe call, which forwards group events and group-member events
 * for one event key to a single caller observer. call checks the event key and then the
 * identifier/dataSource pair, takes both data services from the global container for that pair,
 * and subscribes one GroupEventObserver and one GroupMemberEventObserver built from the same key
 * and observer. The two observers are kept in fields so that unsubscribe can detach them later. A
 * second successful call on the same instance overwrites both fields, so unsubscribe then reaches
 * only the latest pair.
 */
package com.taobao.message.message_open_api_adapter.api.data.group;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.ISubscribeCall;
import com.taobao.message.message_open_api_adapter.api.observer.GroupEventObserver;
import com.taobao.message.message_open_api_adapter.api.observer.GroupMemberEventObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.group.subscribe")
public class GroupSubscribeCall implements ISubscribeCall<SubscribeEvent<List>> {
    /**
     * Set only by a successful call and read by unsubscribe. The field below follows the same
     * rule.
     */
    private GroupEventObserver groupEventObserver;
    private GroupMemberEventObserver groupMemberEventObserver;

    @Override
    public void call(String method, JSONObject param, Map<String, Object> connection, IObserver<SubscribeEvent<List>> observer) {
        // The key is checked before the base params are parsed, so a request missing both the key
        // and the identifier reports the event-key error code rather than "param error".
        String eventKey = param.getString("key");
        if (TextUtils.isEmpty(eventKey)) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            return;
        }
        // JSBaseParams.obtain supplies the identifier and dataSource that select which service
        // instances the container returns.
        JSBaseParams jsBaseParams = JSBaseParams.obtain(param);
        if (TextUtils.isEmpty(jsBaseParams.identifier) || TextUtils.isEmpty(jsBaseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        // Both services are looked up with the same identifier and dataSource, so group and member
        // events come from one data source.
        IGroupService groupService = GlobalContainer.getInstance().get(IGroupService.class, jsBaseParams.identifier, jsBaseParams.dataSource);
        IGroupMemberService groupMemberService = GlobalContainer.getInstance().get(IGroupMemberService.class, jsBaseParams.identifier, jsBaseParams.dataSource);
        // Only the group service decides between subscribing and reporting "service null".
        if (groupService != null) {
            groupEventObserver = new GroupEventObserver(eventKey, observer);
            groupEventObserver.subscribe(groupService);
            // The member observer shares the group observer's key and caller observer, so events
            // from both services reach that one observer.
            groupMemberEventObserver = new GroupMemberEventObserver(eventKey, observer);
            groupMemberEventObserver.subscribe(groupMemberService);
        } else {
            observer.onError(new CallException("-1", "service null "));
        }
    }

    /**
     * Only a successful call sets both observers; after an early return or before any call they
     * are still null and are skipped.
     */
    @Override
    public void unsubscribe() {
        if (groupEventObserver != null) {
            groupEventObserver.unsubscribe();
        }
        if (groupMemberEventObserver != null) {
            groupMemberEventObserver.unsubscribe();
        }
    }

    /**
     * A static table, filled once at class load, that maps the six event.data.group.* and
     * event.data.groupmember.* names to their matching *_event_type names.
     */
    private static Map<String, String> mCompatMapping = new HashMap<>();

    static {
        mCompatMapping.put("event.data.group.arrive", "group_add_event_type");
        mCompatMapping.put("event.data.group.delete", "group_delete_event_type");
        mCompatMapping.put("event.data.group.update", "group_update_event_type");
        mCompatMapping.put("event.data.groupmember.arrive", "groupMember_add_event_type");
        mCompatMapping.put("event.data.groupmember.delete", "groupMember_delete_event_type");
        mCompatMapping.put("event.data.groupmember.update", "groupMember_update_event_type");
    }
}
