package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Counters of the mini program container; the host sets the implementation through RVProxy. */
public interface ITriverAppMonitorProxy extends Proxiable {

    /** Adds value to the counter of point/arg, with the JSON data given. */
    void trackCounter(String point, String arg, int value, String data);
}
