// Stand-in for the mtop SDK's com.taobao.tao.remotebusiness.IRemoteCacheListener: told when a call's response
// is found in the SDK's cache. The stand-in keeps no cache, so it is never called.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;

public interface IRemoteCacheListener extends MtopListener {
    void onCached(MtopCacheEvent event, BaseOutDo outDo, Object requestContext);
}
