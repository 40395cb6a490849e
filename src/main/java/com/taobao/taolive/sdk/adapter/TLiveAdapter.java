/*
 * Keeps one shared registry through which the host app installs its own implementations of the
 * SDK's services (player, config, tracking, network, messaging, cache, logging, download, sharing,
 * login, navigation, upload, A/B testing, device and time data). SDK code reads them back through
 * getInstance(). Most slots are plain setter and getter pairs that return null until set, and each
 * set overwrites the slot. The log, download and A/B getters build a fallback on first use and
 * cache it. The message-service getter builds from a factory that must be set first.
 * isSupportFunction answers feature checks from the function switch map.
 */
package com.taobao.taolive.sdk.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.sdk.abtest.IABTestAdapter;
import com.taobao.taolive.sdk.adapter.cache.ITLiveCacheAdapter;
import com.taobao.taolive.sdk.adapter.config.ILiveConfig;
import com.taobao.taolive.sdk.adapter.functionswitch.GardeLixDefaultFunctionSwitch;
import com.taobao.taolive.sdk.adapter.functionswitch.IGardeLixFunctionSwitch;
import com.taobao.taolive.sdk.adapter.global.IApplication;
import com.taobao.taolive.sdk.adapter.imageload.ITLiveImageLoader;
import com.taobao.taolive.sdk.adapter.log.ITLogAdapter;
import com.taobao.taolive.sdk.adapter.login.ILoginAdapter;
import com.taobao.taolive.sdk.adapter.message.IAccsAdapter;
import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.adapter.nav.INavAdapter;
import com.taobao.taolive.sdk.adapter.network.IDownloadAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkAdapter;
import com.taobao.taolive.sdk.adapter.share.IShareAdapter;
import com.taobao.taolive.sdk.adapter.subscribe.ISubScribeAdapter;
import com.taobao.taolive.sdk.adapter.upload.IUploadAdapter;
import com.taobao.taolive.sdk.adapter.ut.IAppMonitor;
import com.taobao.taolive.sdk.adapter.ut.IUTAdapter;
import com.taobao.taolive.sdk.device.IDeviceInfo;
import com.taobao.taolive.sdk.net.DefaultDownloadAdapter;
import com.taobao.taolive.sdk.ui.media.IMediaPlayer;
import com.taobao.taolive.sdk.ui.media.IMediaPlayerCreator;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.taolive.sdk.utils.ITimestampSynchronizer;
import com.taobao.taolive.sdk.utils.IUTDevice;

import java.util.Map;

/**
 * 适配器管理类，用于各业务之间解耦。
 */
public final class TLiveAdapter {
    /**
     * 播放器
     */
    private IMediaPlayerCreator mediaPlayerCreator;

    /**
     * 播放器
     */
    private IMediaPlayer mediaPlayer;

    /**
     * 各个地方的配置统一管理类
     */
    private ILiveConfig liveConfig;

    /**
     * ut
     */
    private IUTAdapter sUTAdapter = null;

    /**
     * 网络
     */
    private INetworkAdapter networkAdapter;

    /**
     * 图片下载
     */
    private ITLiveImageLoader imageLoader;

    /**
     * 消息服务
     */
    private ITLiveMsgService liveMsgService;
    /**
     * Set directly as a ready service, unlike liveMsgService, which is built from
     * liveMsgServiceFactory; its getter never builds a fallback.
     */
    private ITLiveMsgService powerMsgAdapter;

    /**
     * 缓存
     */
    private ITLiveCacheAdapter cacheAdapter;

    /**
     * log
     */
    private ITLogAdapter itLogAdapter;

    /**
     * 统计
     */
    private IAppMonitor appMonitor;

    /**
     * 下载
     */
    private IDownloadAdapter iDownloadAdapter;

    /**
     * Source for both the cached service from getLiveMsgService and the uncached ones from
     * createLiveMsgService; both calls dereference it, so it must be set before either runs.
     */
    private IMsgServiceFactory liveMsgServiceFactory;

    /**
     * 分享的能力
     */
    private IShareAdapter iShareAdapter;

    /**
     * 登录adapter
     */
    private ILoginAdapter iLoginAdapter;

    private INavAdapter navAdapter;

    private IUploadAdapter uploadAdapter;


    /**
     * Stays null until set or until getAbTestAdapter first runs and stores a no-op fallback here.
     */
    private IABTestAdapter abTestAdapter;

    /**
     * Besides its own getter, it is read by the default log adapter to decide whether the
     * non-error levels do any work.
     */
    private IApplication sApplicationAdapter;


    /**
     * Starts with a default so getGardeLixFunctionSwitch is non-null unless a caller sets null. A
     * null switch makes isSupportFunction answer true for everything.
     */
    private IGardeLixFunctionSwitch gardeLixFunctionSwitch = new GardeLixDefaultFunctionSwitch();

    /**
     * 时间戳同步
     */
    private ITimestampSynchronizer sTimestampSynchronizer;

    private IUTDevice sUTDeviceAdapter;


