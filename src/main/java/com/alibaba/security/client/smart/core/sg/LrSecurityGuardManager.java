/*
 * Wraps the SecurityGuard SDK for two jobs: reading the app key from its static data store, and
 * running a LiteVM program over input bytes. parseLvData goes through fixed stages: check inputs,
 * get the LiteVM component, create an instance from the entry bytes, call function 0 with the
 * input, then destroy the instance. Each failing stage reports a TrackLog with its own error code.
 * The first three stages return null on failure, while a failed call still destroys the instance
 * and returns whatever result it has.
 */
package com.alibaba.security.client.smart.core.sg;

import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.security.client.smart.core.track.LrcEasyTrackManager;
import com.alibaba.security.client.smart.core.track.model.TrackLog;
import com.alibaba.security.common.util.ExceptionUtils;
import com.alibaba.wireless.security.open.litevm.ILiteVMComponent;
import com.alibaba.wireless.security.open.litevm.LiteVMInstance;
import com.alibaba.wireless.security.open.litevm.LiteVMParamType;
import com.alibaba.wireless.security.open.litevm.LiteVMParameterWrapper;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class LrSecurityGuardManager {
    private static final String TAG = "LrSecurityGuardManager";

    public static LrSecurityGuardManager getInstance() {
        return HOLDER.INSTANCE;
    }

    private static final class HOLDER {
        private static final LrSecurityGuardManager INSTANCE = new LrSecurityGuardManager();
    }

    private LrSecurityGuardManager() {
    }

    /**
     * Both constants go to createLiteVMInstance as its auth code and business id.
     */
    public static final String AUTH_CODE = "decrypt1_android";
    public static final String BIZ_ID = "decrypt1_android";

    public String getAppKeyFromSecurityGuard(Context cxt) {
        SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(cxt);
        // Falls back to an empty string when either the manager or its static data store is
        // unavailable. Index 0 takes the first stored key.
        if (null != sgMgr) {
            IStaticDataStoreComponent st = sgMgr.getStaticDataStoreComp();
            if (null != st) {
                return st.getAppKeyByIndex(0);
            }
        }

        return "";
    }

    /**
     * 调用SG的LiteVM接口解析数据
     */
    public byte[] parseLvData(Context context, byte[] lvEntry, byte[] lvInputData,
                              long liveId, String reportVersion, String scene) {
        // Null and zero-length arrays are treated alike and reported as error 1.
        if (lvEntry == null || lvInputData == null
                || lvEntry.length == 0 || lvInputData.length == 0) {
            reportError(context, liveId, reportVersion, LRCLiteVMErrorParameter, "data is null", scene);
            return null;
        }

        // lite vm component
        ILiteVMComponent liteVMComponent;
        try {
            // A thrown exception and a null interface both count as error 2. For an exception, the
            // stack trace becomes the message.
            SecurityGuardManager mgr = SecurityGuardManager
                    .getInstance(new ContextWrapper(context));
            liteVMComponent = mgr.getInterface(ILiteVMComponent.class);
            if (liteVMComponent == null) {
                reportError(context, liveId, reportVersion, LRCLiteVMErrorInterface,
                        "liteVMComponent == null", scene);
                return null;
            }
        } catch (Exception e) {
            reportError(context, liveId, reportVersion, LRCLiteVMErrorInterface,
                    ExceptionUtils.getStackTrace(e), scene);
            return null;
        }

        // 创建 liteVM 实例
        LiteVMInstance liteVMInstance;
        try {
            // The entry bytes define the program. A null instance or an exception here is error 3,
            // and nothing needs destroying yet.
            liteVMInstance = liteVMComponent
                    .createLiteVMInstance(AUTH_CODE, BIZ_ID, lvEntry, null);
            if (liteVMInstance == null) {
                reportError(context, liveId, reportVersion, LRCLiteVMErrorInstance,
                        "liteVMInstance == null", scene);
                return null;
            }
        } catch (Exception e) {
            reportError(context, liveId, reportVersion, LRCLiteVMErrorInstance,
                    ExceptionUtils.getStackTrace(e), scene);
            return null;
        }

        // 准备函数的入参
        LiteVMParameterWrapper[] parameters = new LiteVMParameterWrapper[1];
        // Function 0 takes a single data-typed parameter holding the whole input.
        parameters[0] = new LiteVMParameterWrapper(
                LiteVMParamType.PARAM_TYPE.PARAM_TYPE_DATA, lvInputData);

        // 调用lite vm 中编号为0的函数
        byte[] result = null;
        try {
            result = liteVMComponent.callLiteVMByteMethod(liteVMInstance, 0,
                    parameters);
            // A null or empty result is reported as error 4 but still returned as-is, so callers
            // can receive an empty array as well as null.
            if (result == null || result.length == 0) {
                reportError(context, liveId, reportVersion, LRCLiteVMErrorResult, "result is null", scene);
            }
        } catch (Exception e) {
            reportError(context, liveId, reportVersion, LRCLiteVMErrorResult,
                    ExceptionUtils.getStackTrace(e), scene);
        }

        // The instance is destroyed on every path that created it, including a failed call. Errors
        // from destroy are ignored, so they cannot replace the result.
        try {
            liteVMComponent.destroyLiteVMInstance(liteVMInstance);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Stage codes written to the error extension: 1 for inputs, 2 for component lookup, 3 for
     * instance creation, 4 for the call result.
     */
    private static final int LRCLiteVMErrorParameter = 1;
    private static final int LRCLiteVMErrorInterface = 2;
    private static final int LRCLiteVMErrorInstance = 3;
    private static final int LRCLiteVMErrorResult = 4;

    /**
     * Each failure becomes one LiteVM TrackLog with result 0 and the version, code, message and
     * scene as extensions. reportVersion is also passed to the tracking call.
     */
    private void reportError(Context context, long liveId,
                             String reportVersion, int error, String msg, String scene) {
        TrackLog trackLog = TrackLog.createLiteVmLog(context, liveId);
        trackLog.setResult(0);
        trackLog.addExtension("version", reportVersion);
        trackLog.addExtension("error", error);
        trackLog.addExtension("msg", msg);
        trackLog.addExtension("scene", scene);

        LrcEasyTrackManager.getInstance().t(trackLog, reportVersion);
    }
}
