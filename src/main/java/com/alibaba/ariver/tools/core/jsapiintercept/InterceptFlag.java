package com.alibaba.ariver.tools.core.jsapiintercept;

/**
 * Which tool took over a JS API callback.
 */
public enum InterceptFlag {
    HANDLE_BY_JS_ERROR,
    HANDLE_BY_INJECT_TEST
}
