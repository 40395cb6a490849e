/*
 * Supplies Mtop instances for the container. It picks the INNER instance when the environment's
 * app group is AliApp and the OPEN instance otherwise, both bound to the application context from
 * the environment service.
 */
package com.alibaba.triver.inside.impl;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class MultiMtopProxyImpl implements IMultiMtopProxy {


    @Override
    public Mtop getTBMtopInstance() {
        if("AliApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())){
            return Mtop.instance("INNER", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        }else{
            return Mtop.instance("OPEN", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        }
    }

    @Override
    public Mtop getMtopInstance(String groupName) {
        if("AliApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())){
            return Mtop.instance("INNER", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        }else{
            return Mtop.instance("OPEN", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        }
    }

    @Override
    public String getCustomDomain(EnvModeEnum envModeEnum, Mtop mTopInstance) {
        return null;
    }

}
