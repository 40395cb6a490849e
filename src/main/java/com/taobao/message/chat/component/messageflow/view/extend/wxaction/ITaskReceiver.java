/*
 * Defines a pluggable receiver that runs numbered tasks and supplies task-specific data, and
 * TaskReceiverMgr forwards calls to the one registered instance. It also names the keys used for
 * MTOP request fields.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;

public interface ITaskReceiver {

    /**
     * Values repeat across constants: 1, 2, 3 and 4 each appear twice. Switching on the number
     * alone cannot tell, say, HYBRID_INTENT from SET_CUSTOM_CONVERSATION_TOP.
     */
    public static final int REFRESH_ONLINE_STATE_TASKID = 1; // 刷新在线状态
    public static final int DATA_ID_HJTRIBE_Conversation = 1; // 获取群Conversation
    public static final int FORWARD_MESSAGE_TASKID = 2; // 转发
    public static final int IS_SELLER = 3; // 是否是卖家
    /**
     * PipelineActionExecutor passes this number to getCustomData with the context and an http(s)
     * URL, and uses the result only if it is an Intent.
     */
    public static final int HYBRID_INTENT = 4; // 获取H5容器Intent
    public static final int SET_CUSTOM_CONVERSATION_TOP = 4; //置顶自定义会话
    public static final int UPDATE_HJTribe_Conversation = 3; // 更新群Conversation
    public static final int DELETE_CUSTOM_CONVERSATION_IN_WX = 5; // 删除自定义会话
    public static final int Main_Intent = 2; // 跳转主tab
    public static final int SELF_HELP_MENU_CLICK_TASK_ID = 6; // 自助tab menu点击
    public static final int GET_SELF_HELP_MENU_TASK_ID = 7; // 获取自助tab menu
    public static final int GET_CUSTOM_CHAT_BG_TASK_ID = 8; // 获取自定义聊天背景
    public static final int DO_COMMON_MTOP_REQUEST = 9; // 进行常规的Mtop请求
    public static final int GOOD_ADD_COLLECT_TASK_ID = 10; // 收藏商品
    public static final int GOOD_CANCEL_COLLECT_TASK_ID = 11; // 取消收藏商品
    public static final int LOAD_GOOD_DETAIL_TASK_ID = 12; // 加载商品详情
    public static final int QUERY_INPUT_TASK_ID = 13; // query输入框内容
    public static final int REQUEST_ROBOT_PUSH_CHANNEL_TASK_ID = 14; // 请求机器人消息渠道
    
    //////////////////////////////////////////////////////
    
    /** mtop api */
    String MTOP_API = "api";

    /** mtop version */
    String MTOP_VERSION = "version";

    /** mtop needSession */
    String MTOP_NEED_SESSION = "needSession";

    /** mtop needEcode */
    String MTOP_NEED_ECODE = "needEcode";

    /** mtop param */
    String MTOP_PARAM = "param";

    /** mtop param1 */
    String MTOP_PARAM_1 = "param1";

    /** mtop callback */
    String MTOP_CALLBACK = "callback";
    
    //////////////////////////////////////////////////////

    public void onTaskBegin(int taskId, Object obj, Runnable run);

    /**
     * Variant that also carries a Context. TaskReceiverMgr.beginTask forwards each of its
     * overloads to the matching one here.
     */
    public void onTaskBegin(final Context context, final int taskId, final Object obj, Runnable callback);

    /**
     * 自定义类型的数据
     *
     * @param taskId
     * @param params
     */
    public Object getCustomData(int taskId, Object... params);
}
