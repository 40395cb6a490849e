/*
 * Wraps the security component library for two jobs: reading the host app key and running a LiteVM
 * bytecode program over a data buffer. parseLvData checks its inputs, obtains the LiteVM
 * component, creates an instance from the bytecode, calls its byte method and then destroys the
 * instance. Input, lookup, creation and call failures are each reported through reportError with
 * their own error code; a failed destroy is ignored. reportError turns each failure into a track
 * log sent through WuKongEasyTrackManager. One shared instance is reached through a lazy holder.
 */
package com.alibaba.security.client.smart.core.sg;

import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.security.client.smart.core.track.WuKongEasyTrackManager;
import com.alibaba.security.client.smart.core.track.model.TrackLog;
import com.alibaba.security.common.util.ExceptionUtils;
import com.alibaba.wireless.security.open.litevm.ILiteVMComponent;
import com.alibaba.wireless.security.open.litevm.LiteVMInstance;
import com.alibaba.wireless.security.open.litevm.LiteVMParamType;
import com.alibaba.wireless.security.open.litevm.LiteVMParameterWrapper;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class SecurityGuardManager {
    private final static String TAG = "LrSecurityGuardManager";

    // 参数错误
    private static final int LRCLiteVMErrorParameter = 1;
    // SecurityGuardManager 获取接口出错
    private static final int LRCLiteVMErrorInterface = 2;
    // 创建 LiteVMInstance 出错
    private static final int LRCLiteVMErrorInstance = 3;
    // 执行 LiteVM 执行结果出错
    private static final int LRCLiteVMErrorResult = 4;

    /**
     * SecurityGuard 接入码
     */
    public static final String AUTH_CODE = "decrypt1_android";
    /**
     * SecurityGuard 业务码
     */
    public static final String BIZ_ID = "decrypt1_android";

    private static final class HOLDER {
        private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();
    }

    public static SecurityGuardManager getInstance() {
        return HOLDER.INSTANCE;
    }

    private SecurityGuardManager() {

    }

    /**
     * 获取宿主appKey
     */
    public String getAppKeyFromSecurityGuard(Context context) {
        // Returns the key at index 0 of the static data store; if the manager or the store comes
        // back null, the result is an empty string rather than null.
        com.taobao.wireless.security.sdk.SecurityGuardManager mgr = com.taobao.wireless.security.sdk.SecurityGuardManager.getInstance(context);
        if (mgr != null) {
            IStaticDataStoreComponent sdsComp = mgr.getStaticDataStoreComp();
            if (sdsComp != null) {
                return sdsComp.getAppKeyByIndex(0);
            }
        }
        return "";
    }

    public byte[] parseLvData(Context context, byte[] bytecode, byte[] data, long bizId, String tts, String type) {
        // 参数错误
        if (bytecode == null || data == null || bytecode.length == 0 || data.length == 0) {
            reportError(context, bizId, tts, LRCLiteVMErrorParameter, "data is null", type);
            return null;
        }

        ILiteVMComponent liteVMComponent;
        try {
            // 初始化 LiteVM 组件
            com.taobao.wireless.security.sdk.SecurityGuardManager sgMgr = com.taobao.wireless.security.sdk.SecurityGuardManager.getInstance(new ContextWrapper(context));
            liteVMComponent = sgMgr.getInterface(ILiteVMComponent.class);
            if (liteVMComponent == null) {
                // SecurityGuardManager 获取接口出错
                reportError(context, bizId, tts, LRCLiteVMErrorInterface, "liteVMComponent == null", type);
                return null;
            }
        } catch (Exception e) {
            // SecurityGuardManager 获取接口出错
            reportError(context, bizId, tts, LRCLiteVMErrorInterface, ExceptionUtils.getStackTrace(e), type);
            return null;
        }

        // 创建 LiteVM 加解密实例
        LiteVMInstance liteVMInstance;
        try {
            // The bytecode is passed to createLiteVMInstance together with the auth and business
            // codes; a null instance or an exception maps to error code 3.
            liteVMInstance = liteVMComponent.createLiteVMInstance(AUTH_CODE, BIZ_ID, bytecode, null);
            if (liteVMInstance == null) {
                // 创建 LiteVMInstance 出错
                reportError(context, bizId, tts, LRCLiteVMErrorInstance, "liteVMInstance == null", type);
                return null;
            }
        } catch (Exception e) {
            // 创建 LiteVMInstance 出错
            reportError(context, bizId, tts, LRCLiteVMErrorInstance, ExceptionUtils.getStackTrace(e), type);
            return null;
        }

        // 执行 LiteVM Byte 方法，data 为入参
        LiteVMParameterWrapper params[] = {new LiteVMParameterWrapper(LiteVMParamType.PARAM_TYPE.PARAM_TYPE_DATA, data)};
        byte[] result = null;
        try {
            // 执行 LiteVM Byte 方法
            result = liteVMComponent.callLiteVMByteMethod(liteVMInstance, 0, params);

            // A null or empty result is reported as error code 4 but still returned as is, so
            // callers may receive an empty array; an exception instead yields null.
            if (result == null || result.length == 0) {
                reportError(context, bizId, tts, LRCLiteVMErrorResult, "result is null", type);
            }
        } catch (Exception e) {
            // 执行 LiteVM 执行结果出错
            reportError(context, bizId, tts, LRCLiteVMErrorResult, ExceptionUtils.getStackTrace(e), type);
            result = null;
        }

        // The instance is destroyed whether or not the call succeeded, and an exception from
        // destroying is swallowed so the result is still returned.
        try {
            liteVMComponent.destroyLiteVMInstance(liteVMInstance);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * RC 分析异常上报
     * @param context Context
     * @param bizId 宿主业务id
     * @param tts wk version
     * @param error 错误类型
     * @param msg 错误详情
     * @param type 场景
     */
    private void reportError(Context context, long bizId, String tts, int error, String msg, String type) {
        // Every report sets result 0 and carries tts as the version, plus the numeric error, the
        // message and the scene as extensions; tts is also passed to track.
        TrackLog log = TrackLog.createLiteVmLog(context, bizId);
        log.setResult(0);
        log.addExtension("version", tts);
        log.addExtension("error", error);
        log.addExtension("msg", msg);
        log.addExtension("scene", type);

        WuKongEasyTrackManager.getInstance().track(log, tts);
    }
}
