/*
 * Modules are resolved by name, with repeat lookups served from two in-memory maps and misses
 * loaded asynchronously through an IAsyncFactory. Every module that is loaded or injected is
 * stored twice: by the name it reports and by its runtime class. So getModuleFromMemory and
 * getModuleFromLocal see a module only after a load has emitted it or injectModule has accepted
 * it. Both maps are plain HashMaps with no locking.
 */
package com.taobao.message.container.dynamic.module;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.container.common.module.IModularized;
import com.taobao.message.container.dynamic.BaseAsyncFactory;
import com.taobao.message.container.dynamic.IAsyncFactory;

import io.reactivex.Observable;

import java.util.HashMap;

public class ModuleFactory implements IModuleFactory{

    private IAsyncFactory<IModularized> mFactory;
    private HashMap<String, IModularized> mModuleByName = new HashMap<>();
    private HashMap<Class, IModularized> mModuleByClazz = new HashMap<>();

    public ModuleFactory(Activity activity){
        mFactory = new BaseAsyncFactory<IModularized>(activity.getApplication());
    }

    /**
     * A null factory falls back to the same default factory that the single-argument constructor
     * builds.
     */
    public ModuleFactory(Activity activity, IAsyncFactory<IModularized> factory){
        if(factory != null){
            mFactory = factory;
        }else {
            mFactory = new BaseAsyncFactory<IModularized>(activity.getApplication());
        }
    }

    @Override
    public Observable<IModularized> getModule(String name) {
        IModularized tmp = mModuleByName.get(name);
        if(tmp != null){
            return Observable.just(tmp);
        }
        // The loaded module is cached under the name it reports, not the name that was requested,
        // so if the two differ, later calls with the requested name load it again.
        return mFactory.loadTargetAsync(name).doOnNext(
                iModularized -> {
                    IModularized previous = mModuleByName.put(iModularized.getName(), iModularized);
                    mModuleByClazz.put(iModularized.getClass(), iModularized);
                }
        );
    }

    @Nullable
    @Override
    public IModularized getModuleFromMemory(String name) {
        return mModuleByName.get(name);
    }

    @Nullable
    @Override
    public <T extends IModularized> T getModuleFromLocal(Class<T> clazz) {
        // Lookup is by exact runtime class, so asking with an interface or superclass finds
        // nothing. The cast is unchecked.
        return (T) mModuleByClazz.get(clazz);
    }

    @Override
    public int injectModule(IModularized modularized) {
        // Error codes: -101 for null, -100 for an empty name, -103 for a negative version, and 1
        // on success. The module is added to the name map and to the class map under its own
        // class.
        if(modularized == null){
            return -101;
        }
        if(TextUtils.isEmpty(modularized.getName())){
            return -100;
        }
        if(modularized.getVersion() < 0){
            return -103;
        }
        // Injecting a second module with the same name or class overwrites the earlier entry in
        // that map.
        mModuleByName.put(modularized.getName(), modularized);
        mModuleByClazz.put(modularized.getClass(), modularized);
        return 1;
    }

    /**
     * Goes straight to BaseAsyncFactory and neither reads nor fills this instance's maps.
     */
    public static Observable<IModularized> loadModuleAsync(Context context, String name, String suffix){
        return BaseAsyncFactory.loadTargetAsync(context, name, suffix);
    }

}
