/*
 * Sends error reports, grouped by module, to the monitor adapter taken from ConfigManager. Each
 * public method first checks a config-center downgrade switch and stops when it reads "1".
 * messageAPISlsReport derives the module from the API name and channel type, while login and
 * size-check reports use fixed module names. All three build a MonitorErrorParam and pass it to
 * slsReport, which logs and swallows any exception. In debug builds messageAPISlsReport throws to
 * the caller on an empty API name or an unmatched module; release builds just drop the report.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

public class MessageSlSReportHelper {

    private static final String TAG = "MessageSlSReportHelper";
    private static final String SEPARATOR = "_";
    private static final String MODULE_GROUP_MEMBER = "GroupMember";
    private static final String MODULE_GROUP = "Group";
    private static final String MODULE_CONVERSATION = "Conversation";
    private static final String MODULE_MESSAGE = "Message";
    private static final String MODULE_PROFILE = "Profile";
    private static final String MODULE_RELATION = "Relation";

    private static final String MODULE_LOGIN = "bc_login";
    private static final String MODULE_CHECK_SIZE = "message_api_data_check_size";
    /**
     * 降级开关的orange参数
     */
    private static final String ORANGE_KEY = "messageSlsReport";

    public static void messageAPISlsReport(String channelType, String apiName, Object resultCode,
                                           String errorMessage) {
        if (checkDownGrade()) {
            return;
        }
        // A value that is not a ResultCode, null included, is only logged and nothing is reported.
        if (!(resultCode instanceof ResultCode)) {
            MessageLog.e(TAG, resultCode);
            return;
        }

        // Concatenating with "" gives the code's string form, which the comparison with "6" below
        // relies on.
        final String errorCode = "" + ((ResultCode) resultCode).errorCode;
        if (TextUtils.isEmpty(apiName)) {
            if (Env.isDebug()) {
                throw new RuntimeException("messageAPISlsReport apiName is null");
            }
            return;
        }
        // An API name matching no keyword, e.g. "fetchUser", yields "" and is rejected by the
        // check that follows.
        String moduleName = getModuleName(channelType, apiName);

        if (TextUtils.isEmpty(moduleName)) {
            if (Env.isDebug()) {
                throw new RuntimeException(" messageAPISlsReport is error（@张三）" + apiName + " ");
            }
            return;
        }
        MonitorErrorParam param;
        if (TextUtils.equals(errorCode, "6")) {//特殊处理，这种错误要携带整个Result
            param = new MonitorErrorParam.Builder(moduleName, apiName, errorCode,
                resultCode.toString()).build();
        } else {
            // All codes other than "6" report only the caller's errorMessage, not the whole
            // result.
            param = new MonitorErrorParam.Builder(moduleName, apiName, errorCode,
                errorMessage).build();

        }
        slsReport(param);
    }

    public static void loginSlsReport(String errorCode, String errorMessage, String apiName) {
        if (checkDownGrade()) {
            return;
        }
        // Login failures are always filed under the fixed module "bc_login", whatever apiName is.
        MonitorErrorParam param = new MonitorErrorParam.Builder(MODULE_LOGIN, apiName, errorCode,
            errorMessage).build();
        slsReport(param);
    }

    public static void checkSizeSlsReport(String errorCode, String errorMessage, String apiName) {
        if (checkDownGrade()) {
            return;
        }
        // Size-check failures are filed under their own fixed module, with apiName and the error
        // fields passed through unchanged.
        MonitorErrorParam param = new MonitorErrorParam.Builder(MODULE_CHECK_SIZE, apiName,
            errorCode, errorMessage).build();
        slsReport(param);
    }

    /**
     * The debug-only throw below sits inside the try, so it is caught here and only logged; it
     * never reaches the caller.
     */
    private static void slsReport(MonitorErrorParam param) {
        try {
            MonitorProvider mSlsReport = ConfigManager.getInstance().getMonitorAdapter();
            if (mSlsReport != null) {
                mSlsReport.monitorError(param);
            } else {
                String errorInfo = "messageAPISlsReport MonitorProvider is null";
                if (Env.isDebug()) {
                    throw new RuntimeException(errorInfo);
                }
                MessageLog.e(TAG, errorInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG,
                "messageAPISlsReport error :" + Log.getStackTraceString(e));
        }
    }

    /**
     * Checks run in order and the first substring match wins, so "sendGroupMessage" is filed under
     * Message. "GroupMember" is tested before "Group" so that member APIs are not filed under
     * Group; for example "listGroupMember" with channel "im" gives "GroupMember_im".
     * "updateInputStatusByCcode" contains none of the keywords, so it is matched by its exact
     * name.
     */
    private static String getModuleName(String channelType, String apiName) {
        String moduleName = "";
        if (apiName.contains(MODULE_MESSAGE)) {
            moduleName = MODULE_MESSAGE + SEPARATOR + channelType;
        } else if (apiName.contains(MODULE_CONVERSATION) || TextUtils.equals(apiName, "updateInputStatusByCcode")) {
            moduleName = MODULE_CONVERSATION + SEPARATOR + channelType;
        } else if (apiName.contains(MODULE_GROUP_MEMBER)) {
            moduleName = MODULE_GROUP_MEMBER + SEPARATOR + channelType;
        } else if (apiName.contains(MODULE_GROUP)) {
            moduleName = MODULE_GROUP + SEPARATOR + channelType;
        } else if (apiName.contains(MODULE_PROFILE)) {
            moduleName = MODULE_PROFILE + SEPARATOR + channelType;
        } else if (apiName.contains(MODULE_RELATION)) {
            moduleName = MODULE_RELATION + SEPARATOR + channelType;
        }
        return moduleName;
    }


    private static boolean checkDownGrade() {
        // The default is "0", so reporting stays on unless the config sets exactly "1".
        String downGrade = ConfigCenterManager.getDownGradeConfig(ORANGE_KEY, "0");
        if (TextUtils.equals(downGrade, "1")) {
            MessageLog.e(TAG, ORANGE_KEY + " is downGrade ");
            return true;
        }
        return false;
    }
}
