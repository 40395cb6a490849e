package com.alibaba.ariver.tools.core.permission;

/**
 * Where the mini program tools were started from; each channel may be given other permissions.
 */
public enum RVToolsChannel {
    /** Started by other tools in offline mode. */
    START_BY_OTHER_TOOLS,
    /** Scanned from the home page (the start parameters carry a link group). */
    ALIPAY_HOME_SCAN,
    /** Scanned from the assistant (a link group is configured). */
    ASSISTANT_SCAN,
    UNKNOWN
}
