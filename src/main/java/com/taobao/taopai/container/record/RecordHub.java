/*
 * Connects the recorder screen to two optional customizers from the global CustomizerManager: a
 * view-module customizer for record modules and a module customizer for hub modules. It registers
 * built-in and customizer plugins with an EditorPluginHub, forwards the model, session, media,
 * state, actions and activity results to whichever customizers exist, and places their modules'
 * fragments into fixed containers through the FragmentManager. After release, every dispatch and
 * show method becomes a no-op.
 */
package com.taobao.taopai.container.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.EditorPluginHub;
import com.taobao.taopai.container.plugin.PluginHandler;
import com.taobao.taopai.container.plugin2.BasePlugin;
import com.taobao.taopai.container.plugin2.BindAreaPlugin;
import com.taobao.taopai.container.plugin2.CallActivityPlugin;
import com.taobao.taopai.container.plugin2.CheckPermissionPlugin;
import com.taobao.taopai.container.plugin2.CustomModulePlugin;
import com.taobao.taopai.container.record.module.EntranceModule;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;
import com.taobao.taopai.container.record.module.ToolModule;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.custom.api.Customizer;
import com.taobao.taopai.custom.api.module2.ModuleCustomizer;
import com.taobao.taopai.custom.api.module2.ViewModuleCustomizer;
import com.taobao.taopai.media.export.JoinPlan;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类列举了容器需要调用插件、模块的能力
 */
public final class RecordHub {

    /**
     * Owns every transaction below; each container id used must exist in the host's layout for a
     * replace to succeed.
     */
    private final FragmentManager fragmentManager;
    private ViewModuleCustomizer recorderCustomizer;
    private ModuleCustomizer hubCustomizer;

    public RecordHub(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // Customizer 1 is kept only if it is a ViewModuleCustomizer and customizer 0 only if it is
        // a ModuleCustomizer; otherwise the field stays null and every method depending on it does
        // nothing.
        Customizer customizer = CustomizerManager.getInstance().getCustomizer(1);
        if (customizer instanceof ViewModuleCustomizer) {
            recorderCustomizer = (ViewModuleCustomizer) customizer;
        }
        customizer = CustomizerManager.getInstance().getCustomizer(0);
        if (customizer instanceof ModuleCustomizer) {
            hubCustomizer = (ModuleCustomizer) customizer;
        }
    }

    public final void attachModules(Context context, EditorPluginHub pluginHub, RecorderModel rModel, TaopaiParams params, Session session) {
        // 注册容器内默认的插件
        List<PluginHandler> stages = new ArrayList<>();
        // Built-in plugins come first in this fixed order, followed by any customizer entries; a
        // null entry list adds none.
        stages.add(new CheckPermissionPlugin());
        stages.add(new CallActivityPlugin());
        stages.add(new CustomModulePlugin());
        stages.add(new BindAreaPlugin());
        if (hubCustomizer != null) {
            List<PluginHandler> customPluginHandlers = hubCustomizer.getEntries();
            if (customPluginHandlers != null) {
                stages.addAll(customPluginHandlers);
            }
        }
        BasePlugin basePlugin;
        for (PluginHandler handler : stages) {
            // Only BasePlugin handlers are attached, with the context, model, params, session and
            // this hub, and each is attached before being added, so it has its context when the
            // plugin hub first receives it.
            if (handler instanceof BasePlugin) {
                basePlugin = (BasePlugin) handler;
                basePlugin.attach(context, rModel, params, session, this);
            }
            pluginHub.addPlugin(handler);
        }
    }

    public final void dispatchRecordConfig(RecorderModel rModel) {
        // The hub customizer gets the model before the recorder customizer; dispatchSession keeps
        // the same order.
        if (hubCustomizer != null) {
            hubCustomizer.setRecordContext(rModel);
        }
        if (recorderCustomizer != null) {
            recorderCustomizer.setRecordContext(rModel);
        }
    }

