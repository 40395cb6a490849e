/*
 * Extends the module customizer with one cached entry view per moduleId. inflateView asks the
 * subclass's createView only on a cache miss. On each call it sets a click listener that sends a
 * "showCustomModule" command naming the module through the edit context. releaseAll clears both
 * the module cache and the view cache.
 */
package com.taobao.taopai.custom.api.module2;

import android.view.LayoutInflater;
import android.view.View;

import com.taobao.taopai.container.record.module.RecordModule;
import com.taobao.taopai.custom.api.module.info.ModuleInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * view容器的模块定制接口
 */
public abstract class ViewModuleCustomizer extends ModuleCustomizer {


    private final HashMap<String, View> viewCache = new HashMap<>();

    /**
     * 获取所有模块（view容器）信息
     */
    public abstract Collection<ModuleInfo> getModuleInfos();

    protected abstract View createView(ModuleInfo moduleInfo, LayoutInflater inflater);


    /**
     * 获取指定模块对应的view
     */
    public final View inflateView(ModuleInfo moduleInfo, LayoutInflater inflater) {
        if (moduleInfo == null) {
            return null;
        }
        View view;
        // 返回同一个view实例
        if (!this.viewCache.containsKey(moduleInfo.moduleId)) {
            view = this.createView(moduleInfo, inflater);
            if (view != null) {
                this.viewCache.put(moduleInfo.moduleId, view);
            }
        } else {
            view = this.viewCache.get(moduleInfo.moduleId);
        }

        if (view != null) {
            // Set on every call, replacing the previous listener. editContext is read when the
            // view is clicked, so setEditContext must have been called before any click.
            view.setOnClickListener(v -> {
                Map params = new HashMap<>();
                params.put("action", "showCustomModule");
                params.put("module_name", moduleInfo.moduleName);
                editContext.handleCommandSync("plugin_module", params);
            });
        }

        return view;
    }

    /**
     * Does not call super; it repeats the module release loop itself and also empties the view
     * cache.
     */
    @Override
    public void releaseAll() {
        for (RecordModule module : modules.values()) {
            module.release();
        }
        this.viewCache.clear();
        modules.clear();
    }


}
