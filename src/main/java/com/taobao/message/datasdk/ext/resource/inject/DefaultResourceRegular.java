/*
 * Default rules for a resource location. It builds cache keys from account type, root and
 * location, hands the local context to ResourceManager with five key names, and reports the
 * "resource" data source type and location "-1".
 */
package com.taobao.message.datasdk.ext.resource.inject;

import com.taobao.message.datasdk.ext.resource.manager.IResourceRegular;
import com.taobao.message.datasdk.ext.resource.manager.ResourceManager;

import java.util.Map;

public class DefaultResourceRegular implements IResourceRegular {

    @Override
    public String getCacheKey(String accountType, String root, String location, Map<String, Object> extra) {
        // The extra map is ignored. For example, account "1", root "main" and location "7" give
        // "1_main_7".
        return accountType + "_" + root + "_" + location;
    }

    @Override
    public Map<String, Object> getRemoteContext(String dataSourceType,String location, Map<String, Object> localContext) {
        // The data source type and location arguments are not used; only the local context and the
        // five listed key names are passed on.
        return ResourceManager.getRemoteContext(localContext, "selfBizDomain", "targetBizDomain",
                "bizType", "cid", "targetId");
    }

    @Override
    public String getDataSourceType(String dataSourceType,String location, Map<String, Object> localContext) {
        return "resource";
    }

    @Override
    public String getLocation() {
        return "-1";
    }
}
