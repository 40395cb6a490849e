// Stand-in for the mini program kernel's extension point com.alibaba.ariver.engine.api.point.JsErrorInterceptPoint:
// told of a script error in the worker or in the JS engine (the file and the message).
package com.alibaba.ariver.engine.api.point;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface JsErrorInterceptPoint extends Extension {
    void onWorkerErrorIntercept(String errorFileName, String errorMsg);

    void onJsEngineErrorIntercept(String errorFileName, String errorMsg);
}
