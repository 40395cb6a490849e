/*
 * Registers five editor module names and builds a new module manager for one of them on request.
 * getModuleNames hands out the set object itself, not a copy. createModule matches the name by
 * exact, case-sensitive equality and returns a fresh instance on every call; any other name, null
 * included, yields null.
 */
package com.taobao.taopai.container.edit.impl;

import com.taobao.taopai.container.edit.impl.modules.cut.CutModule;
import com.taobao.taopai.container.edit.impl.modules.effect.EffectModule;
import com.taobao.taopai.container.edit.impl.modules.filter.FilterModuleFactory;
import com.taobao.taopai.container.edit.impl.modules.music.MusicModuleFactory;
import com.taobao.taopai.container.edit.impl.modules.textlabel.TextLabelModule;
import com.taobao.taopai.container.edit.module.ModuleProvider;
import com.taobao.taopai.container.module.ModuleManager2;

import java.util.HashSet;
import java.util.Set;

public final class ModuleRegistryImpl implements ModuleProvider {
    private final HashSet<String> moduleNames;

    public ModuleRegistryImpl() {
        this.moduleNames = new HashSet<>();
        // These strings must match the ones tested in createModule, or a listed name would produce
        // null.
        moduleNames.add("Cut");
        moduleNames.add("Music");
        moduleNames.add("Label");
        moduleNames.add("Filter");
        moduleNames.add("Effect");
    }

    @Override
    public Set<String> getModuleNames() {
        return moduleNames;
    }

    @Override
    public ModuleManager2 createModule(String name) {
        // Stays null when no branch below matches.
        ModuleManager2 customModuleManager = null;
        if ("Cut".equals(name)) {
            customModuleManager = new CutModule();
        }else if("Music".equals(name)){
            customModuleManager = new MusicModuleFactory();
        }else if("Label".equals(name)){
            customModuleManager = new TextLabelModule();
        }else if ("Filter".equals(name)){
            customModuleManager = new FilterModuleFactory();
        }else if ("Effect".equals(name)){
            customModuleManager = new EffectModule();
        }
        return customModuleManager;
    }
}
