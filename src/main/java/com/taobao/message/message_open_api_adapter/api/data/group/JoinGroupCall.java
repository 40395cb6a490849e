/*
 * Handles dataAPI.group.joinGroup by adding every user in userTargetList to the group named by
 * target. After the required keys and the identifier/dataSource pair are checked, the user list is
 * parsed into Target objects and both group services are looked up. For each user, the group is
 * queried to learn its biz type, and joinGroup is then called with that type. All the per-user
 * callbacks share one AtomicBoolean, so the caller's observer gets at most one terminal event,
 * whichever completion or error arrives first.
 */
package com.taobao.message.message_open_api_adapter.api.data.group;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Call(name = "dataAPI.group.joinGroup")
public class JoinGroupCall implements ICall<Boolean> {
    private static final String TAG = "JoinGroupCall";

    @Override
    public void call(String method, JSONObject param, Map<String, Object> connection, @NonNull final IObserver<Boolean> observer) {
        final JSBaseParams jsBaseParams = JSBaseParams.obtain(param);
        // Only the presence of the keys is checked here. A present key with a null value gets past
        // this test and is handled further down.
        if (!param.containsKey("target")
                || !param.containsKey("userTargetList")
                || TextUtils.isEmpty(jsBaseParams.identifier) || TextUtils.isEmpty(jsBaseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        final List<Target> targetList = new ArrayList<>();
        // A parse failure is logged and not reported. Targets parsed before the failing element
        // are kept: if element 2 fails, users 0 and 1 are still joined.
        try {
            JSONArray jsonArray = param.getJSONArray("userTargetList");
            // A missing or empty array leaves targetList empty, which leads to the "userTargetList
            // param error" result below.
            if (!CollectionUtil.isEmpty(jsonArray)) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    targetList.add(jsonArray.getObject(i, Target.class));
                }
            }
        } catch (Exception e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
        IGroupService groupService = GlobalContainer.getInstance().get(IGroupService.class, jsBaseParams.identifier, jsBaseParams.dataSource);
        final IGroupMemberService groupMemberService = GlobalContainer.getInstance().get(IGroupMemberService.class, jsBaseParams.identifier, jsBaseParams.dataSource);
        if (groupService == null) {
            observer.onError(new CallException("-1", "service null "));
            return;
        }
        // An empty list means that no lookup or join is attempted at all.
        if (!CollectionUtil.isEmpty(targetList)) {
            // only the first finished join reports completion or error
            final AtomicBoolean isFirst = new AtomicBoolean(true);
            // Each user triggers its own queryGroup. Three users mean three lookups of the same
            // group, each followed by its own join.
            for (final Target target : targetList) {
                // look up the group first to get its biz type
                groupService.queryGroup(Collections.singletonList(new BusinessDomainAndTarget("tao_group", jsBaseParams.target)), new DataCallback<List<Group>>() {
                    @Override
                    public void onData(List<Group> data) {
                        if (data != null && data.size() > 0) {
                            // The biz type comes from the first group returned. The null third
                            // argument is passed to joinGroup unchanged.
                            groupMemberService.joinGroup(new TargetAndBizType(jsBaseParams.target, data.get(0).getBizType()), target, null, new DataCallback<Boolean>() {
                                @Override
                                public void onData(Boolean data) {
                                    // Values are forwarded only while no terminal event has been
                                    // sent. After the first completion or error, later onNext
                                    // values from other users' joins are dropped.
                                    if (isFirst.get() == Boolean.TRUE) {
                                        observer.onNext(data);
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    if (isFirst.get() == Boolean.TRUE) {
                                        // Clearing the flag before notifying means that
                                        // completions and errors from the remaining users' joins
                                        // find it false and are ignored.
                                        isFirst.compareAndSet(Boolean.TRUE, Boolean.FALSE);
                                        observer.onComplete();
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object postData) {
                                    if (isFirst.get() == Boolean.TRUE) {
                                        isFirst.compareAndSet(Boolean.TRUE, Boolean.FALSE);
                                        observer.onError(new CallException(errorCode, errorMsg));
                                    }
                                }
                            });
                        } else if (isFirst.compareAndSet(Boolean.TRUE, Boolean.FALSE)) {
                            observer.onError(new CallException("-1", "group not exist"));
                        }
                    }

                    // The lookup's completion is not forwarded. The caller's completion comes only
                    // from a join callback.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object postData) {
                        // A failed lookup is reported with the service's own code and message, and
                        // only once across all users.
                        if (isFirst.compareAndSet(Boolean.TRUE, Boolean.FALSE)) {
                            observer.onError(new CallException(errorCode, errorMsg));
                        }
                    }
                });
            }
        } else {
            observer.onError(new CallException("-1", "userTargetList param error"));
        }
    }
}
