/*
 * Resolves the Weex module class for a type by finding a service, inside the app's own package,
 * that answers an Intent whose action is the type. It loads that service's class, creates it as an
 * IExternalModuleGetter and forwards the same type and context to it. It returns null for a null
 * context, an empty type, no matching service, or any failure while loading or creating the class.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.IExternalModuleGetter;

import java.util.List;

public class WXIExternalModuleGetter implements IExternalModuleGetter {

    @Override
    public Class<? extends WXModule> getExternalModuleClass(String type, Context context) {

        if(context == null || TextUtils.isEmpty(type)){
          return  null;
        }

        // 查找本包内响应该 action 的 service，由其提供模块类
        Intent intent = new Intent(type);
        // Restricting the Intent to this package keeps the lookup to services declared by the app
        // itself.
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_SERVICES);

        if(services != null && !services.isEmpty()){
            // When several services match, only the first one in the resolver's list is used.
            ResolveInfo service = services.get(0);
            ServiceInfo serviceInfo = service.serviceInfo;
            if(serviceInfo != null && serviceInfo.name != null){
                try {
                    // The service class is loaded with this class's own class loader and created
                    // through its no-argument constructor. It must implement
                    // IExternalModuleGetter.
                    Class<?> bundleClass = WXIExternalModuleGetter.this.getClass().getClassLoader().loadClass(serviceInfo.name);
                    IExternalModuleGetter bundleService = (IExternalModuleGetter)bundleClass.newInstance();
                    return bundleService.getExternalModuleClass(type, context);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return null;
    }
}
