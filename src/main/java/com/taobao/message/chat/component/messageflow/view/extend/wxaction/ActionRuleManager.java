/*
 * Registry from a name to an action object, reached through a lazily created, synchronized
 * singleton. ActionBridge looks up objects here by the host of an action URL.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import java.util.HashMap;
import java.util.Map;

/**
 * Action动作规则定义管理
 */

public class ActionRuleManager {

    private static ActionRuleManager sManager;

    //绑定功能块
    private Map<String, Object> actionObjMap = new HashMap<String, Object>();

    public class SecurityLevel {
        public static final int DEFAULT = 0;
        public static final int LOW = 1;
        public static final int MEDIUM = 2;
        public static final int HIGH = 3;
        public static final int SEVERE = 4;
    }

    public synchronized static ActionRuleManager getInstance() {
        if (sManager == null) {
            sManager = new ActionRuleManager();
        }
        return sManager;
    }

    /**
     * 绑定功能对象
     */
    public void bindActionParser(String clz, Object action) {
        // Binding a name that is already bound replaces the previous object.
        actionObjMap.put(clz, action);
    }

    public boolean containsAction(String key){
        return actionObjMap.containsKey(key);
    }

    public void removeActionParser(String clz) {
        actionObjMap.remove(clz);
    }

    /**
     * Returns null when nothing is bound under that name, which ActionBridge treats as an unknown
     * target.
     */
    public Object getActionParser(String clz) {
        return actionObjMap.get(clz);
    }
}
