package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

/** Custom tracking events of the mini program container; the host sets the implementation through RVProxy. */
public interface ITriverMonitorProxy extends Proxiable {

    /** Sends one custom event under eventId with its page, args and extra values. */
    void customAdvance(String eventId, String page, String arg1, String arg2, String arg3,
                       Map<String, String> args, Map<String, Object> extra);

    /** The page has really come into sight. */
    void pageAppear(Page page);

    /** The page has really gone out of sight. */
    void pageDisappear(Page page);
}
