/*
 * An abstract bound Android Service that exports component classes by name. onBind returns a new
 * ComponentBinder that holds only a weak reference to the service. The binder's getTarget forwards
 * each lookup to the subclass's getClassByName. Once the service has been collected, getTarget
 * logs an error and returns null.
 */
package com.taobao.message.container.dynamic.component;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.IDynamicService;
import com.taobao.message.container.dynamic.Constants;
import com.taobao.message.kit.util.MessageLog;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * @Description: 组件导出类
 */
@Keep
public abstract class ExportComponentService extends Service implements Serializable{

    public static class ComponentBinder extends Binder implements IDynamicService<IComponentized> {

        /**
         * Weak, so an outstanding binder does not keep the service reachable.
         */
        WeakReference<ExportComponentService> ref;
        ComponentBinder(WeakReference<ExportComponentService> self){
            this.ref = self;
        }

        @Override
        public Class<? extends IComponentized> getTarget(String targetId) {
            ExportComponentService self = ref.get();
            Class<? extends IComponentized> targetClz = null;
            if(self != null){
                targetClz = self.getClassByName(targetId);
            }else{
                MessageLog.e(Constants.TAG,"Self is null");
            }
            return targetClz;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ComponentBinder(new WeakReference<ExportComponentService>(this));
    }

    /**
     * Whatever this returns, including null, is passed unchanged to getTarget's caller.
     */
    public abstract Class<? extends IComponentized> getClassByName(String componentName);

}
