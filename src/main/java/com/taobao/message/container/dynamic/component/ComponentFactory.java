/*
 * Builds, configures and caches components for one Activity. Every getComponent overload ends in
 * the ComponentInfo version. That version fills empty fields from a config found through the
 * OpenContext and returns the cached instance for the name and bizId key if there is one.
 * Otherwise it loads a new instance through the IAsyncFactory, assigns an id, caches it and calls
 * onCreate on the main thread. The memory methods read or remove entries of the same map, and
 * injectComponent registers instances created elsewhere.
 */
package com.taobao.message.container.dynamic.component;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.support.ComponentConfigurableInfo;
import com.taobao.message.container.common.component.support.ComponentUniqueAllocator;
import com.taobao.message.container.common.component.support.ConfigEditor;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.dynamic.BaseAsyncFactory;
import com.taobao.message.container.dynamic.IAsyncFactory;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: 默认组件加载工厂
 */

public class ComponentFactory implements IComponentFactory {

    /**
     * SUCCESS is the only positive code; each injectComponent failure has its own negative value.
     */
    public static final int SUCCESS = 1;
    public static final int NULL_NAME = -100;
    public static final int NULL_COMPONENT = -101;
    public static final int NULL_VIEW = -102;
    public static final int INVALID_VERSION = -103;
    private static final String TAG = "ComponentFactory";

    /**
     * A per-factory cache keyed by name and bizId; it may be written from loader threads as well
     * as from the caller's thread.
     */
    private ConcurrentHashMap<String,IComponentized> mComponentById = new ConcurrentHashMap<>();
    private Activity mContext;
    private IAsyncFactory<IComponentized> mFactory;
    private OpenContext mOpenContext;

    public ComponentFactory(Activity activity){
        this.mContext = activity;
        this.mFactory = new BaseAsyncFactory<IComponentized>(activity.getApplication());
    }

    public ComponentFactory(Activity activity, IAsyncFactory<IComponentized> factory){
        this.mContext = activity;
        if(factory != null){
            this.mFactory = factory;
        }else{
            this.mFactory = new BaseAsyncFactory<IComponentized>(activity.getApplication());
        }
    }

    @Override
    public void bindOpenContext(OpenContext openContext) {
        // Read again each time a loaded component is created, so binding later still affects loads
        // already in flight.
        this.mOpenContext = openContext;
    }

    @Override
    public Observable<IComponentized> getComponent(String componentName) {
        return getComponent(componentName,null);
    }

    @Override
    public Observable<IComponentized> getComponent(String componentName, String tag) {
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.name = componentName;
        componentInfo.bizId = tag;
        return getComponent(componentInfo);
    }

