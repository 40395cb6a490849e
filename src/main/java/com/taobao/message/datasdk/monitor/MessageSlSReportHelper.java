/*
 * Sends error reports to the monitoring channel for three kinds of events: data-size checks,
 * data-layer API results and logins. Each public entry first reads a remote downgrade switch and
 * returns at once when it is on. Otherwise it builds a MonitorErrorParam and hands it to
 * slsReport, which looks up the MonitorProvider from ConfigManager at call time. The API path also
 * maps the API name to a module name, picks the report text from the error code, and tags
 * conversation and message reports with a synthetic trace id.
 */
package com.taobao.message.datasdk.monitor;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报sls，通过com.taobao.message.kit.provider.MonitorProvider
 */
public class MessageSlSReportHelper {
    private static final String SEPARATOR = "_";
    private static final String TAG = "MessageSlSReportHelper";

    /**
     * Read by checkDownGrade; only the exact value "1" suppresses reporting, and any other value,
     * including a missing one that defaults to "0", lets reports through.
     */
    private static final String ORANGE_KEY = "messageSlsReport";//降级开关 0：不降级（默认） 1：降级

    //模块名
    private static final String MODULE_CONVERSATION = "Conversation";
    private static final String MODULE_MESSAGE = "Message";
    private static final String MODULE_GROUP = "Group";
    private static final String MODULE_GROUP_MEMBER = "GroupMember";
    private static final String MODULE_PROFILE = "Profile";
    private static final String MODULE_RELATION = "Relation";
    private static final String MODULE_LOGIN = "bc_login";
    private static final String MODULE_CHECK_SIZE = "message_api_data_check_size";

    /**
     * 数据大小检查上报
     *
     * @param errorCode
     * @param errorMsg
     * @param apiName
     */
    public static void checkSizeSlsReport(String errorCode, String errorMsg, String apiName) {
        if (checkDownGrade()) {
            return;
        }

        MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder(MODULE_CHECK_SIZE, apiName
                , errorCode, errorMsg).build();
        slsReport(monitorErrorParam);
    }

    /**
     * 数据层API上报
     *
     * @param bizType
     * @param module    Message
     * @param msg
     * @param extInfos
     */
    public static void messageAPISlsReport(String bizType, String module, Object msg, String extInfos) {
        if (checkDownGrade()) {
            return;
        }
        String extraInfo = null;
        // Pulls a string "extra_info" field out of the JSON so it is sent separately. If parsing
        // fails or the field is not a string, the throwable is swallowed, extraInfo stays null and
        // extInfos keeps its original text.
        if (!TextUtils.isEmpty(extInfos) && extInfos.contains("extra_info")) {
            try {
                JSONObject jsonObject = new JSONObject(extInfos);
                extraInfo = (String) jsonObject.remove("extra_info");
                extInfos = jsonObject.toString();
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        // Only ResultCode results are reported; any other object, or null, goes to the log
        // instead.
        if (!(msg instanceof ResultCode)) {
            MessageLog.e(TAG, msg);
            return;
        }
        // Concatenation turns the code into text, e.g. a code of 6 becomes "6", so it can be
        // compared with the literal below.
        String errorCode = "" + ((ResultCode) msg).errorCode;
        // Debug builds fail fast on a missing API name; release builds drop the report.
        if (TextUtils.isEmpty(module)) {
            if (Env.isDebug()) {
                throw new RuntimeException("messageAPISlsReport apiName is null");
            } else {
                return;
            }
        }

        String moduleName = getModuleName(bizType, module);
        if (TextUtils.isEmpty(moduleName)) {
            if (Env.isDebug()) {
                throw new RuntimeException(" messageAPISlsReport is error（@张三）" + module + " ");
            }
            return;
        }

        MonitorErrorParam monitorErrorParam = null;
        // Code "6" sends the whole ResultCode text as the message; every other code sends the
        // extInfos left after extra_info was removed.
        if (TextUtils.equals(errorCode, "6")) { //错误码为6时上报完整结果
            monitorErrorParam = new MonitorErrorParam.Builder(moduleName, module
                    , errorCode, msg.toString()).build();
        } else {
            monitorErrorParam = new MonitorErrorParam.Builder(moduleName, module
                    , errorCode, extInfos).build();
        }

        // Conversation and message reports get a trace id of "_" plus the current epoch
        // milliseconds. When present, the extracted extra_info goes along under the key
        // "extraInfo".
        if (!TextUtils.isEmpty(moduleName) && moduleName.contains(MODULE_CONVERSATION) || moduleName.contains(MODULE_MESSAGE)) {
            monitorErrorParam.traceId = SEPARATOR + System.currentTimeMillis();//生成一个假的traceId
            if (!TextUtils.isEmpty(extraInfo)) {
                Map<String, Object> map = new HashMap<>();
                map.put("extraInfo", extraInfo);
                monitorErrorParam.extInfo = map;
            }
        }
        slsReport(monitorErrorParam);
    }

    /**
     * 数据层登陆上报
     *
     * @param errorCode
     * @param errorMsg
     * @param userId
     */
    public static void loginSlsReport(String errorCode, String errorMsg, String userId) {
        if (checkDownGrade()) {
            return;
        }
        MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder(MODULE_LOGIN, userId, errorCode, errorMsg).build();
        slsReport(monitorErrorParam);
    }

    /**
     * The provider is fetched on each call, so one set later is picked up. A missing provider is
     * an error in debug and only logged in release. Exceptions from reporting are caught and
     * logged rather than thrown to the caller.
     */
    private static void slsReport(MonitorErrorParam monitorErrorParam) {
        try {
            MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
            if (null == monitorProvider) {
                if (Env.isDebug()) {
                    throw new RuntimeException("messageAPISlsReport MonitorProvider is null");
                }
                MessageLog.e(TAG, "messageAPISlsReport MonitorProvider is null");
                return;
            }
            monitorProvider.monitorError(monitorErrorParam);
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "messageAPISlsReport error :" + Log.getStackTraceString(e));
        }
    }

    /**
     * Maps an API name to "<Module>_<bizType>" by the first substring match, e.g. module
     * "getGroupMemberList" with bizType "1" gives "GroupMember_1". The exact name
     * "updateInputStatusByCcode" counts as Conversation. GroupMember is tested before Group
     * because every GroupMember name also contains Group. A name matching nothing returns the
     * empty string, which the caller treats as an error.
     */
    private static String getModuleName(String bizType, String module) {
        String moduleName = "";
        if (module.contains(MODULE_MESSAGE)) {
            return MODULE_MESSAGE + SEPARATOR + bizType;
        } else if (module.contains(MODULE_CONVERSATION) || TextUtils.equals(module, "updateInputStatusByCcode")) {
            return MODULE_CONVERSATION + SEPARATOR + bizType;
        } else if (module.contains(MODULE_GROUP_MEMBER)) {
            return MODULE_GROUP_MEMBER + SEPARATOR + bizType;
        } else if (module.contains(MODULE_GROUP)) {
            return MODULE_GROUP + SEPARATOR + bizType;
        } else if (module.contains(MODULE_PROFILE)) {
            return MODULE_PROFILE + SEPARATOR + bizType;
        } else if (module.contains(MODULE_RELATION)) {
            return MODULE_RELATION + SEPARATOR + bizType;
        }
        return moduleName;
    }

    /**
     * 检测降级
     */
    private static boolean checkDownGrade() {
        if (TextUtils.equals(ConfigCenterManager.getDownGradeConfig(ORANGE_KEY, "0"), "1")) {
            MessageLog.e(TAG, ORANGE_KEY + " is downGrade ");
            return true;
        }
        return false;
    }
}