    private IDeviceInfo mDeviceInfo;

    /**
     * accs
     */
    private IAccsAdapter mIAccsAdapter;

    /**
     * 订阅
     */
    private ISubScribeAdapter subscribeAdapter;


    /**
     * Created on the first getInstance call and never replaced or cleared afterwards.
     */
    private static TLiveAdapter mInstance;

    private TLiveAdapter() {
    }

    /**
     * Every call takes the class lock, so concurrent first calls still create only one instance.
     */
    public static TLiveAdapter getInstance() {
        synchronized (TLiveAdapter.class) {
            if (mInstance == null) {
                synchronized (TLiveAdapter.class) {
                    mInstance = new TLiveAdapter();
                }
            }
        }
        return mInstance;
    }

    public void setMediaPlayerCreator(IMediaPlayerCreator mediaPlayerCreator) {
        this.mediaPlayerCreator = mediaPlayerCreator;
    }

    public IMediaPlayerCreator getMediaPlayerCreator() {
        return mediaPlayerCreator;
    }

    public void setGardeLixFunctionSwitch(IGardeLixFunctionSwitch gardeLixFunctionSwitch) {
        this.gardeLixFunctionSwitch = gardeLixFunctionSwitch;
    }

    public IGardeLixFunctionSwitch getGardeLixFunctionSwitch() {
        return gardeLixFunctionSwitch;
    }

