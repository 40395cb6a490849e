/*
 * Base for customizers that build record modules on demand, cache them by name, and track one
 * current module. getModule calls the subclass's createModule only on a cache miss and keeps
 * non-null results, so later calls return the same instance. setCurrentModule must be called
 * before dispatchActivityResult has anything to deliver, and clearModule drops that module again
 * only when its tag matches. releaseAll releases every cached module and empties the cache.
 */
package com.taobao.taopai.custom.api.module2;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.plugin.PluginHandler;
import com.taobao.taopai.container.record.module.RecordModule;
import com.taobao.taopai.custom.api.Customizer;
import com.taobao.taopai.media.export.JoinPlan;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 模块化的定制接口(模块分为入口和模块页面)
 */
public abstract class ModuleCustomizer extends Customizer {
    /**
     * 模块中心
     */
    public static final String NAME_HUB = "customizer_hub";

    protected RecorderModel recordContext;
    protected EditorController editContext;
    /**
     * Held weakly, so tracking the current module does not keep it alive; once it is collected,
     * dispatchActivityResult and clearModule quietly do nothing.
     */
    private WeakReference<RecordModule> currentModule;
    /**
     * 缓存所有module，所有返回同一个实例
     */
    protected final HashMap<String, RecordModule> modules = new HashMap<>();

    /**
     * 获取所有入口
     */
    public abstract List<PluginHandler> getEntries();

    /**
     * 根据module名称创建对应的实例
     */
    public abstract RecordModule createModule(String moduleId);

    public final void setRecordContext(RecorderModel recordContext) {
        this.recordContext = recordContext;
    }

    public final void setEditContext(EditorController context) {
        this.editContext = context;
    }

    public final void clearModule(String moduleId) {
        if (TextUtils.isEmpty(moduleId) || currentModule == null) {
            return;
        }
        RecordModule module = this.currentModule.get();
        if (module == null) {
            return;
        }
        // Clears only when the id equals the current module's tag, so clearing some other module
        // leaves the current one in place.
        if (TextUtils.equals(moduleId, module.getTag())) {
            this.currentModule = null;
        }
    }

    /**
     * 处理页面返回结果
     */
    public final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.currentModule == null) {
            return;
        }
        RecordModule module = this.currentModule.get();
        if (module != null) {
            module.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 设置当前的module
     */
    public final void setCurrentModule(RecordModule module) {
        this.currentModule = new WeakReference<>(module);
    }

    /**
     * @deprecated 状态不再转发给当前的module
     */
    @Deprecated
    public final void updateState(String event, Object obj) {
        if (this.currentModule == null) {
            return;
        }
        this.currentModule.get();
    }

    /**
     * @deprecated 结果不再转发给当前的module
     */
    @Deprecated
    public final void updateState(JoinPlan plan) {
        if (this.currentModule == null) {
            return;
        }
        this.currentModule.get();
    }

    public final RecordModule getModule(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }
        RecordModule obj;
        // A null from createModule is not stored, so an unknown name such as "x" reaches
        // createModule again on every call instead of being cached as absent.
        if (!this.modules.containsKey(moduleName)) {
            obj = this.createModule(moduleName);
            if (obj != null) {
                this.modules.put(moduleName, obj);
            }
        } else {
            obj = this.modules.get(moduleName);
        }
        return obj;
    }

    public void releaseAll() {
        // Every cached module is released before the map is cleared, so a later getModule builds
        // fresh instances.
        for (RecordModule module : modules.values()) {
            module.release();
        }
        modules.clear();
    }

}
