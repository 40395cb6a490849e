/*
 * Holds string key constants for action callbacks: the callback name, its code and data entries,
 * and a target intent.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

/**
 * Action动作的相关扩展
 *
 */
public class ActionConstant {
    /**
     * Action动作的回调
     */
    public static final String ACTION_CALLBACK = "action_callback";

    public static final String CALLBACK_CODE = "callback_code";

    public static final String CALLBACK_DATA = "callback_data";

    public static final String TARGET_INTENT = "target_intent";
}
