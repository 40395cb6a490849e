/*
 * Process-wide singleton that maps a scene key to a provider class name, taking the key from the
 * params' extension scene or else their business scene. It keeps the loaded provider plus a
 * default provider as fallback. setTaopaiParameters compares the new key with the previous one: on
 * a change it releases both providers and loads again by reflection, otherwise it passes the
 * params to the existing providers. Lookups ask the loaded provider first and fall back to the
 * default one. Provider swaps and lookups share one reentrant lock.
 */
package com.taobao.taopai.custom;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.custom.api.AbstractCustomizerProvider;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.DefaultCustomizerProvider;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 客制化管理类
 */
public final class CustomManager {
    /**
     * CustomizerProvider注册表
     */
    private final HashMap<String, String> mCustomizerProviderClassTable = new HashMap<>();

    /**
     * Customizer对应的Provider
     */
    private AbstractCustomizerProvider mCustomizerProvider;
    private AbstractCustomizerProvider mDefaultCustomizerProvider;

    private TaopaiParams mTaopaiParameters;
    private final ReentrantLock mLock = new ReentrantLock();
    private static CustomManager mInstance;

    public static CustomManager getInstance() {
        synchronized (CustomManager.class) {
            if (mInstance == null) {
                mInstance = new CustomManager();
            }
            return mInstance;
        }
    }

    /**
     * Three scene keys share one provider class. The "default" key names the built-in provider,
     * which is used whenever a key is missing from the table.
     */
    private CustomManager() {
        registerCustomizerProvider("tbonion", "com.taobao.ugcvision.onion.OnionCustomizerProvider");
        registerCustomizerProvider("tbonion_fitting_room", "com.taobao.ugcvision.onion.OnionCustomizerProvider");
        registerCustomizerProvider("tbonion_rate", "com.taobao.ugcvision.onion.OnionCustomizerProvider");

        registerCustomizerProvider("default", "com.taobao.taopai.custom.imp.defaultCustom.DefaultCustomizerProvider");

    }

    public void registerCustomizerProvider(String providerName, String providerClass) {
        mCustomizerProviderClassTable.put(providerName, providerClass);
    }

    /**
     * 判断是否需要加载Provider
     */
    public final void setTaopaiParameters(TaopaiParams params) {
        // This call also stores params as the current parameters, so every branch below reads the
        // new value from mTaopaiParameters.
        boolean needToLoadCustomizerProvider = isNeedToLoadCustomizerProvider(params);

        // Loading also happens when the key is unchanged but no provider is held, for example
        // after destroyCustomizer has run.
        if (needToLoadCustomizerProvider || null == mCustomizerProvider) {
            AbstractCustomizerProvider provider = loadCustomizerProviderFromTable();
            if (provider != null) {
                doCustomizerProviderLoaded(provider);
            } else {
                new LoadCustomizerProviderTask().execute(this);
            }
        } else {
            if (mCustomizerProvider != null) {
                mCustomizerProvider.setTaopaiParameters(mTaopaiParameters);
            }

            if (mDefaultCustomizerProvider != null) {
                mDefaultCustomizerProvider.setTaopaiParameters(mTaopaiParameters);
            }
        }
    }

    /**
     * Integer.MIN_VALUE marks the case where no provider is loaded.
     */
    public int getResourceId(String name) {
        final ReentrantLock lock = this.mLock;
        lock.lock();
        try {
            if (mCustomizerProvider == null) {
                return Integer.MIN_VALUE;
            }
            return mCustomizerProvider.getResourceId(name);
        } finally {
            lock.unlock();
        }
    }

