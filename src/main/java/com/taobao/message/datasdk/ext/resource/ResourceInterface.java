/*
 * Creates one resource manager per account code, registers it in the global container under that
 * code, and adds three regulars for locations "7", "8" and "9" that route those locations to the
 * "orange" data source type. obtain looks the manager up by the same interface class and account
 * code, so it finds something only after init has run for that code.
 */
package com.taobao.message.datasdk.ext.resource;

import com.taobao.message.datasdk.ext.resource.inject.DefaultResourceRegular;
import com.taobao.message.datasdk.ext.resource.manager.IResourceInterface;
import com.taobao.message.datasdk.ext.resource.manager.ResourceManager;
import com.taobao.message.kit.core.GlobalContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源位拉取
 *
 */

public class ResourceInterface {
    /**
     * 资源位信息
     * @param accountCode
     */
    public static void init(String accountCode){
        IResourceInterface resourceInterface = new ResourceManager(accountCode);
        GlobalContainer.getInstance().register(IResourceInterface.class, accountCode, resourceInterface);
        resourceInterface.addRegular(new OrangeAreaRegular("7"));
        resourceInterface.addRegular(new OrangeAreaRegular("8"));
        resourceInterface.addRegular(new OrangeAreaRegular("9"));

    }
    public static IResourceInterface obtain(String accountCode){
        return GlobalContainer.getInstance().get(IResourceInterface.class, accountCode);
    }

    /**
     * A regular that pins one location string. The three instances made in init differ only in
     * that location.
     */
    public static class OrangeAreaRegular extends DefaultResourceRegular{
        private final String mLocation;
        public OrangeAreaRegular(String location){
            this.mLocation = location;
        }

        @Override
        public String getLocation() {
            return mLocation;
        }

        @Override
        public Map<String, Object> getRemoteContext(String dataSourceType,String location, Map<String, Object> localContext) {
            // A null local context becomes a new empty map, so callers never get null back.
            // Otherwise the caller's map is returned as is, instead of the default behaviour of
            // handing it to ResourceManager with a list of key names.
            if(localContext==null){
                return new HashMap<>();
            }
            return localContext;
        }

        @Override
        public String getDataSourceType(String bizType, String location, Map<String, Object> context) {
            // Every argument is ignored, so each location using this regular reports the "orange"
            // data source type.
            return "orange";
        }
    }
}
