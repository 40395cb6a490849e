package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The host app's environment as the kit sees it; the host sets the implementation through RVProxy. */
public interface IEnvProxy extends Proxiable {

    /** The group of the host app (e.g. "AliApp"). */
    String getAppGroup();
}
