/*
 * Sends an MTOP request built by MtopContainerRequest over HTTPSECURE, optionally as POST and with
 * cache use, and delivers the response parsed as clazz to the listener.
 */
package com.taobao.android.layoutmanager.container;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;

public class XBusiness {

    public static void call(HashMap paramMap, IRemoteBaseListener listener, Class<? extends BaseOutDo> clazz, boolean postMethod, boolean cache) {

        // createContainerRequest removes API_NAME and VERSION from paramMap, so this call changes
        // the caller's map.
        RemoteBusiness cacheBusiness = RemoteBusiness.build(MtopContainerRequest.createContainerRequest(paramMap)).registeListener(listener);
        cacheBusiness.protocol(ProtocolEnum.HTTPSECURE);
        cacheBusiness.setBizId(82);
        if (postMethod) {
            cacheBusiness.reqMethod(MethodEnum.POST);
        }
        if (cache) {
            cacheBusiness.useCache();
            cacheBusiness.setErrorNotifyAfterCache(true);
        }
        cacheBusiness.startRequest(clazz);
    }
}
