/*
 * Supplies user setting values as a key to value string map. use() reads the keys listed in the
 * userSettingKeys param and dispatches their values as the full state. The listener registered in
 * subscribe() dispatches changed settings as partial updates, which updateOriginalData merges over
 * the held map.
 */
package com.taobao.message.chat.dojo.source;

import com.alibaba.fastjson.JSONArray;
import com.taobao.message.chat.config.usersetting.UserSettingManager;
import com.taobao.message.chat.config.usersetting.UserSettingSwitch;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.Command;
import com.taobao.message.lab.comfrm.inner2.Source;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSettingSource implements Source<Map<String,String>> {

    private UserSettingManager.SettingListener mListener;
    @Override
    public void subscribe(final ActionDispatcher actionDispatcher) {
        mListener = new UserSettingManager.SettingListener() {
            @Override
            public void settingChanged(Map<String, String> map) {
                Action action = new Action.Build("action.frm.std.updateOriginalPartial").data(map).build();
                actionDispatcher.dispatch(action);
            }
        };

        UserSettingManager.getInstance().addListener(mListener);

    }

    @Override
    public void dispose() {
        if(mListener != null){
            UserSettingManager.getInstance().removeListener(mListener);
            mListener = null;
        }
    }

    @Override
    public void use(Command command, Map<String, Object> map, ActionDispatcher actionDispatcher) {
        Map<String,String> result = new HashMap<>();
        // userSettingKeys is a JSON array of strings, for example ["a","b"]; when it is absent or
        // empty, the dispatched map is empty.
        String source = ValueUtil.getString(map,"userSettingKeys",null);
        if(!TextUtils.isEmpty(source)){
            List<String> keys = JSONArray.parseArray(source,String.class);
            for(String key: keys ) {
                // Each key falls back to "1" when no value is read; a null result is left out of
                // the map.
                String val = UserSettingSwitch.read(key,"1");
                if(val != null) {
                    result.put(key, val);
                }
            }
        }
        Action action = new Action.Build("action.frm.std.updateOriginal").data(result).build();
        actionDispatcher.dispatch(action);
    }

    @Override
    public Map<String, String> updateOriginalData(Action action, Map<String, String> originalData) {
        // Works on a copy, so the held instance is not modified; new entries override ones with
        // the same key, e.g. held {a=1,b=1} plus {b=0} gives {a=1,b=0}. Action data that is not a
        // map returns an unchanged copy.
        Map<String, String> map = new HashMap<>(originalData);
        if(action.getData() instanceof Map){
            map.putAll((Map)action.getData());
        }
        return map;
    }


}
