/*
 * Holds the string keys that chat pages and components use to pass and read parameters in Bundles,
 * maps and conversation extras, plus default component ids. Static helpers read some of these
 * keys. The helpers that take a Bundle or Map return null when it is null. Item and order ids fall
 * back between two case variants of one key, and the scene is parsed out of a JSON string stored
 * under sceneParam.
 */
package com.taobao.message.chat.component.chat;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.Map;

public class ChatConstants {

    public static final String ID_CHAT_INPUT_COMPONENT = "DefaultChatInputComponent";
    //添加给公共聊天组件相关插件使用
    public static final String ID_CHAT_COMPONENT = "DefaultChatComponent";
    public static final String ID_MESSAGE_FLOW_COMPONENT = "DefaultMessageFlowComponent";
    public static final String ID_EXPRESSION_COMPONENT = "DefaultExpressionComponent";


//    ---------------------- atm 透出----------------------------
    public static final String KEY_BIZ_TYPE = "bizType";
    //扩展参数会传入构建ConversationIdentifier
    public static final String KEY_IDENTIFIER = "identifier";
    //跟标识某一个联系人，比如erp的usernick和金融通的uid等等
    public static final String KEY_TARGET_ID = "targetId";
    //跟标识某一个联系人，比如erp的usernick和金融通的uid等等，用于替代KEY_CCOODE字段，但新业务推荐使用KEY_TARGET_ID字段
    public static final String KEY_TARGET_NICK = "targetNick";
    //来源，用于埋点使用
    public static final String KEY_SOURCE = "source";
    //通过会话code创建会话的时候用到
    public static final String KEY_CONVERSATION_CODE = "conversation_code";
    //通过consersaionIdentifier创建会话的时候用到
    public static final String KEY_CCODE = "ccode";
    //通过conversationIdentifier创建会话的时候用到
    public static final String KEY_TARGET = "target";
    /**
     * 通过ccode获取到conversation与IConversationService使用
     */
    public static final String KEY_CONVERSATION = "conversation";
    /**
     * 注册插件信息
     */
    public static final String KEY_REGISTRY = "registry";
    //进入chat时的源业务配置项code，在atm层做入参转换
    public static final String KEY_BIZ_CONFIG_CODE_BEFORE_NAV_CHAT = "KEY_BIZ_CONFIG_CODE_BEFORE_NAV_CHAT";

    public static final String KEY_BIZ_CONFIG_CODE_BEFORE_NAV_CHAT_CATEGORY = "chatNavFrom";

    //最终要用的BizConfig code
    public static final String KEY_BIZ_CONFIG_CODE = "bizConfigCode";

    //由外部强制指定会话配置项
    public static final String KEY_FORCE_CONFIG = "forceConfig";
    /**
     * 传入需要跳过的场景，若命中场景则会进入纯净聊天
     */
    public static final String KEY_HIDE_LITE_COMPLETE_CHAT = "hideCompleteChat";
    /**
     * 身份，由于租户体系，不同业务可能会对应不同的调用方，放在Extras里面做为隔离
     */
    public static final String KEY_PROFILE = "profile";
    /**
     * 传入的商品id
     */
    public static final String KEY_ITEM_ID = "itemId";
    /**
     * 传入的订单id
     */
    public static final String KEY_ORDER_ID ="orderId";
    /**
     * 外部新增消息类型id
     */
    public static final String KEY_MSGTYPE_ID = "msgTypeId";
    /**
     * 外部新增消息类型sender
     */
    public static final String KEY_SENDER_ID = "senderId";
    /**
     * 外部新增消息类型targetType
     */
    public static final String KEY_TARGET_TYPE = "targetType";
    /**
     * 展开直读个数
     */
    public static final String KEY_EXPAND_LITE_CHAT = "inputShowMax";
    /**
     * 上次输入框内容
     */
    public static final String KEY_INPUT_TEXT = "inputText";
    /**
     * 标识是否定制过的key
     */
    public static final String LOCAL_INDIVIDUATION_KEY = "customIndividuation";
    /**
     * 该会话类型 normal--新会话，modify--修改过的会话
     */
    public static final String LOCAL_CUSTOM_TYPE = "customType";
    /**
     * 修改的时间戳
     */
    public static final String LOCAL_CUSTOM_TIME = "customModifyTime";
    /**
     * 为了排序而虚构的时间戳值
     */
    public static final String LOCAL_GBC_SHOW_TIMESTAMP = "gbcShowTime";
    /**
     * 2daysIG场景下2天直读会话标识key
     */
    public static final String LOCAL_CONVSATION_EXT_ENTER_TIME_IN_2DAYS = "convEnterTime2days";
    /**
     * 2daysIG场景下最后一次进入2天直读会话时间戳相关key
     */
    public static final String LOCAL_CONVSATION_EXT_LAST_ENTER_TIME_IN_2DAYS = "convEnterLastTime2days";
    /**
     * 会话列表页销毁会话的监控
     */
    public static final String KEY_MONITOR_CONVERSATION_SIZE = "monitor_conversation_size";