    public void setMediaPlayer(IMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setLiveConfig(ILiveConfig liveConfig) {
        this.liveConfig = liveConfig;
    }

    public ILiveConfig getLiveConfig() {
        return liveConfig;
    }

    public void setUTAdapter(IUTAdapter adapter) {
        this.sUTAdapter = adapter;
    }

    public IUTAdapter getUTAdapter() {
        return sUTAdapter;
    }

    public INetworkAdapter getNetworkAdapter() {
        return networkAdapter;
    }

    public void setNetworkAdapter(INetworkAdapter networkAdapter) {
        this.networkAdapter = networkAdapter;
    }

    /**
     * Builds once and caches the result. With no factory set this throws NullPointerException. If
     * the factory returns null, the next call asks it again.
     */
    public ITLiveMsgService getLiveMsgService() {
        if (liveMsgService == null) {
            liveMsgService = liveMsgServiceFactory.constructor();
        }
        return liveMsgService;
    }

    /**
     * Asks the factory each time and does not store the result, so the cached service from
     * getLiveMsgService is left untouched.
     */
    public ITLiveMsgService createLiveMsgService() {
        return liveMsgServiceFactory.constructor();
    }

    /**
     * Takes a factory despite the name. A service already cached by getLiveMsgService is kept, so
     * a new factory only affects createLiveMsgService and a first build that has not happened yet.
     */
    public void setLiveMsgService(IMsgServiceFactory factory) {
        this.liveMsgServiceFactory = factory;
    }

    public void setPowerMsgAdapter(ITLiveMsgService service) {
        this.powerMsgAdapter = service;
    }

    public ITLiveMsgService getPowerMsgAdapter() {
        return powerMsgAdapter;
    }

    public ITLiveCacheAdapter getCacheAdapter() {
        return cacheAdapter;
    }

    public void setCacheAdapter(ITLiveCacheAdapter cacheAdapter) {
        this.cacheAdapter = cacheAdapter;
    }

    public ITLiveImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ITLiveImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Builds the default logger only when none has been set, then caches it until a setter
     * replaces it.
     */
    public ITLogAdapter getTLogAdapter() {
        if (itLogAdapter == null) {
            //默认抽象
            itLogAdapter = new ITLogAdapter() {
                @Override
                public void loge(String tag, Object value) {
                    // Error-level calls serialize the value to JSON with fastjson and write it to
                    // Android's error log, whatever the build type.
                    Log.e(tag, JSON.toJSONString(value), null);
                }

                @Override
                public void logi(String tag, Object value) {
                    // Requires an application adapter to be registered and the app to be a
                    // debuggable build. Without an application adapter the null check stops the
                    // chain before getApplication is reached.
                    if (getApplicationAdapter() != null && AndroidUtils.isApkInDebug(getApplicationAdapter().getApplication())) {
                        JSON.toJSONString(value);
                    }
                }

                @Override
                public void logd(String tag, Object value) {
                    if (getApplicationAdapter() != null && AndroidUtils.isApkInDebug(getApplicationAdapter().getApplication())) {
                        JSON.toJSONString(value);
                    }
                }

                @Override
                public void logw(String tag, Object value) {
                    if (getApplicationAdapter() != null && AndroidUtils.isApkInDebug(getApplicationAdapter().getApplication())) {
                        JSON.toJSONString(value);
                    }
                }

                @Override
                public void logv(String tag, Object value) {
                    if (getApplicationAdapter() != null && AndroidUtils.isApkInDebug(getApplicationAdapter().getApplication())) {
                        JSON.toJSONString(value);
                    }
                }
            };
        }
        return itLogAdapter;
    }

    /**
     * Passing null makes the next getTLogAdapter call build the default logger again.
     */
    public void setTLogAdapter(ITLogAdapter itLogAdapter) {
        this.itLogAdapter = itLogAdapter;
    }

    public IAppMonitor getAppMonitor() {
        return appMonitor;
    }

    public void setAppMonitor(IAppMonitor appMonitor) {
        this.appMonitor = appMonitor;
    }

    public IDownloadAdapter getDownloadAdapter() {
        // Lazily falls back to DefaultDownloadAdapter and caches it. Setting null later brings the
        // fallback back on the next call.
        if (iDownloadAdapter == null) {
            iDownloadAdapter = new DefaultDownloadAdapter();
        }
        return iDownloadAdapter;
    }

    public void setDownloadAdapter(IDownloadAdapter downloadAdapter) {
        this.iDownloadAdapter = downloadAdapter;
    }

    public IShareAdapter getShareAdapter() {
        return iShareAdapter;
    }

    public void setShareAdapter(IShareAdapter shareAdapter) {
        this.iShareAdapter = shareAdapter;
    }

    public ILoginAdapter getLoginAdapter() {
        return iLoginAdapter;
    }

    public void setLoginAdapter(ILoginAdapter loginAdapter) {
        this.iLoginAdapter = loginAdapter;
    }

    public INavAdapter getNavAdapter() {
        return navAdapter;
    }

    public void setNavAdapter(INavAdapter navAdapter) {
        this.navAdapter = navAdapter;
    }

    public IUploadAdapter getUploadAdapter() {
        return uploadAdapter;
    }

    public void setUploadAdapter(IUploadAdapter uploadAdapter) {
        this.uploadAdapter = uploadAdapter;
    }

    public IABTestAdapter getAbTestAdapter() {
        // The fallback's activate returns null whatever defaultVal is passed, so callers must
        // handle null. Both server activation calls do nothing.
        if (abTestAdapter == null) {
            //默认抽象
            abTestAdapter = new IABTestAdapter() {
                @Override
                public String activate(String expName, String defaultVal, String bCode, String tag) {
                    return null;
                }

                @Override
                public void activateServer(String s, Object o) {

                }

                @Override
                public void activateServer(String s, Map<String, Object> map, Object o) {

                }
            };
        }
        return abTestAdapter;
    }

    /**
     * Setting an adapter before the first getAbTestAdapter call means the no-op fallback is never
     * made. Setting null restores it on the next call.
     */
    public void setAbTestAdapter(IABTestAdapter abTestAdapter) {
        this.abTestAdapter = abTestAdapter;
    }

    public IApplication getApplicationAdapter() {
        return sApplicationAdapter;
    }

    /**
     * Until this is set, the default log adapter's non-error levels skip their debug check
     * entirely.
     */
    public void setApplicationAdapter(IApplication application) {
        this.sApplicationAdapter = application;
    }

    /**
     * 功能开关
     * <p/>
     * true：支持
     * false:不支持
     */
    public boolean isSupportFunction(String functionName) {
        // Example: with the map {"share": false}, "share" gives false, "gift" is absent and gives
        // true, and null or "" gives true without reading the map.
        if (!TextUtils.isEmpty(functionName)) {
            // Reads through getInstance() rather than this. With the single shared instance these
            // are the same object.
            if (getInstance().getGardeLixFunctionSwitch() != null && getInstance().getGardeLixFunctionSwitch().getFunctionMap() != null) {
                if (getInstance().getGardeLixFunctionSwitch().getFunctionMap().containsKey(functionName)) {
                    // A listed name returns its stored flag, so only an entry mapped to false
                    // turns a function off.
                    return getInstance().getGardeLixFunctionSwitch().getFunctionMap().get(functionName);
                }
            }
        }
        // Reached for an empty or null name, a null switch or map, or a name missing from the map,
        // so every function not listed is treated as on.
        return true;
    }


    public void setDeviceInfo(IDeviceInfo service) {
        this.mDeviceInfo = service;
    }

    public IDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public ITimestampSynchronizer getTimestampSynchronizer() {
        return sTimestampSynchronizer;
    }

    public void setTimestampSynchronizer(ITimestampSynchronizer synchronizer) {
        this.sTimestampSynchronizer = synchronizer;

    }

    public IUTDevice getUTDeviceAdapter() {
        return sUTDeviceAdapter;
    }

    public void setUTDeviceAdapter(IUTDevice utDevice) {
        this.sUTDeviceAdapter = utDevice;
    }

    public IAccsAdapter getIAccsAdapter() {
        return mIAccsAdapter;
    }

    public void setIAccsAdapter(IAccsAdapter adapter) {
        this.mIAccsAdapter = adapter;
    }

    public ISubScribeAdapter getSubscribeAdapter() {
        return subscribeAdapter;
    }

    public void setSubscribeAdapter(ISubScribeAdapter subscribeAdapter) {
        this.subscribeAdapter = subscribeAdapter;
    }

    public static void main(String[] ss) {
    }
}
