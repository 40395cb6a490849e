/*
 * Supplies the messaging kit's default dependencies: the environment params passed in, plus
 * logging, time, pinyin, upstream connection, monitoring, configuration and tracking providers.
 * Most getters build a new object on each call. The time, user-track and AB providers are looked
 * up in GlobalContainer first, and only time falls back to a built-in default. Configurable-info
 * reads go through OrangeConfig; config-center reads go through ConfigCenterManager. Constructing
 * an instance also sets a CvsBizTypeMapper on the shared ConfigManager.
 */
package com.taobao.message.launcher.provider;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.IBaseConnectionAdapter;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.DefaultPageTrackProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.IABSolitionProvider;
import com.taobao.message.kit.provider.IConfigCenter;
import com.taobao.message.kit.provider.IDefaultConfigurableInfoProvider;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.provider.LogProvider;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.PageTrackProvider;
import com.taobao.message.kit.provider.PinYinProvider;
import com.taobao.message.kit.provider.TimeProvider;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.connect.MtopConnectionImpl;
import com.taobao.orange.OrangeConfig;

/**
 * Default mixin dependency Provider Implement
 *
 */

public class DefaultDependencyProviderImpl implements DependencyProvider {

     /**
      * Used only by the debug log in registerConfigUpdateListener.
      */
     private final static String TAG = "DefaultDependencyProviderImpl";


    private EnvParamsProvider mEnvParamsProvider;
    public DefaultDependencyProviderImpl(EnvParamsProvider envParamsProvider) {
        mEnvParamsProvider = envParamsProvider;
        // A side effect of construction: every new instance sets a fresh mapper on the
        // ConfigManager singleton.
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(new CvsBizTypeMapper());
    }

    @Override
    public EnvParamsProvider getEnvParamsProvider() {
        return mEnvParamsProvider;
    }

    @Override
    public LogProvider getLogAdapter() {
        // Returns a new adapter per call; nothing is cached.
        return new TaoLogAdapter();
    }

    @Override
    public TimeProvider getTimeProvider() {
        // A TimeProvider registered in GlobalContainer takes precedence. Otherwise a new
        // TaoTimeProvider is built on each call.
        TimeProvider timeProvider = GlobalContainer.getInstance().get(TimeProvider.class);
        if (timeProvider != null){
            return timeProvider;
        }
        return new TaoTimeProvider();
    }

    @Override
    public PinYinProvider getPinYinAdapter() {
        // A stateless adapter that forwards each method unchanged to the matching PinYinUtil
        // static.
        return new PinYinProvider() {
            @Override
            public String getSimplePinyin(String s) {
                return PinYinUtil.getSimplePinyin(s);
            }

            @Override
            public String getFullPinyin(String s) {
                return PinYinUtil.getFullPinyin(s);
            }

            @Override
            public boolean pinyinCompare(String srcString, String compareString) {
                return PinYinUtil.pinyinCompare(srcString, compareString);
            }
        };
    }

    @Override
    public IBaseConnectionAdapter getUpstreamConnectionAdapter() {
        // Upstream requests use a new MtopConnectionImpl per call.
        return new MtopConnectionImpl();
    }

    @Override
    public IBaseConnectionAdapter getDownstreamConnectionAdapter() {
        // Returns null, so callers get no downstream adapter from this provider.
        return null;
    }

    @Override
    public FileSyncProvider getFileSyncProvider() {
        // out of the build until it compiles (TaoFileSyncProvider needs the taopai upload chain:
        // DataService, MediaUpload, TpMediaExporter, FileUploadBusiness, the cloud-video query):
        // return new TaoFileSyncProvider();
        return null;
    }

    @Override
    public ConfigurableInfoProvider getConfigurableInfoProvider() {
        return new ConfigurableInfoProvider() {

            // Looked up once, when the anonymous provider is created. A default provider
            // registered in GlobalContainer later is not seen by this instance.
            private IDefaultConfigurableInfoProvider defaultProvider = GlobalContainer.getInstance().get(IDefaultConfigurableInfoProvider.class);

            @Override
            public void registerConfigUpdateListener(String group, final ConfigurableInfoUpdateListener listener) {
                if(Env.isDebug()){
                    MessageLog.i(TAG,"registerConfigUpdateListener("+group+","+listener);
                }
                // A null listener or empty group is ignored silently, after the debug log.
                if(listener == null || TextUtils.isEmpty(group)) {
                    return;
                }
                // Registers for this one group only; the lambda forwards each update's group name
                // and params unchanged.
                OrangeConfig.getInstance().registerListener(new String[]{group}, (groupName,params)->listener.onConfigUpdate(groupName,params),true);
            }

            @Override
            public <T> T getConfig(String groupName, String key, T defaultVale) {
                // The default goes to OrangeConfig as its string form, and a null default stays
                // null. When the result is empty, the IDefaultConfigurableInfoProvider is asked
                // next and then the caller's default is returned. A non-empty value is converted
                // by ValueUtil using the default as its template, e.g. getValue("12", 5).
                String value = OrangeConfig.getInstance().getConfig(groupName,key,defaultVale==null?null:defaultVale.toString());
                if(TextUtils.isEmpty(value)){
                   if(defaultProvider!=null){
                       Object defaultValue = defaultProvider.getConfig(groupName,key);
                       if(defaultValue!=null){
                           // An unchecked cast: a type mismatch shows up as ClassCastException
                           // where the caller assigns the result, not here.
                           return (T) defaultValue;
                       }
                   }
                    return defaultVale;
                }
                // Even a value that came back as the default's string form is converted here, not
                // returned as the original object.
                return ValueUtil.getValue(value,defaultVale);
            }

        };
    }

    @Override
    public MonitorProvider getMonitorProvider() {
        // Returns a new stateless DefaultMonitorProvider on each call.
        return new DefaultMonitorProvider();
    }

    @Override
    public IDefaultConfigurableInfoProvider getDefaultConfigurableInfoProvider() {
        // Returns null; default config values reach getConfigurableInfoProvider through
        // GlobalContainer instead.
        return null;
    }

    @Override
    public UserTrackProvider getUserTrackProvider() {
        // Returns whatever GlobalContainer holds, with no fallback, unlike getTimeProvider.
        return GlobalContainer.getInstance().get(UserTrackProvider.class);
    }

    @Override
    public IABSolitionProvider getABSolutionProvider() {
        return GlobalContainer.getInstance().get(IABSolitionProvider.class);
    }

    @Override
    public IRTExceptionHandler getRTExceptionHandler() {
        return new TaoRTExceptionProvider();
    }

    @Override
    public PageTrackProvider getPageTrackProvider() {
        return new DefaultPageTrackProvider();
    }

    @Override
    public IConfigCenter getConfigCenter() {
        // A stateless adapter that forwards namespace and key lookups to ConfigCenterManager's
        // static getters.
        return new IConfigCenter() {
            @Override
            public String getDataConfig(String namespace, String key) {
                return ConfigCenterManager.getDataConfig(namespace,key);
            }

            @Override
            public String getContainerConfig(String namespace, String key) {
                return ConfigCenterManager.getContainerConfig(namespace,key);
            }

            @Override
            public String getBusinessConfig(String namespace, String key) {
                return ConfigCenterManager.getBusinessConfig(namespace,key);
            }

            @Override
            public String getDownGradeConfig(String namespace, String key) {
                return ConfigCenterManager.getBusinessConfig(namespace,key);
            }
        };
    }
}
