/*
 * Extension that owns a list of further extensions and forwards each lifecycle call and event to
 * them. In onCreate it takes the names from registerExtensions and drops any names given through
 * exclusiveExtensions. It then looks up each remaining name in ComponentExtensionManager and calls
 * onCreate on each one found. The later hooks fan out over that list in its order. A config flag
 * decides whether the exclusion set is passed on to nested sets during onCreate or during
 * componentWillMount.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class ComponentExtensionSet<C extends AbsComponent> extends ComponentExtension<C> {
    private List<IComponentExtension> mExtensions = new ArrayList<>();
    private Set<String> mExclusiveExtensions;

    /**
     * Read once per instance from business config with "1" as the default, so the switch is on
     * unless the config holds another value.
     */
    private boolean exclusiveSwitch = "1".equals(ConfigCenterManager.getBusinessConfig("exclusiveSwitch", "1"));

    @Override
    @CallSuper
    public void onCreate(OpenContext context) {
        super.onCreate(context);
        Set<String> extensions = registerExtensions();
        // Exclusions are removed from the set returned by registerExtensions, so that set must be
        // mutable. A null set is skipped here.
        if (null != extensions && !CollectionUtil.isEmpty(mExclusiveExtensions)) {
            extensions.removeAll(mExclusiveExtensions);
        }
        if (null != extensions && extensions.size() > 0) {
            for (String name : extensions) {
                // Names with no registered extension are skipped, so the list holds only resolved
                // instances, in the iteration order of the registered set.
                IComponentExtension extension = ComponentExtensionManager.instance().getExtension(name);
                if (extension != null) {
                    mExtensions.add(extension);
                }
            }
        }
        for (IComponentExtension extension : mExtensions) {
            // With the switch on, a nested set gets the exclusions before its own onCreate, so
            // they also filter the names it registers.
            if (exclusiveSwitch && extension instanceof ComponentExtensionSet) {
                if (!CollectionUtil.isEmpty(mExclusiveExtensions)) {
                    ((ComponentExtensionSet) extension).exclusiveExtensions(mExclusiveExtensions);
                }
            }
            extension.onCreate(context);
        }
    }

    @Override
    @CallSuper
    public void componentWillMount(@NonNull C component) {
        super.componentWillMount(component);
        for (IComponentExtension extension : mExtensions) {
            // With the switch off, nested sets get the exclusions here, after their onCreate has
            // already built their extension list.
            if (!exclusiveSwitch && extension instanceof ComponentExtensionSet) {
                if (!CollectionUtil.isEmpty(mExclusiveExtensions)) {
                    ((ComponentExtensionSet) extension).exclusiveExtensions(mExclusiveExtensions);
                }
            }
            long delayTime = extension.delayInitTime();
            if (delayTime > 0) {
                // A positive delay, in milliseconds per IComponentExtension, posts the mount for
                // later. A delay of zero or less mounts at once.
                MDCUtil.postDelayed(() -> extension.componentWillMount(component), extension.delayInitTime());
            } else {
                extension.componentWillMount(component);
            }

        }
    }

    @Override
    @CallSuper
    public void componentDidMount() {
        super.componentDidMount();
        for (IComponentExtension extension : mExtensions) {
            extension.componentDidMount();
        }
    }

    @Override
    @CallSuper
    public void componentWillUnmount() {
        super.componentWillUnmount();
        for (IComponentExtension extension : mExtensions) {
            extension.componentWillUnmount();
        }
    }

    @Override
    @CallSuper
    public void componentWillReceiveProps() {
        super.componentWillReceiveProps();
        for (IComponentExtension extension : mExtensions) {
            extension.componentWillReceiveProps();
        }
    }

    @Override
    @CallSuper
    public boolean intercept(BubbleEvent<?> event) {
        boolean handled = false;
        for(IComponentExtension extension : mExtensions){
            // The first extension that intercepts ends the loop. The inherited intercept, which
            // returns false by default, is asked only when none did.
            if(extension.intercept(event)){
                handled = true;
                break;
            }
        }
        return handled || super.intercept(event);
    }

    @Override
    @CallSuper
    public boolean handleEvent(BubbleEvent<?> event) {
        boolean handled = false;
        for(IComponentExtension extension : mExtensions){
            if(extension.handleEvent(event)){
                handled = true;
                break;
            }
        }
        return handled || super.handleEvent(event);
    }

    @Override
    @CallSuper
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        for (IComponentExtension extension : mExtensions) {
            extension.onReceive(event);
        }
    }

    public abstract Set<String> registerExtensions();

    public void exclusiveExtensions(Set<String> exclusiveExtensions) {
        // Keeps the given set itself rather than a copy. It must be set before onCreate to affect
        // which extensions are created.
        this.mExclusiveExtensions = exclusiveExtensions;
    }
}
