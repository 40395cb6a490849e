// Stand-in for the mini program kernel's app info store (com.alibaba.ariver.resource.api.proxy.RVAppInfoManager):
// the app models the kernel has fetched, looked up by query.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVAppInfoManager extends Proxiable {
    /** The stored model of the queried app, or null when none is stored. */
    AppModel getAppModel(AppInfoQuery query);
}
