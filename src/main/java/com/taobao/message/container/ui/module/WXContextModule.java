/*
 * Weex module that exposes the context-module calls to Weex pages. It delegates reportError,
 * recordPerf and reportEvent to a ContextModule built from the Weex instance's Android context,
 * which must implement INeedDynamicContainer. The delegate is created on the first delegated call
 * and reused afterwards, so the type check and the container lookup happen once per module object.
 * getName returns its own Weex-specific name rather than ContextModule.NAME.
 */
package com.taobao.message.container.ui.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.module.IContextModule;
import com.taobao.weex.common.WXModule;

import java.util.Map;

/**
 * WeexContextModule
 */
public class WXContextModule extends WXModule implements IContextModule {

    /**
     * Null until the first delegated call; after that, every call goes to this same instance and
     * its container.
     */
    private ContextModule mModuleImpl;
    /**
     * Reads the instance context on first use, once mWXSDKInstance has been set.
     */
    public WXContextModule(){
    }

    private ContextModule getModuleImpl() {
        if (mModuleImpl == null) {
            Context context = mWXSDKInstance.getContext();
            if(context instanceof INeedDynamicContainer) {
                mModuleImpl = new ContextModule((INeedDynamicContainer) context);
            }else{
                // Access fails unless the hosting context supplies a dynamic container, so
                // the returned mModuleImpl is never null.
                throw new RuntimeException("I Need DynamicContainer!!!");
            }
        }
        return mModuleImpl;
    }

    @Override
    public void reportError(String errorName, String errorCode, String errorMsg, String ext) {
        getModuleImpl().reportError(errorName,errorCode,errorMsg,ext);
    }

    @Override
    public void recordPerf(Map map) {
        getModuleImpl().recordPerf(map);
    }

    @Override
    public void reportEvent(String name, Map<String, Object> param) {
        getModuleImpl().reportEvent(name,param);
    }

    @NonNull
    @Override
    public String getName() {
        return "module.base.weex.wxcontext";
    }

    @Override
    public int getVersion() {
        return 0;
    }


}
