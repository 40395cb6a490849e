/*
 * Lists the message module's error codes, each pairing a code string and a short message with an
 * error type and the group it is reported under. Type and group vary independently: the same type
 * can appear under several groups. toString renders every field, but appendMsg starts empty and
 * args starts null, and the shown code assigns neither.
 */
package com.taobao.message.kit.model.exception;

public enum MsgErrorCode {
    //成功示例
    MSG_SUCCESS("0", "successful", ErrorType.BIZ_ERROR, ErrorGroup.RIPPLE_SDK),


    //模块内错误示例
    MSG_ERR_TEST("errorCode001", "errorMsg001", ErrorType.BIZ_ERROR, ErrorGroup.MP_ADAPTER),


    //修复回话模块内错误
    MSG_ERR_REBASE_CONVERSION("100001", "conversation rebaseError", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),

    //修复回话未生效模块内错误
    MSG_ERR_REBASE_FAILED_CONVERSION("100002", "conversation MSG_ERR_REBASE_FAILED_CONVERSION", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),

    //修复关系体模块内错误
    MSG_ERR_REBASE_RELATION("100003", "relation_rebaseError", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),

    //login
    MSG_ERR_WW_LOGIN("100004", "ww_loginError", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),


    MSG_ERR_DP_LOAD("100005", "msgDpLoadError", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),


    /**
     * Codes are strings, so compare them with equals, not numerically.
     */
    MSG_ERR_MSG_VO_CONVERT("100006", "msgVoConvertError", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),


    /**
     * This and the conversation database code are the only entries typed DB_ERROR, and both report
     * under RIPPLE_SDK.
     */
    MSG_ERROR_MESSAGE_DB("100007", "messageDBError", ErrorType.DB_ERROR, ErrorGroup.RIPPLE_SDK),


    MSG_ERROR_CONVERSATION_DB("100008", "conversationDBError", ErrorType.DB_ERROR, ErrorGroup.RIPPLE_SDK),


    //wwmsg
    MSG_ERR_WW_MSG("100009", "ww_MsgError", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),


    /**
     * Send failures get their own code, separate from the general ww message error 100009.
     */
    MSG_ERR_WW_MSG_SEND("100010", "WWMsgSendError", ErrorType.MP_ERROR, ErrorGroup.MP_ADAPTER),


    //系统消息数量过多 MSG_ERR_COUNT_MONITOR
    MSG_ERR_COUNT_MONITOR("100011", "countOverMaxError", ErrorType.BIZ_ERROR, ErrorGroup.BIZ),
    /**
     * An SDK-typed error reported under the BIZ group shows that type and group are chosen
     * separately.
     */
    MSG_ERR_INTENT_PARSE("100012", "intentParse", ErrorType.MP_ERROR, ErrorGroup.BIZ),
    //msg Tree
    MSG_ERR_TREE_INIT("100013", "msgTreeInit", ErrorType.MP_ERROR, ErrorGroup.MP_CORE),
    //kvStore
    MSG_ERROR_KV_STORE_INIT("100014", "KVStoreInit", ErrorType.MP_ERROR, ErrorGroup.MP_CORE),
    //kv降级
    MSG_ERROR_KV_MMAP_DEMOTE("100014", "KVStoreMMapDemote", ErrorType.MP_ERROR, ErrorGroup.MP_CORE),

    //修复回话出现biztype不一致
    MSG_ERROR_REBASE_DIFF_BIZTYPE_FIX("100015", "MSG_ERROR_REBASE_DIFF_BIZTYPE_FIX", ErrorType.MP_ERROR, ErrorGroup.MP_CORE),

    //erapper出现反馈异常
    MSG_ERROR_FEED_BACK_ERR("100016", "MSG_ERROR_FEED_BACK_ERR", ErrorType.MP_ERROR, ErrorGroup.MP_CORE),

    //mdc出现异常
    MSG_ERROR_MDC("100017", "MSG_ERROR_MDC", ErrorType.MP_ERROR, ErrorGroup.MP_CORE),

    //ConversationTerminator出现异常
    MSG_ERR_MONITOR_TERMINATOR("100018", "MONITOR_TERMINATOR", ErrorType.MP_ERROR, ErrorGroup.MP_CORE),

    //采集错误验证码出现
    MSG_ERROR_FEED_CCODE_CHECK("100019", "CCODE_USER_ERROR", ErrorType.BIZ_ERROR, ErrorGroup.BIZ),

    //dataSdk出现异常
    MSG_ERROR_DATA_SDK("100020", "DATA_SDK_ERROR", ErrorType.BIZ_ERROR, ErrorGroup.BIZ),

    //卡片消息降级成text:
    MSG_ERROR_MSG_RENDER_DEGRADE("100021", "MSG_ERROR_MSG_RENDER_DEGRADE_TO_TEXT_VIEW", ErrorType.BIZ_ERROR, ErrorGroup.BIZ);;

    /**
     * Set once per constant by the constructor; enum constants are shared singletons, so every
     * user sees the same values.
     */
    private String errorCode;
    private String errorMsg;
    //追加的错误原因描述
    private String appendMsg = "";
    //提示语
    private String args;

    /**
     * Type says what kind of failure this is; group names the area it is reported under.
     */
    private ErrorType mErrorType;
    private ErrorGroup mErrorGroup;

    /**
     * define error type
     */
    public enum ErrorType {
        //有JS参与
        JS_ERROR,
        //跟业务相关的错误
        BIZ_ERROR,
        //SDK内部错误
        MP_ERROR,
        //降级等信息
        DEGRAD_ERROR,
        /**
         * Used by exactly two constants, the message and conversation database codes.
         */
        DB_ERROR;
    }

    /**
     * Each constant picks one group; the constants above use BIZ, MP_ADAPTER, MP_CORE and
     * RIPPLE_SDK.
     */
    public enum ErrorGroup {

        BIZ,
        MP_ADAPTER,
        MP_CORE,
        NET,
        RIPPLE_SDK;
    }

    /**
     * Runs once per constant when the enum loads; appendMsg keeps its "" initialiser and args
     * stays null.
     */
    MsgErrorCode(String errorCode, String errorMsg, ErrorType type, ErrorGroup group) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.mErrorType = type;
        this.mErrorGroup = group;
    }


    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Returns "" unless appendMsg is assigned somewhere.
     */
    public String getAppendMsg() {
        return appendMsg;
    }

    /**
     * args starts null, so callers must handle a null result.
     */
    public String getArgs() {
        return args;
    }

    public ErrorType getmErrorType() {
        return mErrorType;
    }

    public ErrorGroup getmErrorGroup() {
        return mErrorGroup;
    }

    /**
     * Example: MSG_ERR_DP_LOAD renders as MsgErrorCode{errorCode='100005',
     * errorMsg='msgDpLoadError', appendMsg='', args='null', mErrorType=MP_ERROR,
     * mErrorGroup=MP_ADAPTER}.
     */
    @Override
    public String toString() {

        StringBuffer parser = new StringBuffer("MsgErrorCode{")
                .append("errorCode='").append(errorCode).append('\'')
                .append(", errorMsg='").append(errorMsg).append('\'')
                .append(", appendMsg='").append(appendMsg).append('\'')
                .append(", args='").append(args).append('\'')
                .append(", mErrorType=").append(mErrorType)
                .append(", mErrorGroup=").append(mErrorGroup).append('}');

        return parser.toString();
    }
}
