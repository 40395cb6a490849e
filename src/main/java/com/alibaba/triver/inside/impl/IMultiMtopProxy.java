package com.alibaba.triver.inside.impl;

import com.alibaba.ariver.kernel.common.Proxiable;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

/** Which Mtop instance (and custom domain) a mini program's requests go through; MultiMtopProxyImpl answers by app group. */
public interface IMultiMtopProxy extends Proxiable {
    Mtop getTBMtopInstance();

    Mtop getMtopInstance(String groupName);

    String getCustomDomain(EnvModeEnum envModeEnum, Mtop mTopInstance);
}
