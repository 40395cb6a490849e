// Stand-in for the TNode engine's native-module action service
// (com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService; the engine is not in the tree): plain, only
// the types a native module's static action methods take: the action context (engine, args, callback),
// the callback and the error a failed action answers with.
package com.taobao.tao.flexbox.layoutmanager.ac;

import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

public class TNodeActionService {

    /** A class whose public static methods the engine calls as module actions. */
    public interface IActionServiceNativeModule {
    }

    public interface IActionServiceCallback {
        void onSuccess(TNodeModuleActionContext context, Object result);

        void onFail(TNodeModuleActionContext context, ActionServiceError error);
    }

    public static class ActionServiceError {
        public final String errorCode;
        public final String errorMsg;
        public final Object result;
        /** The message the page shows the user. */
        public String acErrorMsg;

        public ActionServiceError(String errorCode, String errorMsg, Object result) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            this.result = result;
        }
    }

    public static class TNodeModuleActionContext {
        public final TNodeEngine engine;
        public final Object args;
        public final IActionServiceCallback callback;

        public TNodeModuleActionContext(TNodeEngine engine, Object args, IActionServiceCallback callback) {
            this.engine = engine;
            this.args = args;
            this.callback = callback;
        }

        /** The context of the page the action came from. */
        public Context getContext() {
            return engine == null ? null : engine.getContext();
        }
    }
}
