/*
 * Writes the user's personal setting switches. The "statusSwitch" object is flattened into a
 * string-to-string map and passed to UserSettingSwitch.writeAll. Success is signalled by
 * onComplete alone, since the result type is Void. If the object is absent or judged empty by
 * CollectionUtil.isEmpty, the call fails with the invalid-parameter error code.
 */
package com.taobao.message.message_open_api.api.tools;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.config.usersetting.UserSettingSwitch;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 用户个人设置项写入
 */
@Call(name = "toolAPI.userSettings.write")
public class UserSettingsWriteCall implements ICall<Void>{
    @Override
    public void call(String api, JSONObject data, Map<String, Object> context, IObserver<Void> observer) {
        String targetId = data.getString("identifier");
        JSONObject jsonObject = data.getJSONObject("statusSwitch");
        if (!CollectionUtil.isEmpty(jsonObject)) {
            Map<String, String> map = new HashMap<>();
            // Values become strings through String.valueOf, so false is written as "false" and a
            // JSON null as "null".
            JAVA8.forEach(jsonObject, entry -> {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            });
            // writeAll runs synchronously before onComplete, so completion is signalled only after
            // writeAll has returned.
            UserSettingSwitch.writeAll(map);
            observer.onComplete();
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"param is invalid!!!"));
        }
    }
}