    /**
     * @param customizerType 类型应该为TaopaiCustomizer中定义的常量值
     */
    public final TaopaiCustomizer getCustomizer(int customizerType) {
        final ReentrantLock lock = this.mLock;
        lock.lock();
        try {
            TaopaiCustomizer retObject = null;
            if (mCustomizerProvider != null) {
                retObject = mCustomizerProvider.getCustomizer(customizerType);
            }

            // A null from the loaded provider, or no loaded provider at all, falls back to the
            // default provider.
            if (retObject == null) {
                retObject = mDefaultCustomizerProvider.getCustomizer(customizerType);
            }
            return retObject;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 若需要加载Customizer Provider则返回true
     */
    private boolean isNeedToLoadCustomizerProvider(TaopaiParams params) {
        final ReentrantLock lock = this.mLock;
        lock.lock();
        try {
            // Example: old params with business scene "a" and new params with extension scene "a"
            // give equal keys, so nothing is released and false is returned.
            String newProviderKey = getCustomizerProviderKey(params);

            String oldProviderKey = getCustomizerProviderKey(mTaopaiParameters);

            // Keys that are null or empty never compare equal, so params without a scene always
            // release the current providers.
            if (isStringEqual(newProviderKey, oldProviderKey)) {
                return false;
            }

            if (mCustomizerProvider != null) {
                mCustomizerProvider.release();
                mCustomizerProvider = null;
            }

            if (mDefaultCustomizerProvider != null) {
                mDefaultCustomizerProvider.release();
                mDefaultCustomizerProvider = null;
            }

            // With null params the providers are dropped but false is returned. The caller still
            // loads through the table, because mCustomizerProvider is now null.
            return params != null;
        } finally {
            // This runs on every path, including the early return, so the stored params always
            // follow the latest call.
            mTaopaiParameters = params;
            lock.unlock();
        }
    }

    /**
     * The default provider is rebuilt with each loaded provider, so getCustomizer has a fallback
     * once a load has succeeded. Both providers get the params before load is called.
     */
    private void doCustomizerProviderLoaded(AbstractCustomizerProvider provider) {
        final ReentrantLock lock = this.mLock;
        lock.lock();
        try {
            mCustomizerProvider = provider;
            mCustomizerProvider.setTaopaiParameters(mTaopaiParameters);
            mCustomizerProvider.load();

            mDefaultCustomizerProvider = new DefaultCustomizerProvider();
            mDefaultCustomizerProvider.setTaopaiParameters(mTaopaiParameters);
            mDefaultCustomizerProvider.load();
        } finally {
            lock.unlock();
        }
    }

    public void destroyCustomizer() {
        if (null != mCustomizerProvider) {
            mCustomizerProvider.release();
            mCustomizerProvider = null;
        }
    }

    /**
     * Resolves the key of the stored params, and any key not in the table falls back to the
     * "default" entry. Returns null when the class cannot be found or instantiated, or is not an
     * AbstractCustomizerProvider.
     */
    private AbstractCustomizerProvider loadCustomizerProviderFromTable() {
        String customizerKey = getCustomizerProviderKey(mTaopaiParameters);

        if (!mCustomizerProviderClassTable.containsKey(customizerKey)) {
            customizerKey = "default";
        }

        String providerClass = mCustomizerProviderClassTable.get(customizerKey);

        ClassLoader classLoader = getClass().getClassLoader();

        if (null == classLoader) {
            return null;
        }

        try {
            Object object = classLoader.loadClass(providerClass).newInstance();
            if (null != object && object instanceof AbstractCustomizerProvider) {
                return (AbstractCustomizerProvider) object;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The extension scene wins when it is set. Null params give an empty key, which never matches
     * in isStringEqual.
     */
    private static String getCustomizerProviderKey(TaopaiParams params) {
        if (null == params) {
            return "";
        }

        if (TextUtils.isEmpty(params.extensionScene)) {
            return params.bizScene;
        } else {
            return params.extensionScene;
        }
    }

    private static boolean isStringEqual(String string1, String string2) {
        if (null == string1 || null == string2 || string1.length() == 0 || string2.length() == 0) {
            return false;
        }

        return string1.equals(string2);
    }

    private static final class LoadCustomizerProviderTask extends AsyncTask<CustomManager, Void, Void> {

        @Override
        protected Void doInBackground(CustomManager... params) {
            return null;
        }
    }

}
