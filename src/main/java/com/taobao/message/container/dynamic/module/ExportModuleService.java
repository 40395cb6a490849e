/*
 * An Android service exposes module classes to clients that bind to it. onBind returns a
 * ModuleBinder that holds only a weak reference to the service, and the binder's getTarget
 * forwards each name lookup to the subclass's getClassByName.
 */
package com.taobao.message.container.dynamic.module;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.taobao.message.container.common.custom.protocol.IDynamicService;
import com.taobao.message.container.common.module.IModularized;

import java.io.Serializable;
import java.lang.ref.WeakReference;

@Keep
public abstract class ExportModuleService extends Service implements Serializable{

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return new ModuleBinder(new WeakReference<ExportModuleService>(this));
  }

  public static class ModuleBinder extends Binder implements IDynamicService<IModularized>{

    WeakReference<ExportModuleService> ref;

    ModuleBinder(WeakReference<ExportModuleService> serviceRef){
      this.ref = serviceRef;
    }

    @Override
    public Class<? extends IModularized> getTarget(String name) {
      // The binder can outlive the service it came from, so the service may be gone by the time
      // this runs.
      ExportModuleService service = ref.get();
      if(service != null){
        return service.getClassByName(name);
      }
      // Once the service is no longer reachable, every lookup yields null instead of failing.
      return null;
    }
  }

  public abstract Class<? extends IModularized> getClassByName(String name);

}
