/*
 * Keeps a process-wide registry from extension names to extension classes. A second index holds
 * extensions flagged as default, keyed by the class name of the component they bind to.
 * Registration stores classes rather than the objects passed in, so each lookup builds a fresh
 * instance through the no-argument constructor.
 */
package com.taobao.message.container.common.component.support;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.container.common.component.IComponentExtension;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: registry of component extensions, with default extensions per component class
 */
public class ComponentExtensionManager {

    private static final String TAG = "ComponentExtensionManager";

    /**
     * Name to extension class; a later registration under the same name replaces the earlier
     * class.
     */
    private Map<String, Class<? extends IComponentExtension>> mExtensions = new ConcurrentHashMap<>();
    private Map<String, String> mIdMapping = new HashMap<>();
    /**
     * Component class name to its default extension classes, in registration order; registering
     * the same class twice appends it twice.
     */
    private Map<String, List<Class<? extends IComponentExtension>>> mDefaultsMapping = new HashMap<>();

    public static ComponentExtensionManager instance() {
        return ComponentExtensionManager.SingletonHolder.instance;
    }

    /**
     * Null is ignored. Any exception in the default branch is swallowed, so an extension whose
     * binding class cannot be resolved stays registered by name but is left out of the default
     * index.
     */
    public void addExtension(IComponentExtension extension) {
        if (extension != null) {
            mExtensions.put(extension.getName(), extension.getClass());
            if (extension.isDefault()) {
                try {
                    String name = null;
                    if (extension.getBindingComponentClass() == null) {
                        // 取泛型父类的第一个类型参数，去掉"class "前缀得到类名
                        Type type = extension.getClass().getGenericSuperclass();
                        // Throws ClassCastException if the generic superclass is not
                        // parameterized; the empty catch below absorbs it.
                        Type[] trueType = ((ParameterizedType) type).getActualTypeArguments();
                        // A Class type prints as "class " plus its name, so dropping the first six
                        // characters turns "class com.x.Foo" into "com.x.Foo".
                        name = trueType[0].toString().substring(6);
                    } else {
                        name = extension.getBindingComponentClass().getName();
                    }
                    if (!TextUtils.isEmpty(name)) {
                        List<Class<? extends IComponentExtension>> extensions = mDefaultsMapping.get(name);
                        if (CollectionUtil.isEmpty(extensions)) {
                            extensions = new ArrayList<>();
                            extensions.add(extension.getClass());
                            mDefaultsMapping.put(name, extensions);
                        } else {
                            extensions.add(extension.getClass());
                        }
                    }
                } catch (Exception e) {

                }
            }


        }
    }

    /**
     * Each call returns a new instance. An empty or unregistered name gives null, and so does a
     * class that fails to instantiate, after the failure is logged.
     */
    @Nullable
    public IComponentExtension getExtension(String name) {
        if (!TextUtils.isEmpty(name)) {
            Class<? extends IComponentExtension> extension = mExtensions.get(name);
            if (extension != null) {
                try {
                    return extension.newInstance();
                } catch (InstantiationException e) {
                    MessageLog.e(TAG, e.toString());
                } catch (IllegalAccessException e) {
                    MessageLog.e(TAG, e.toString());
                }
            }

        }
        return null;
    }

    /**
     * Instantiates every default class registered for the component name and skips any that fail;
     * the result is an empty list, never null, when none exist.
     */
    @NonNull
    public List<IComponentExtension> getDefaultExtensions(String componentName) {
        List<IComponentExtension> extensions = new ArrayList<>();
        List<Class<? extends IComponentExtension>> defaultExtensionClasses = mDefaultsMapping.get(componentName);
        if (!CollectionUtil.isEmpty(defaultExtensionClasses)) {
            for (Class<? extends IComponentExtension> classed : defaultExtensionClasses) {
                try {
                    extensions.add(classed.newInstance());
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        return extensions;
    }


    /**
     * Removes only the name entry; the class stays in the default index, so getDefaultExtensions
     * still returns it.
     */
    public void removeExtension(IComponentExtension extension) {
        if (extension != null) {
            mExtensions.remove(extension.getName());
        }
    }


    /**
     * Holder idiom: the instance is built on the first instance() call, and class initialization
     * guarantees a single construction.
     */
    private static class SingletonHolder {
        private static ComponentExtensionManager instance = new ComponentExtensionManager();
    }

}