    public final void dispatchSession(EditorController session) {
        if (hubCustomizer != null) {
            hubCustomizer.setEditContext(session);
        }
        if (recorderCustomizer != null) {
            recorderCustomizer.setEditContext(session);
        }
    }

    public final void dispatchMedia(JoinPlan destination) {
        // Here and in the later dispatch methods, the recorder customizer is called before the hub
        // customizer.
        if (recorderCustomizer != null) {
            recorderCustomizer.updateState(destination);
        }
        if (hubCustomizer != null) {
            hubCustomizer.updateState(destination);
        }
    }

    public final void dispatchStateUpdate(String key, Object value) {
        if (recorderCustomizer != null) {
            recorderCustomizer.updateState(key, value);
        }
        if (hubCustomizer != null) {
            hubCustomizer.updateState(key, value);
        }
    }

    public final void dispatchAction(String tag) {
        if (recorderCustomizer != null) {
            recorderCustomizer.clearModule(tag);
        }
        if (hubCustomizer != null) {
            hubCustomizer.clearModule(tag);
        }
    }

    public final void showRecordModule(String tag, Bundle arguments) {
        if (recorderCustomizer == null) {
            return;
        }
        // The cast throws ClassCastException if the customizer returns a module of another type.
        EntranceModule module = (EntranceModule) recorderCustomizer.getModule(tag);
        if (module == null) {
            return;
        }
        module.setArguments(arguments);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MediaCaptureToolFragment fragment = module.getFragment();
        if (fragment != null) {
            // DialogFragment.show commits its own transaction, so a dialog fragment is not part of
            // this one; otherwise the main fragment replaces whatever sits in the above-hub
            // container.
            if (fragment.useAsDialog()) {
                fragment.show(fragmentManager, fragment.getFragmentTag());
            } else {
                transaction.replace(R.id.taopai_above_hub_container, fragment);
            }
        }
        MediaCaptureToolFragment secondaryFragment = module.getSecondaryFragment();
        if (secondaryFragment != null) {
            // The secondary fragment goes into a separate container within the same transaction,
            // so both fragments change together.
            transaction.replace(R.id.taopai_before_hub_container, secondaryFragment);
        }
        // The commit is skipped only when there are no fragments at all; with just a dialog
        // fragment, an empty transaction is committed.
        if (secondaryFragment != null || fragment != null) {
            transaction.commit();
        }
        // The module becomes current even when it supplied no fragment.
        recorderCustomizer.setCurrentModule(module);
    }

    public final void showHubModule(String tag) {
        if (hubCustomizer == null) {
            return;
        }
        ToolModule module = (ToolModule) hubCustomizer.getModule(tag);
        if (module == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MediaCaptureToolFragment fragment = module.getFragment();
        // isAdded prevents replacing a fragment already in place; the transaction still commits,
        // empty, in that case.
        if (fragment != null && !fragment.isAdded()) {
            transaction.replace(R.id.taopai_hub_container, fragment);
        }
        if (fragment != null) {
            transaction.commit();
        }
        hubCustomizer.setCurrentModule(module);
    }

    public final void showCustomizerHub() {
        if (hubCustomizer != null) {
            showHubModule("customizer_hub");
        }
    }

    // ---------------------- 透传Activity 生命周期函数 ------------------
    public final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (recorderCustomizer != null) {
            recorderCustomizer.dispatchActivityResult(requestCode, resultCode, data);
        }
        if (hubCustomizer != null) {
            hubCustomizer.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    public final void release() {
        if (recorderCustomizer != null) {
            // Each customizer's releaseAll runs once and the field is then nulled, so a second
            // release does nothing.
            recorderCustomizer.releaseAll();
            recorderCustomizer = null;
        }
        if (hubCustomizer != null) {
            hubCustomizer.releaseAll();
            hubCustomizer = null;
        }
    }

}
