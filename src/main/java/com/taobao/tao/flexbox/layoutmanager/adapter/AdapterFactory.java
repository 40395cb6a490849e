/*
 * Serves as the single shared registry of pluggable services that the layout engine looks up at
 * runtime. The host stores each service through a setter, and engine code reads it back through
 * the matching getter. A getter returns whatever is stored at the moment of the call, so services
 * should be registered before the engine first reads them. Unset services come back as null,
 * except log, storage and iconfont: these create a default the first time they are read. The one
 * instance is built by the nested holder class when instance() first touches it.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter;

import com.taobao.tao.flexbox.layoutmanager.adapter.impl.AndroidLog;
import com.taobao.tao.flexbox.layoutmanager.adapter.impl.DefaultIconfontImpl;
import com.taobao.tao.flexbox.layoutmanager.adapter.impl.DefaultStorage;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.EngineLifeCycle;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IAppMonitor;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IApplication;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IConfig;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IDarkMode;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IDeviceInfo;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IFetcher;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IIconfont;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ILog;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ILogin;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.INavigator;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.INetwork;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ISoundPlayer;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ISpeedConfig;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IStorage;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ITracker;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader;

/**
 * Every field starts as null and is filled only by its setter or, for the three defaulted
 * services, by its getter.
 */
public class AdapterFactory {

    private JSCoreAdapter mJSCore;
    private IApplication mApplicationExtra;
    private ImageLoader mImageLoader;
    private ITracker mAnalytics;
    private INavigator mNavigation;
    private INetwork mNetwork;
    private ILog mLog;
    private EngineLifeCycle mEngineLifeCycle;
    private PerformanceMonitorAdapter performanceMonitorAdapter;
    private IFetcher mFetcher;
    private IStorage mStorage;
    private ILogin mLogin;
    private ISoundPlayer mSoundPlayer;
    private IIconfont mIconfont;
    private IConfig mConfig;
    private IDeviceInfo mDeviceIno;
    private IDarkMode mDarkMode;
    private ISpeedConfig mSpeedConfig;
    private IAppMonitor appMonitor;

    public ISpeedConfig getSpeedConfig() {
        return mSpeedConfig;
    }

    public void setSpeedConfig(ISpeedConfig mSpeedConfig) {
        this.mSpeedConfig = mSpeedConfig;
    }

    /**
     * Private so no second registry can be built; all callers share the object returned by
     * instance().
     */
    private AdapterFactory() {
    }

    /**
     * The JVM initializes SingletonHolder on its first access, so the registry is created lazily
     * and exactly once, without explicit locking.
     */
    public static AdapterFactory instance() {
        return SingletonHolder.INSTANCE;
    }

    public IApplication getApplicationExtra() {
        return this.mApplicationExtra;
    }

    public void setApplicationExtra(IApplication mApplicationExtra) {
        this.mApplicationExtra = mApplicationExtra;
    }

    public void setImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    public void setAnalytics(ITracker mAnalytics) {
        this.mAnalytics = mAnalytics;
    }

    public void setNavigation(INavigator mNavigation) {
        this.mNavigation = mNavigation;
    }

    public ILogin getLogin() {
        return mLogin;
    }

    public void setLogin(ILogin mLogin) {
        this.mLogin = mLogin;
    }

    /**
     * Returns the shared loader itself, whereas createImageLoader below asks it for a new loader
     * object.
     */
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * setImageLoader must have been called first, since this dereferences the stored loader to
     * call newInstance on it.
     */
    public ImageLoader createImageLoader() {
        return mImageLoader.newInstance();
    }

    public ITracker getAnalytics() {
        return mAnalytics;
    }

    public INavigator getNavigation() {
        return mNavigation;
    }

    public void setNetwork(INetwork mNetwork) {
        this.mNetwork = mNetwork;
    }

    public ILog getLog() {
        // With no logger set, the first read installs an AndroidLog and keeps returning it. A
        // later setLog replaces it, and setLog(null) makes the next read create a new default.
        if(mLog==null){
            mLog=new AndroidLog();
        }
        return mLog;
    }

    public void setLog(ILog mLog) {
        this.mLog = mLog;
    }

    public EngineLifeCycle getEngineLifeCycle() {
        return mEngineLifeCycle;
    }

    public void setEngineLifeCycle(EngineLifeCycle mEngineLifeCycle) {
        this.mEngineLifeCycle = mEngineLifeCycle;
    }

    public PerformanceMonitorAdapter getPerformanceMonitorAdapter() {
        return performanceMonitorAdapter;
    }

    public void setPerformanceMonitorAdapter(PerformanceMonitorAdapter performanceMonitorAdapter) {
        this.performanceMonitorAdapter = performanceMonitorAdapter;
    }

    public IFetcher getFetcher() {
        return mFetcher;
    }

    public void setFetcher(IFetcher mFetcher) {
        this.mFetcher = mFetcher;
    }

    public IStorage getStorage() {
        // The default is built on first read, and DefaultStorage's constructor creates its cache
        // directory on disk. So the first call does file-system work unless setStorage supplied an
        // implementation.
        if(mStorage==null){
            mStorage=new DefaultStorage();
        }
        return mStorage;
    }

    public void setStorage(IStorage mStorage) {
        this.mStorage = mStorage;
    }

    public JSCoreAdapter getJSCore() {
        return mJSCore;
    }

    public void setJSCore(JSCoreAdapter mJSCore) {
        this.mJSCore = mJSCore;
    }

    public ISoundPlayer getSoundPlayer() {
        return mSoundPlayer;
    }

    public void setSoundPlayer(ISoundPlayer mSoundPlayer) {
        this.mSoundPlayer = mSoundPlayer;
    }

    public IIconfont getIconfont() {
        // This class has no setter for iconfont, so the only value this getter can return is the
        // DefaultIconfontImpl it creates on first read.
        if(mIconfont==null){
            mIconfont=new DefaultIconfontImpl();
        }
        return mIconfont;
    }

    public IConfig getConfig() {
        return mConfig;
    }

    public void setConfig(IConfig mConfig) {
        this.mConfig = mConfig;
    }

    public IDeviceInfo getDeviceIno() {
        return mDeviceIno;
    }

    public void setDeviceIno(IDeviceInfo mDeviceIno) {
        this.mDeviceIno = mDeviceIno;
    }

    public IDarkMode getDarkMode() {
        return mDarkMode;
    }

    public void setDarkMode(IDarkMode mDarkMode) {
        this.mDarkMode = mDarkMode;
    }

    public IAppMonitor getAppMonitor() {
        return appMonitor;
    }

    public void setAppMonitor(IAppMonitor appMonitor) {
        this.appMonitor = appMonitor;
    }

    /**
     * Holder idiom: INSTANCE is constructed when this nested class is first loaded, which the call
     * in instance() triggers.
     */
    public static class SingletonHolder {
        public static final AdapterFactory INSTANCE = new AdapterFactory();
    }
}