    /**
     * 是否是轻量会话
     */
    public static final String KEY_IS_LIGHT_CHAT = "isLightChat";
    /**
     * 会话未读数
     */
    public static final String KEY_CVS_UNREAD_COUNT = "cvsUnreadCount";
    //会话列表查询参数
    public static final String KEY_CVS_TYPE = "cvsType";
    /**
     * 轻量chat页面高度（px）
     * INTEGER
     */
    public static final String KEY_LITE_CHAT_HEIGHT = "showHeight";

    /**
     * 轻量chat页面高度类型（相对于top方向计算或者相对于bottom方向计算）
     * STRING
     */
    public static final String KEY_LITE_CHAT_SHOW_TYPE = "showHeightType";

    /**
     * 传入的业务方数据源标识（如金融通）
     */
    public static final String KEY_DATASOURCE_TYPE = "datasourceType";

    /**
     * 传入的实体类型（如金融通对应的钱包id）
     */
    public static final String KEY_ENTITY_TYPE = "entityType";
    public static final String KEY_UPDATE_BIZ_TYPE = "updateBizType";

    //消息通告新消息提醒列表传入跳转页面开关
    public static final String KEY_MESSAGE_NOTIFY_SHOW_COMING_TIPS = "message_notify_show_coming_tips";

    /**
     * 用于DPM reportId字段
     */
    public static final String KEY_PAGE_DESC = "pageDesc";
    /**
     * 用于DPM id字段
     */
    public static final String KEY_NEW_SPM = "spm";
    public static final String KEY_SPM_B = "spmb";


    /**
     * 用于DPM pageName字段
     */
    public static final String KEY_NEW_PAGE_NAME = "pageName";

    /**
     * 页面宽度
     */
    public static final String KEY_PAGE_WIDTH = "pageWidth";

    /**
     * 固定页面高度
     */
    public static final String KEY_PAGE_HEIGHT = "pageHeight";

    public static final String KEY_SCROLL_TO_POSITION_ALIGNMENT = "scrollToPosition";
    /**
     * Lower-case twin of KEY_ITEM_ID. Bundle keys are case-sensitive, so both may be present, and
     * getItemId reads this one first.
     */
    public static final String KEY_ITEMID = "itemid";
    /**
     * Same pairing with KEY_ORDER_ID; getOrderId reads this one first.
     */
    public static final String KEY_ORDERID = "orderid";

    /**
     * 前景图片链接(通过Bundle存储)
     */
    public static final String KEY_FORE_URL = "foreImageUrl";

    /**
     * 背景图片链接(通过Bundle存储)
     */
    public static final String KEY_BACK_URL = "backImageUrl";

    public static final String KEY_TARGET_USER_ID = "targetUid";

    //传入的卖家nick
    public static final String KEY_SELLER_NICK = "sellerNick";
    //传入的userid
    public static final String KEY_USER_ID = "userid";

    //传入的sessionId
    public static final String KEY_SESSION_ID = "sessionid";

    //传入的self_id,用于创建Identifier的时候使用
    public static final String KEY_SELF_USERID = "userId";

    //mpm页面埋点
    public static final String KEY_SPM = "mpm_page_spm";
    /**
     * These mpm_ keys are distinct strings from the DPM keys KEY_NEW_SPM and KEY_NEW_PAGE_NAME
     * above, so both sets can sit in one Bundle.
     */
    public static final String KEY_PAGE_NAME = "mpm_page_name";
    public static final String KEY_START_TIMESTAMP = "mpm_pageStart";


    /**
     * createConversation通过chat入参控制会话类型
     * 场景信息
     */
    public static final String KEY_CREATE_CONVERSATION_SCENE = "sceneParam";
    /**
     * createConversation通过chat入参控制会话类型
     * 签名信息
     */
    public static final String KEY_CREATE_CONVERSATION_ACCESS_KEY = "accessKey";
    public static final String KEY_CREATE_CONVERSATION_ACCESS_SECRET = "accessSecret";


