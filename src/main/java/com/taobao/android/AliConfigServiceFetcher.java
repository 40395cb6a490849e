/*
 * Locates the config service by reflection and caches it in a static field. getConfigService asks
 * getAliInfrastructureService for AliConfigInterface. That method returns the cached instance, or
 * derives an implementation class name and calls its static getInstance, falling back to a no-arg
 * constructor. Failures are printed and give null, and a null result is not cached, so the lookup
 * is retried on the next call.
 */
package com.taobao.android;

import java.lang.reflect.Method;

public class AliConfigServiceFetcher {
    private static AliConfigInterface _serviceIMP = null;

    static private <T> T getDefaultServiceIMP(Class<T> clsInterface) {
        String strINTF = clsInterface.getName();

        String clsIMP = null;

        // String.replace swaps every occurrence of "Interface" in the qualified name, not just the
        // suffix; for example, com.taobao.android.AliConfigInterface becomes
        // com.taobao.android.AliConfigImp.
        if(strINTF.endsWith("Interface")) {
            clsIMP = strINTF.replace("Interface", "Imp");
        } else {
            clsIMP = strINTF + "Imp";
        }

        T res = null;
        Class cls = null;

        try {
            cls = Class.forName(clsIMP);
        } catch (Exception e) {
            e.printStackTrace();
            return res;
        }

        try {
            Method method = cls.getDeclaredMethod("getInstance");
            if (method != null) {
                res = (T)method.invoke(null);
                return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (res == null) {
            try {
                res = (T)cls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    static public <T> T getAliInfrastructureService(Class<T> clsInterface) {
        T serviceIMP = null;

        // Once filled, the cache ignores clsInterface, so any class argument gets the same object.
        if(_serviceIMP != null) {
            serviceIMP = (T)_serviceIMP;
            return serviceIMP;
        }

        serviceIMP = getDefaultServiceIMP(clsInterface);
        if(serviceIMP != null) {
            _serviceIMP = (AliConfigInterface)serviceIMP;
        }

        return serviceIMP;
    }

    public static AliConfigInterface getConfigService() {
        Object obj = getAliInfrastructureService(AliConfigInterface.class);
        if(obj instanceof AliConfigInterface) {
            return (AliConfigInterface)obj;
        }
        return null;
    }
}
