/*
 * Routes editor module names to ModuleProvider instances, lazily builds one ModuleManager2 per
 * name, and swaps that manager's "-panel" and "-overlay" CustomModule fragments into the
 * activity's control-panel and preview-overlay containers. The constructor registers the built-in
 * registry and, if present, a JSON customizer as providers. attach must run before showModule,
 * because showModule asks the attached editor for controllers. Each shown module gets its own
 * EditorController in moduleContexts until unloadModule cancels it or releaseModule completes it.
 * A separate hub customizer fills the hub container, and reset discards every manager and both
 * customizers.
 */
package com.taobao.taopai.container.edit.module;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.container.edit.EditorPluginHub;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.module.show.fragment.EmptyFragment;
import com.taobao.taopai.container.edit.size.Size2;
import com.taobao.taopai.container.edit.impl.ModuleRegistryImpl;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.ModuleManager2;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.custom.api.Customizer;
import com.taobao.taopai.custom.api.module.HubCustomizer;
import com.taobao.taopai.custom.api.module.JsonCustomizer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class EditModuleHub {

    public static final String PROPERTY_SHOW_NAME = "name";
    public static final String PROPERTY_SHOW_TYPE = "showType";
    /**
     * Maps each advertised module name to its provider; a later provider listing the same name
     * overwrites the earlier one.
     */
    private final HashMap<String, ModuleProvider> providers = new HashMap<>();
    /**
     * Managers cached by getOrCreateModule, one per module name, kept until reset.
     */
    private final HashMap<String, ModuleManager2> modules = new HashMap<String, ModuleManager2>();
    /**
     * One controller per shown module name, created on the first showModule and removed by
     * unloadModule or releaseModule.
     */
    private final HashMap<String, EditorController> moduleContexts = new HashMap<String, EditorController>();

    /**
     * Views are looked up through this reference on every show and hide call.
     */
    private WeakReference<Activity> activityRef;
    private final FragmentManager fragmentManager;
    private final EmptyFragment emptyFragment;
    private HubCustomizer hubCustomizer;
    private JsonCustomizer fallbackCustomizer;
    private EditorPluginHub editor;
    /**
     * Controller created in attach, shared by hub-customizer modules and completed on every
     * releaseModule.
     */
    private EditorController runtime;
    private TaopaiParams params;

    public EditModuleHub(FragmentManager fragmentManager, Activity activity) {
        activityRef = new WeakReference<>(activity);
        this.fragmentManager = fragmentManager;
        // Only a result of the expected customizer type is kept; otherwise the field stays null
        // and showHub does nothing.
        Customizer customizer = CustomizerManager.getInstance().getCustomizer(4);
        if (customizer instanceof HubCustomizer) {
            hubCustomizer = (HubCustomizer) customizer;
        }
        customizer = CustomizerManager.getInstance().getCustomizer(2);
        if (customizer instanceof  JsonCustomizer) {
            fallbackCustomizer = (JsonCustomizer) customizer;
        }
        // The registry is added first, so a name also listed by the fallback customizer ends up
        // mapped to the fallback; if both list "music", providers.get("music") returns the
        // fallback.
        addProvider(new ModuleRegistryImpl());
        if (fallbackCustomizer != null) {
            addProvider(fallbackCustomizer);
        }
        // Shared placeholder that hideModule puts into the panel container.
        emptyFragment = new EmptyFragment();
    }


    /**
     * A null provider or a null name set is ignored.
     */
    public final void addProvider(ModuleProvider provider) {
        if (provider == null) {
            return;
        }
        Set<String> moduleSet = provider.getModuleNames();
        if (moduleSet == null) {
            return;
        }
        for (String moduleName : moduleSet) {
            providers.put(moduleName, provider);
        }
    }

    public final void attach(EditorPluginHub editor, TaopaiParams params) {
        this.editor = editor;
        runtime = this.editor.createEditor();
        this.params = params;
    }

    public final void showHub() {
        if (hubCustomizer != null) {
            showHubModule("customizer_hub");
        }
    }

    public final void showHubModule(String moduleName) {
        if (hubCustomizer == null) {
            return;
        }
        CustomModule module = hubCustomizer.getModule(moduleName);
        if (module == null) {
            return;
        }
        // Hub modules work on the shared runtime controller, not on a per-module one.
        module.setSession(runtime).setParams(params);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        CustomFragment cf = module.getFragment();
        // Without a fragment nothing is committed, so the hub container keeps its current content.
        if (cf != null) {
            ft.replace(R.id.ly_edit_container_hub, cf);
        }
        if (cf != null) {
            ft.commit();
        }
    }

    public final void showModule(String moduleName, Bundle args) {
        ModuleManager2 module = getOrCreateModule(moduleName);
        if (module == null) {
            return;
        }
        // Created once per name, so repeated shows reuse the same controller until the module is
        // unloaded or released.
        if (!moduleContexts.containsKey(moduleName)) {
            moduleContexts.put(moduleName, editor.createEditor());
        }
        // Parts are found by suffixing the module name, e.g. "label" looks up "label-panel" and
        // "label-overlay".
        CustomModule panelModule = module.getModule(moduleName + "-panel");
        if (panelModule != null) {
            panelModule.setSession(moduleContexts.get(moduleName)).setParams(params).setArguments(args);
            // Sizes come from the edit container's current dimensions, which Android reports as 0
            // before layout.
            View parent = activityRef.get().findViewById(R.id.edit_container);
            int w = parent.getWidth();
            int h = parent.getHeight();
            // A module may size its own panel; on null the default applies, e.g. a 1080x1920
            // container gives a 1080x640 panel.
            Size2 size2 = panelModule.getOverlay(w, h);
            if (size2 == null) {
                size2 = computePanelSize(w, h);
            }
            View panelContainer = activityRef.get().findViewById(R.id.ly_taopai_control_panel);
            ViewGroup.LayoutParams layoutParams = panelContainer.getLayoutParams();
            layoutParams.height = size2.height;
            layoutParams.width = size2.width;
            panelContainer.setLayoutParams(layoutParams);
            panelContainer.setVisibility(View.VISIBLE);
            // Not added to the back stack, so a back press does not bring back the previous panel.
            fragmentManager.beginTransaction().replace(R.id.ly_taopai_control_panel, panelModule.getFragment()).disallowAddToBackStack().commit();
        }
        CustomModule overlayModule = module.getModule(moduleName + "-overlay");
        if (overlayModule != null) {
            overlayModule.setSession(moduleContexts.get(moduleName)).setParams(params).setArguments(args);
            View overlayContainer = activityRef.get().findViewById(R.id.ly_taopai_preview_overlay);
            overlayContainer.setVisibility(View.VISIBLE);
            fragmentManager.beginTransaction().replace(R.id.ly_taopai_preview_overlay, overlayModule.getFragment()).disallowAddToBackStack().commit();
        }
    }

    /**
     * Default panel size when the module gives none: full width, a third of the height.
     */
    private Size2 computePanelSize(int parentWidth, int parentHeight) {
        return new Size2(parentWidth, parentHeight / 3);
    }

    public final void hideModule(String moduleName) {
        ModuleManager2 module = getOrCreateModule(moduleName);
        if (module == null) {
            return;
        }
        CustomModule panelModule = module.getModule(moduleName + "-panel");
        if (panelModule != null) {
            // The panel is replaced with the placeholder rather than removed, so its container
            // keeps its size and visibility.
            fragmentManager.beginTransaction().replace(R.id.ly_taopai_control_panel, emptyFragment).disallowAddToBackStack().commit();
        }
        CustomModule overlayModule = module.getModule(moduleName + "-overlay");
        if (overlayModule != null) {
            // Unlike the panel, the overlay fragment is removed and its container hidden.
            fragmentManager.beginTransaction().remove(overlayModule.getFragment()).commit();
            activityRef.get().findViewById(R.id.ly_taopai_preview_overlay).setVisibility(View.GONE);
        }
    }

    /**
     * Discards the module's changes and cancels its controller; the manager itself stays cached
     * for the next show.
     */
    public final void unloadModule(String moduleName) {
        ModuleManager2 module = modules.get(moduleName);
        if (module != null) {
            module.rollbackAll();
        }
        EditorController context = moduleContexts.get(moduleName);
        if (context != null) {
            context.dispatchCancel();
        }
        moduleContexts.remove(moduleName);
    }

    /**
     * Keeps the module's changes, then completes both the shared runtime and the module's own
     * controller.
     */
    public final void releaseModule(String moduleName) {
        ModuleManager2 module = modules.get(moduleName);
        if (module != null) {
            module.commitAll();
        }
        if (runtime != null) {
            runtime.complete();
        }
        EditorController context = moduleContexts.get(moduleName);
        if (context != null) {
            context.complete();
        }
        moduleContexts.remove(moduleName);

    }


    /**
     * Resolution order is cache, then the name's provider, then the fallback customizer for
     * unlisted names; a null result is not cached, so the next call tries again.
     */
    private ModuleManager2 getOrCreateModule(String moduleName) {
        if (modules.containsKey(moduleName)) {
            return modules.get(moduleName);
        }
        ModuleProvider provider = providers.get(moduleName);
        if (provider == null) {
            provider = fallbackCustomizer;
        }
        if (provider == null) {
            return null;
        }
        ModuleManager2 module = provider.createModule(moduleName);
        if (module == null) {
            return null;
        }
        modules.put(moduleName, module);
        return module;
    }

    /**
     * Controllers are dropped without cancel or complete. The provider map is left as it is, so
     * names already mapped to the fallback still resolve to it; only unlisted names lose the
     * fallback.
     */
    public final void reset() {
        moduleContexts.clear();
        for (String moduleName : modules.keySet()) {
            ModuleManager2 manager = modules.get(moduleName);
            if (manager != null) {
                manager.clear();
            }
        }
        modules.clear();
        if (hubCustomizer != null && hubCustomizer != null) {
            hubCustomizer = null;
        }
        if (fallbackCustomizer != null && fallbackCustomizer != null) {
            fallbackCustomizer = null;
        }
    }


}
