/*
 * Front end for a template manager and a logic engine. Template resets and user-data rendering go
 * to the template manager, and method calls go to the logic engine, with the last call recorded.
 */
package com.alibaba.android.ultron.engine;

import android.os.Build;

import com.alibaba.android.ultron.engine.logic.IUltronLogicEngine;
import com.alibaba.android.ultron.engine.logic.LogicCallBack;
import com.alibaba.android.ultron.engine.logic.UltronWebViewJsEngine;
import com.alibaba.android.ultron.engine.template.ITemplateManager;
import com.alibaba.android.ultron.engine.template.TempRenderInfo;
import com.alibaba.android.ultron.vfw.instance.UltronError;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.List;

public class UltronEngine {



    ITemplateManager mTemplateManager;
    IUltronLogicEngine mLogicEngine;
    private CallMethod mLastCallMethod;

    /**
     * Leaves both engines null; the template methods dereference mTemplateManager without a check,
     * so it must be assigned before they run.
     */
    public UltronEngine() {
    }

    public void adjustUserData(IDMComponent container, JSONObject userData) {
        mTemplateManager.adjustUserData(container, userData);
    }

    private static class CallMethod {
        private String mMethod;
        private List<String> mArgs;
        private LogicCallBack mJsCallBack;

        public CallMethod(String m, List<String> args, LogicCallBack cb) {
            mMethod = m;
            mArgs = args;
            mJsCallBack = cb;
        }
    }

    /**
     * True only for a WebView-based logic engine on an OS below API 19.
     */
    public boolean isWebViewJsAndOSLessThen19() {
        return mLogicEngine instanceof UltronWebViewJsEngine && Build.VERSION.SDK_INT < 19;
    }


    /**
     * 复位当前模板
     */
    public void resetCurrentTemplate() {
        mTemplateManager.resetCurrentTemplate();
    }

    private TempRenderInfo mTempRenderInfo;

    public TempRenderInfo renderUserData(UserDataModel model) {
        // A stored render result that has an error is returned as is, and the template manager is
        // not asked to render.
        if (null != mTempRenderInfo && mTempRenderInfo.hasError) {
            return mTempRenderInfo;
        }
        return mTemplateManager.renderUserData(model);
    }


    /**
     * 调用javascript方法，或者接口
     *
     * @param method   方法名
     * @param args     参数列表
     * @param callBack 回调
     */
    public void callMethod(String method, List<String> args, LogicCallBack callBack) {
        // With no logic engine the call is dropped and the callback is never invoked.
        if (mLogicEngine == null) {
            return;
        }
        // The method, arguments and callback are kept as the most recent call before delegating.
        mLastCallMethod = new CallMethod(method, args, callBack);
        mLogicEngine.callMethod(method, args, callBack);
    }

    public static class UserDataModel {
        public JSONObject userData;
        public JSONObject bizData;

    }

    public interface ExceptionListener {
        void onException(UltronError error);
    }

}
