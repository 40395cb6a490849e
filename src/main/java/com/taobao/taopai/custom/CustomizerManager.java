/*
 * A process-wide singleton that picks a customizer provider from the scene named in the current
 * TaopaiParams and serves Customizer objects from it, falling back to a default provider.
 * updateParams is the entry point: it stores the new params, and when the scene changes it
 * releases both providers, instantiates the provider class registered for that scene by
 * reflection, and loads it along with a fresh default provider. Lookups run under the same lock
 * that is held while providers are swapped.
 */
package com.taobao.taopai.custom;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.custom.api.AbstractCustomizerProvider;
import com.taobao.taopai.custom.api.Customizer;
import com.taobao.taopai.custom.imp.defaultCustom.DefaultCustomizerProvider;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class CustomizerManager {

    private static CustomizerManager instance;

    /**
     * Guards provider, defaultProvider and params during replacement, loading and lookup.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Maps scene keys to fully qualified provider class names; registering the same key again
     * replaces the earlier class name.
     */
    private final HashMap<String, String> providerNames = new HashMap<>();

    private AbstractCustomizerProvider provider;
    private AbstractCustomizerProvider defaultProvider;
    private TaopaiParams params;

    private CustomizerManager() {
        registerProvider("tbonion", "com.taobao.ugcvision.onion.OnionCustomizerProvider");
        registerProvider("tbonion_fitting_room", "com.taobao.ugcvision.onion.OnionCustomizerProvider");
        registerProvider("tbonion_rate", "com.taobao.ugcvision.onion.OnionCustomizerProvider");
        registerProvider("default", "com.taobao.taopai.custom.imp.defaultCustom.DefaultCustomizerProvider");
    }

    public static CustomizerManager getInstance() {
        synchronized (CustomizerManager.class) {
            if (instance == null) {
                instance = new CustomizerManager();
            }
            return instance;
        }
    }

    public void registerProvider(String bizName, String clsName) {
        providerNames.put(bizName, clsName);
    }

    public final void updateParams(TaopaiParams params) {
        // replaceParams has already stored the new params. If the scene is unchanged and a
        // provider is loaded, both providers only receive the new params. Otherwise, when the
        // scene changed to non-null params or no provider is loaded yet, a provider is built for
        // the scene in this.params.
        if (!replaceParams(params) && provider != null) {
            if (provider != null) {
                provider.setTaopaiParameters(this.params);
            }
            if (defaultProvider != null) {
                defaultProvider.setTaopaiParameters(this.params);
            }
        } else {
            AbstractCustomizerProvider customizerProvider = createProvider();
            if (customizerProvider == null) {
                new LoadTask().execute(this);
            } else {
                loadProvider(customizerProvider);
            }
        }
    }

    public int getResourceId(String name) {
        final ReentrantLock lock = this.lock;
        try {
            lock.lock();
            // Without a scene provider, every name maps to INVALIED_RESID.
            return provider == null
                    ? AbstractCustomizerProvider.INVALIED_RESID
                    : provider.getResourceId(name);
        } finally {
            lock.unlock();
        }
    }

    public final Customizer getCustomizer(int resId) {
        final ReentrantLock lock = this.lock;
        try {
            lock.lock();
            Customizer customizer = null;
            if (provider != null) {
                customizer = provider.getCustomizer(resId);
            }
            // A null from the scene provider falls through to the default provider, so a scene
            // provider only needs to supply the customizers it changes.
            if (customizer == null) {
                customizer = defaultProvider.getCustomizer(resId);
            }
            return customizer;
        } finally {
            lock.unlock();
        }
    }

    private boolean replaceParams(TaopaiParams params) {
        final ReentrantLock lock = this.lock;
        try {
            lock.lock();
            // Null params give an empty key, and isSameScene treats any empty key as a different
            // scene. For example, an old bizScene "a" and a new extensionScene "b" give keys "a"
            // and "b", so both providers are released.
            if (!isSameScene(getSceneKey(params), getSceneKey(this.params))) {
                if (provider != null) {
                    provider.release();
                    provider = null;
                }
                if (defaultProvider != null) {
                    defaultProvider.release();
                    defaultProvider = null;
                }
                return params != null;
            }
        } finally {
            // The finally block stores the new params on every path, including the unchanged-scene
            // path that returns false.
            this.params = params;
            lock.unlock();

        }
        return false;
    }

    private void loadProvider(AbstractCustomizerProvider customizer) {
        final ReentrantLock lock = this.lock;
        try {
            lock.lock();
            provider = customizer;
            provider.setTaopaiParameters(params);
            provider.load();
            // A fresh default provider is loaded together with each scene provider, so both see
            // the same params.
            defaultProvider = new DefaultCustomizerProvider();
            defaultProvider.setTaopaiParameters(params);
            defaultProvider.load();
        } finally {
            lock.unlock();
        }
    }

    public void release() {
        if (provider != null) {
            provider.release();
            provider = null;
        }

    }

    private AbstractCustomizerProvider createProvider() {
        String sceneKey = getSceneKey(params);
        // Unregistered keys, including the empty key from null params, fall back to the "default"
        // entry.
        if (!providerNames.containsKey(sceneKey)) {
            sceneKey = "default";
        }
        String clsName = providerNames.get(sceneKey);
        ClassLoader classLoader = getClass().getClassLoader();
        if (classLoader != null) {
            try {
                Class<?> clazz = classLoader.loadClass(clsName);
                // Needs an accessible no-argument constructor. Reflection failures, or a class
                // that is not a provider, end in null.
                Object obj = clazz.newInstance();
                if (obj != null) {
                    if (obj instanceof AbstractCustomizerProvider) {
                        return (AbstractCustomizerProvider) obj;
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String getSceneKey(TaopaiParams params) {
        if (params == null) {
            return "";
        }
        // extensionScene takes precedence; bizScene is used when extensionScene is null or empty.
        return TextUtils.isEmpty(params.extensionScene)
                ? params.bizScene
                : params.extensionScene;
    }

    private static boolean isSameScene(String sceneKey1, String sceneKey2) {
        if (sceneKey1 == null || sceneKey2 == null || sceneKey1.length() == 0 || sceneKey2.length() == 0) {
            return false;
        }
        return sceneKey1.equals(sceneKey2);
    }

    private static final class LoadTask extends AsyncTask<CustomizerManager, Void, Void> {
        @Override
        protected Void doInBackground(CustomizerManager... params) {
            load(params);
            return null;
        }

        protected Void load(CustomizerManager... params) {
            return null;
        }
    }

}