    @Override
    public Observable<IComponentized> getComponent(@NonNull final ComponentInfo componentInfo) {
        final String componentName = componentInfo.name;
        final String bizId = componentInfo.bizId;
        // The key uses the caller's bizId before any id is allocated, so a component that later
        // gets a generated id is still cached under the key built from a null bizId.
        final String key = ComponentUniqueAllocator.allocKey(componentName, bizId);
        // Without a bound OpenContext the activity's context is used; if neither exists no config
        // is applied.
        OpenContext configContext = mOpenContext != null ? mOpenContext : MDCUtil.getOpenContextFromContext(mContext);
        ComponentConfigurableInfo configurableInfo = configContext == null ? null : ConfigEditor.getConfig(configContext.getParam(),bizId);
        if(configurableInfo != null){
            // Only fields the caller left empty are filled, and the caller's ComponentInfo is
            // changed in place; for example, props "a" stays "a" even if the config has props "b".
            if (TextUtils.isEmpty(componentInfo.bizData) && !TextUtils.isEmpty(configurableInfo.bizData)) {
                componentInfo.bizData = configurableInfo.bizData;
            }
            if (TextUtils.isEmpty(componentInfo.props) && !TextUtils.isEmpty(configurableInfo.props)) {
                componentInfo.props = configurableInfo.props;
            }
            if (TextUtils.isEmpty(componentInfo.extensions) && !TextUtils.isEmpty(configurableInfo.extensions)) {
                componentInfo.extensions = configurableInfo.extensions;
            }
            if (TextUtils.isEmpty(componentInfo.exclusiveExtensions) && !TextUtils.isEmpty(configurableInfo.exclusiveExtensions)) {
                componentInfo.exclusiveExtensions = configurableInfo.exclusiveExtensions;
            }
        }
        //从内存中获取

        IComponentized componentized = mComponentById.get(key);
        // A cache hit emits synchronously and does not call onCreate again.
        if (componentized != null) {
            return Observable.just(componentized);
        }

        return mFactory.loadTargetAsync(componentName)
                .map(component -> {
                    if (component instanceof AbsComponent) {
                        // Only AbsComponent instances get an id: a null bizId yields a newly
                        // allocated one, while an empty string is kept as is.
                        String allocBizId = bizId == null ? ComponentUniqueAllocator.allocId() : bizId;
                        ((AbsComponent) component).setId(allocBizId);
                        // Written back so the RuntimeContext passed to onCreate carries the id
                        // actually used.
                        if (componentInfo.bizId == null) {
                            componentInfo.bizId = allocBizId;
                        }
                    }
                    //内存中已有同key组件时复用已有实例
                    IComponentized cachedComponent = mComponentById.get(key);
                    if (cachedComponent != null) {
                        return cachedComponent;
                    } else {
                        // The new instance is stored only when the key is still free; otherwise it
                        // is dropped, even though setId has already run on it.
                        mComponentById.put(key, component);
                    }
                    return component;
                })
                .observeOn(MainThreadScheduler.create())
                .doOnNext(component -> {
                    // The OpenContext is resolved again here instead of reusing the one used for
                    // config, so a bindOpenContext call made during loading takes effect.
                    OpenContext openContext = mOpenContext;
                    if(openContext == null){
                        openContext = MDCUtil.getOpenContextFromContext(mContext);
                    }
                    if(openContext == null){
                        MessageLog.e(TAG,"OpenContext is null when onCreate !!! Your activity or fragment should implement INeedDynamicContainer");
                        // Only debug builds throw, which RxJava delivers as onError; release
                        // builds log and call onCreate with a null OpenContext.
                        if (Env.isDebug()){
                            throw new IllegalArgumentException("OpenContext is null when onCreate !!! Your activity or fragment should implement INeedDynamicContainer");
                        }
                    }
                    component.onCreate(new RuntimeContext(openContext,componentInfo));
                });
    }

    @Nullable
    @Override
    public IComponentized getComponentFromMemory(String componentName) {
        return getComponentFromMemory(componentName,null);
    }

    @Nullable
    @Override
    public IComponentized getComponentFromMemory(String componentName, String tag) {
        return mComponentById.get(ComponentUniqueAllocator.allocKey(componentName,tag));
    }

    @Nullable
    @Override
    public IComponentized pollComponentFromMemory(String componentName) {
        return pollComponentFromMemory(componentName,null);
    }

    @Nullable
    @Override
    public IComponentized pollComponentFromMemory(String componentName, String tag) {
        // Once the entry is removed, the next getComponent for this name and bizId loads and
        // creates a new instance.
        return mComponentById.remove(ComponentUniqueAllocator.allocKey(componentName,tag));
    }

    @Override
    public List<IComponentized> getAllComponentsFromMemory() {
        return new ArrayList<>(mComponentById.values());
    }

    @Override
    @ComponentErrorCode
    public int injectComponent(IComponentized component) {
        // Only the bound OpenContext is used, without the activity fallback, and the
        // RuntimeContext carries no ComponentInfo; onCreate runs on the caller's thread before any
        // check below.
        component.onCreate(new RuntimeContext(mOpenContext));
        return injectComponent(component, component instanceof AbsComponent ? ((AbsComponent) component).getId() : null);
    }

    /**
     * Unlike the one-argument form, this does not call onCreate; the checks run in order (null,
     * empty name, negative version), so version 0 is accepted.
     */
    @Override
    public int injectComponent(IComponentized component, String bizId) {
        if(component == null){
            return NULL_COMPONENT;
        }
        if(TextUtils.isEmpty(component.getName())){
            return NULL_NAME;
        }
        if (component.getVersion() < 0) {
            return INVALID_VERSION;
        }
        // An empty bizId leaves the component's own id untouched, yet the key is still built from
        // that empty value.
        if(component instanceof AbsComponent && !TextUtils.isEmpty(bizId)){
            ((AbsComponent) component).setId(bizId);
        }
        // Any component already stored under the key is replaced without being notified.
        mComponentById.put(ComponentUniqueAllocator.allocKey(component.getName(),bizId),component);
        return SUCCESS;
    }
}
