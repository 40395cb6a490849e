// Stand-in for the mtop SDK's com.taobao.tao.remotebusiness.IRemoteBaseListener: adds the system (network, SDK) failure.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener extends IRemoteListener {
    void onSystemError(int requestType, MtopResponse response, Object requestContext);
}