    //会话场景
    public static final String SCENE_SHARE = "scene_share";
    public static final String CONVERSATION_SHARE_ID = "conversation_share_id";
    public static final String CONVERSATION_SCENE = "conversation_scene";
    public static final String CONVERSATION_ONLINE_STATE = "conversation_online_state";
    //投放物料
    public static final String KEY_BUNDLE_USERID = "amp_uid";


    /**
     * Target type for fastjson parsing in getScene. The public fields and the no-arg constructor
     * let the JSON fields scene, toRole, source and client map onto it by name.
     */
    public static class SceneParam {
        //场景值
        public String scene;
        //标识发送消息的End（商家，用户）
        public String toRole;
        //来源场景
        public String source;
        //是否客户端标识
        public boolean client;

        public SceneParam() {

        }

        /**
         * Sets only the scene. The other fields keep Java defaults: null strings and client false.
         */
        public SceneParam(String scene) {
            this.scene = scene;
        }
    }


    /**
     * Converts chatType to its decimal string and compares it with "401", which amounts to
     * chatType == 401. For example, 401 gives true, while 4010 or -401 give false.
     */
    public static boolean isChattingRoom(int chatType){
        if(TextUtils.equals(String.valueOf(chatType), "401")){
            return true;
        }else{
           return false;
        }
    }

    /**
     * Prefers KEY_ITEMID and falls back to KEY_ITEM_ID when TextUtils.isEmpty reports the first
     * value empty. For example, itemid="" with itemId="123" returns "123", while itemid="9"
     * returns "9" without reading itemId.
     */
    public static String getItemId(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String itemId = bundle.getString(ChatConstants.KEY_ITEMID);
        if (TextUtils.isEmpty(itemId)) {
            // The fallback is assigned unconditionally, so when KEY_ITEM_ID is absent an empty
            // KEY_ITEMID becomes null rather than an empty string.
            itemId = bundle.getString(ChatConstants.KEY_ITEM_ID);
        }
        return itemId;
    }

    /**
     * Same fallback as getItemId for order ids: KEY_ORDERID first, then KEY_ORDER_ID. The second
     * value is returned as is, so it may itself be null or empty.
     */
    public static String getOrderId(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String orderId = bundle.getString(ChatConstants.KEY_ORDERID);
        if (TextUtils.isEmpty(orderId)) {
            orderId = bundle.getString(ChatConstants.KEY_ORDER_ID);
        }
        return orderId;
    }

    /**
     * Reads KEY_DATASOURCE_TYPE only, with no fallback key.
     */
    public static String getDataSourceType(Bundle bundle){
        if(bundle!=null){
            return bundle.getString(KEY_DATASOURCE_TYPE);
        }
        return null;
    }

    /**
     * Parses the JSON text into SceneParam and returns only its scene field. For example,
     * {"scene":"scene_share","client":true} yields "scene_share". Malformed JSON is caught, logged
     * with its stack trace and turned into null, as is input that parses to no object.
     */
    public static String getScene(String sceneParam){
        try{
            if(!TextUtils.isEmpty(sceneParam)){
                SceneParam param =  JSON.parseObject(sceneParam, SceneParam.class);
                if(param!=null){
                    return param.scene;
                }
            }
        }catch (Exception e){
            MessageLog.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Looks up the JSON under KEY_CREATE_CONVERSATION_SCENE and delegates to getScene(String). The
     * value is cast to String before the delegated try block runs.
     */
    public static String getScene(Map params){
        if(params!=null){
            return getScene((String) params.get(KEY_CREATE_CONVERSATION_SCENE));
        }
        return null;
    }

    /**
     * Same parse as getScene(String) but written inline and guarded by a null check instead of the
     * emptiness check, so an empty string still reaches the parser. Any exception there is logged
     * and null is returned.
     */
    public static String getScene(Bundle bundle){
        if(bundle!=null){
            String s = bundle.getString(KEY_CREATE_CONVERSATION_SCENE);
            try{
                if(s!=null){
                    SceneParam param =  JSON.parseObject(s, SceneParam.class);
                    if(param!=null){
                        return param.scene;
                    }
                }
            }catch (Exception e){
                MessageLog.e(Log.getStackTraceString(e));
            }
        }
        return null;
    }



}
