/*
 * Each identifier that reaches map runs a full lookup on the thread that emits it. The package's
 * declared services are read again every time and scanned in the order the package manager lists
 * them. Each matching service class is built with its no-arg constructor and asked for a binder
 * directly. A found class is put in the ClassPool before it is emitted, and any exception thrown
 * along the way reaches the subscriber as onError.
 */
package com.taobao.message.container.dynamic.transform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.taobao.message.container.common.custom.protocol.IDynamicService;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.container.dynamic.module.ExportModuleService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Resolves a component or module identifier to its class through the export services that the
 * app declares (the ExportComponentService / ExportModuleService subclasses in its manifest): each
 * one's binder is asked for the identifier, the first class found is kept in the ClassPool and
 * emitted. An identifier that no export service knows ends the stream with ClassNotFoundException.
 */
public class ServiceHubTransformer<T> implements ObservableTransformer<String, Class<? extends T>> {

    private final Context mContext;

    public ServiceHubTransformer(Context context) {
        mContext = context;
    }

    @Override
    public ObservableSource<Class<? extends T>> apply(Observable<String> upstream) {
        return upstream.map(identifier -> {
            Class<? extends T> target = lookup(identifier);
            if (target == null) {
                // Thrown inside map, so the stream ends here and no later identifiers from
                // upstream are looked up.
                throw new ClassNotFoundException("no export service holds " + identifier);
            }
            ClassPool.instance().put(identifier, target);
            return target;
        });
    }

    @SuppressWarnings("unchecked")
    private Class<? extends T> lookup(String identifier) throws Exception {
        // Falls back to the given context when it has no application context; the package name,
        // package manager and class loader all come from this one context.
        Context app = mContext.getApplicationContext() != null ? mContext.getApplicationContext() : mContext;
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        if (info.services == null) {
            return null;
        }
        for (ServiceInfo service : info.services) {
            Class<?> clazz;
            try {
                // Loads the class without running its static initializers, so services that turn
                // out not to be export services are never initialized; a class that can't be
                // loaded is skipped.
                clazz = Class.forName(service.name, false, app.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!ExportComponentService.class.isAssignableFrom(clazz) && !ExportModuleService.class.isAssignableFrom(clazz)) {
                continue;
            }
            android.app.Service exported = (android.app.Service) clazz.newInstance();
            IBinder binder = exported.onBind(new Intent().setClassName(app, service.name));
            // Only a binder that implements IDynamicService is asked. The first non-null target
            // wins, so an identifier that two export services both hold resolves to the one listed
            // first.
            if (binder instanceof IDynamicService) {
                Class<?> target = ((IDynamicService<?>) binder).getTarget(identifier);
                if (target != null) {
                    return (Class<? extends T>) target;
                }
            }
        }
        return null;
    }
}
