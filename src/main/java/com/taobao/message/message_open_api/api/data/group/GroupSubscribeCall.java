/*
 * Subscribes a caller to group and group member events for one account and data source. The event
 * "key" is required, and then the data-SDK facade is looked up. Two observers, one for group
 * events and one for group member events, are built from that key and the caller's observer and
 * attached to the group and group member services. Both are kept in fields so that a later
 * unsubscribe on the same instance can detach them, which means call has to run first.
 */
package com.taobao.message.message_open_api.api.data.group;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.GroupEventObserver;
import com.taobao.message.message_open_api.core.observer.GroupMemberEventObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.group.subscribe")
public class GroupSubscribeCall implements ISubscribeCall<SubscribeEvent<List>> {

    /**
     * Static and shared by every instance; pairs the event.data keys for group and group member
     * arrive, delete and update with type strings.
     */
    private static Map<String,String> mCompatMapping = new HashMap<>();
    static {
        mCompatMapping.put("event.data.group.arrive", "group_add_event_type");
        mCompatMapping.put("event.data.group.delete", "group_delete_event_type");
        mCompatMapping.put("event.data.group.update","group_update_event_type");
        mCompatMapping.put("event.data.groupmember.arrive", "groupMember_add_event_type");
        mCompatMapping.put("event.data.groupmember.delete","groupMember_delete_event_type");
        mCompatMapping.put("event.data.groupmember.update","groupMember_update_event_type");
    }

    private GroupEventObserver groupEventObserver;

    private GroupMemberEventObserver groupMemberEventObserver;

    @Override
    public void call(final String api, final JSONObject params, Map<String, Object> nameSpace, final IObserver<SubscribeEvent<List>> observer){
        // The key is checked before the identifier, so a missing key reports
        // ERR_CODE_EVENT_KEY_NULL even when other parameters are missing too.
        final String postfix = params.getString("key");
        // This TextUtils is the message kit class, not the Android one imported by the other
        // calls.
        if(TextUtils.isEmpty(postfix)){
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL,"event key is null!!!"));
            return;
        }
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        if(!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource)){
            IDataSDKServiceFacade serviceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
            // The observers are created only on this branch, so an error here leaves both fields
            // as they were.
            if(serviceFacade != null && serviceFacade.getGroupService() != null){
                // A second successful call on the same instance overwrites both fields, and
                // unsubscribe then detaches only the newest pair.
                groupEventObserver = new GroupEventObserver(postfix,observer);
                groupEventObserver.subscribe(serviceFacade.getGroupService());
                groupMemberEventObserver = new GroupMemberEventObserver(postfix,observer);
                groupMemberEventObserver.subscribe(serviceFacade.getGroupMemberService());
            }else{
                observer.onError(new CallException("-1","service null "));
            }
        }else{
            observer.onError(new CallException("-1","param error"));
        }
    }

    /**
     * Only a successful call sets the observer fields; before that they are null and are skipped.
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
}
