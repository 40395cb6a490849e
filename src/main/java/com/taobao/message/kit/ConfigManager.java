/*
 * Holds the process-wide set of pluggable providers for logging, environment, pinyin, file sync,
 * config, tracking and more, which the rest of the kit reads through one lazily created instance.
 * Providers are written through setters, mostly by DependencyManager.injectDependency, and read
 * back through getters. Most getters return whatever was set, including null. check() requires
 * four providers to be present and fills built-in defaults for three others, while the pinyin and
 * config-center getters create their defaults on first read. A separate string map holds free-form
 * key/value settings.
 */
package com.taobao.message.kit;

import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.DefaultTimeProvider;
import com.taobao.message.kit.provider.DefaultUserTrackProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.IABSolitionProvider;
import com.taobao.message.kit.provider.IConfigCenter;
import com.taobao.message.kit.provider.ICurrentActivityProvider;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.provider.IDefaultConfigurableInfoProvider;
import com.taobao.message.kit.provider.IExpressionSummaryProvider;
import com.taobao.message.kit.provider.IMtopCustomerProvider;
import com.taobao.message.kit.provider.IPaasAppkeyProvider;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.provider.IToastProvider;
import com.taobao.message.kit.provider.LogProvider;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.MultiLanguageProvider;
import com.taobao.message.kit.provider.PageTrackProvider;
import com.taobao.message.kit.provider.PinYinProvider;
import com.taobao.message.kit.provider.TimeProvider;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.threadpool.IThreadPoolExecutorProvider;
import com.taobao.message.kit.util.PinYinUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置注入
 */
public class ConfigManager {

    /**
     * Initialization-on-demand holder: the instance is built when getInstance first touches this
     * class, and JVM class initialization makes that creation happen once without explicit
     * locking.
     */
    private static class SingletonHolder{
        private static ConfigManager instance=new ConfigManager();
    }
    private ConfigManager(){
        configStringMap = new HashMap<>();
    }
    public static ConfigManager getInstance(){
        return SingletonHolder.instance;
    }

    // 容器依赖的配置
    private LogProvider logAdapter;
    private EnvParamsProvider envParamsProvider;

    private MonitorProvider monitorAdapter;
    private PinYinProvider pinYinAdapter;
    /**
     * Free-form settings written by setConfig and read by getConfig; the constructor creates the
     * map empty, so neither call meets a null map.
     */
    private Map<String,String> configStringMap;
    private FileSyncProvider mFileSyncProvider;

    private TimeProvider timeProvider;

    private ConfigurableInfoProvider mConfigurableInfoProvider;

    private MultiLanguageProvider multiLanguageProvider;

    private IThreadPoolExecutorProvider mThreadPoolExecutorProvider;

    private IToastProvider mToastProvider;

    private UserTrackProvider mUserTrackProvider;

    private IABSolitionProvider mABSolutionProvider;

    private ICvsBizTypeMapperProvider mCvsBizTypeMapperProvider;

    private IRTExceptionHandler mRTExceptionHandler;

    private PageTrackProvider mPageTrackProvider;

    private IConfigCenter mConfigCenter;
    private IDefaultConfigurableInfoProvider mDefaultConfigurableInfoProvider;

    private IExpressionSummaryProvider mIExpressionSummaryProvider;
    private IMtopCustomerProvider mIMtopCustomerProvider;
    private ICurrentActivityProvider mCurrentActivityProvider;
    private IPaasAppkeyProvider mIPaasAppkeyProvider;

    /**
     * Validates the injected setup. It throws RuntimeException when the log, pinyin, environment
     * or file-sync provider is missing, and otherwise replaces a missing time, multi-language or
     * user-track provider with a default. The pinyin check reads the field directly rather than
     * going through getPinYinAdapter, so the lazily created default does not count unless that
     * getter has already run; call this only after injection.
     */
    public void check(){
        if(logAdapter == null){
            throw new RuntimeException("logAdapter is null");
        }
        if(pinYinAdapter == null){
            throw new RuntimeException("pinYinAdapter is null");
        }
        if(envParamsProvider == null){
            throw new RuntimeException("envProvider is null");
        }
        if(mFileSyncProvider == null){
            throw new RuntimeException("FileSyncProvider is null");
        }
        // These defaults are assigned only after all four required checks pass, so a throwing
        // check leaves them unset.
        if(timeProvider == null){
            timeProvider = new DefaultTimeProvider();
        }
        if(multiLanguageProvider == null){
            // Fallback that performs no lookup: getString("k", "Hello") returns "Hello".
            multiLanguageProvider = new MultiLanguageProvider() {
                @Override
                public String getString(String key, String defaultValue) {
                    return defaultValue;
                }
            };
        }
        if(mUserTrackProvider == null){
            mUserTrackProvider = new DefaultUserTrackProvider();
        }
    }

    public MonitorProvider getMonitorAdapter() {
        return monitorAdapter;
    }

    public void setMonitorAdapter(MonitorProvider monitorAdapter) {
        this.monitorAdapter = monitorAdapter;
    }

    public LogProvider getLogAdapter() {
        return logAdapter;
    }

    public void setLogAdapter(LogProvider logAdapter) {
        this.logAdapter = logAdapter;
    }

    public EnvParamsProvider getEnvParamsProvider(){
        return this.envParamsProvider;
    }

    public void setEnvParamsProvider(EnvParamsProvider envParamsProvider){
        this.envParamsProvider = envParamsProvider;
    }

    public IToastProvider getToastProvider(){return this.mToastProvider;}

    public void setToastProvider(IToastProvider provider){this.mToastProvider = provider;}

    /**
     * Null until a provider is injected or check() installs DefaultTimeProvider.
     */
    public TimeProvider getTimeProvider() {
        return timeProvider;
    }

    public void setTimeProvider(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }

    /**
     * 未注入时使用默认的拼音实现
     */
    public PinYinProvider getPinYinAdapter() {
        // The default is created on first read and stored in the field, so later reads and check()
        // see it. A later setPinYinAdapter call replaces it, and setting null makes the next read
        // build a fresh default.
        if (pinYinAdapter == null) {
            pinYinAdapter = new PinYinProvider() {
                @Override
                public String getSimplePinyin(String originalText) {
                    return PinYinUtil.getSimplePinyin(originalText);
                }

                @Override
                public String getFullPinyin(String originalText) {
                    return PinYinUtil.getFullPinyin(originalText);
                }

                @Override
                public boolean pinyinCompare(String str1, String str2) {
                    return PinYinUtil.pinyinCompare(str1, str2);
                }
            };
        }
        return pinYinAdapter;
    }

    public void setPinYinAdapter(PinYinProvider adapter) {
        pinYinAdapter = adapter;
    }

    /**
     * Returns null for a key that was never set; otherwise returns the value from the last
     * setConfig call for that key.
     */
    public String getConfig(String key) {
        return configStringMap.get(key);
    }

    public void setConfig(String key, String value) {
        configStringMap.put(key, value);
    }

    public FileSyncProvider getFileSyncProvider(){
        return mFileSyncProvider;
    }

    /**
     * Despite its name, this is the only setter for the file-sync provider that
     * getFileSyncProvider returns and check() requires.
     */
    public void setFileUploadProvider(FileSyncProvider provider){
        mFileSyncProvider = provider;
    }

    /**
     * ConfigurableInfoManager forwards every getConfig and listener registration here once its
     * init has run, so this provider must be set before that init.
     */
    public ConfigurableInfoProvider getConfigurableInfoProvider() {
        return mConfigurableInfoProvider;
    }

    public void setConfigurableInfoProvider(ConfigurableInfoProvider configurableInfoProvider) {
        this.mConfigurableInfoProvider = configurableInfoProvider;
    }

    /**
     * Null until injected or until check() installs the pass-through fallback.
     */
    public MultiLanguageProvider getMultiLanguageProvider() {
        return multiLanguageProvider;
    }

    public void setMultiLanguageProvider(MultiLanguageProvider multiLanguageProvider) {
        this.multiLanguageProvider = multiLanguageProvider;
    }

    public IThreadPoolExecutorProvider getThreadPoolExecutorProvider() {
        return mThreadPoolExecutorProvider;
    }

    public void setThreadPoolExecutorProvider(IThreadPoolExecutorProvider threadPoolExecutorProvider) {
        this.mThreadPoolExecutorProvider = threadPoolExecutorProvider;
    }

    /**
     * Null until injected or until check() installs DefaultUserTrackProvider.
     */
    public UserTrackProvider getUserTrackProvider() {
        return mUserTrackProvider;
    }

    public void setUserTrackProvider(UserTrackProvider userTrackProvider) {
        mUserTrackProvider = userTrackProvider;
    }

    public IABSolitionProvider getABSolutionProvider() {
        return mABSolutionProvider;
    }

    public void setABSolutionProvider(IABSolitionProvider provider) {
        this.mABSolutionProvider = provider;
    }

    public ICvsBizTypeMapperProvider getCvsBizTypeMapperProvider() {
        return mCvsBizTypeMapperProvider;
    }

    public void setCvsBizTypeMapperProvider(ICvsBizTypeMapperProvider cvsBizTypeMapperProvider) {
        mCvsBizTypeMapperProvider = cvsBizTypeMapperProvider;
    }


    /**
     * Stores the handler that getRTExceptionHandler returns; the setter and getter names differ
     * but share one field.
     */
    public void setRTTraceHandler(IRTExceptionHandler provider) {
        this.mRTExceptionHandler = provider;
    }

    public IRTExceptionHandler getRTExceptionHandler() {
        return this.mRTExceptionHandler;
    }

    public PageTrackProvider getPageTrackProvider() {
        return mPageTrackProvider;
    }

    public void setPageTrackProvider(PageTrackProvider pageTrackProvider) {
        this.mPageTrackProvider = pageTrackProvider;
    }

    /**
     * Unlike most getters, this never returns null. When nothing was injected, or
     * setConfigCenter(null) was called, it installs a DefaultConfigCenter that answers every
     * lookup with the caller's default.
     */
    public IConfigCenter getConfigCenter() {
        if (mConfigCenter == null) {
            mConfigCenter = new DefaultConfigCenter();
        }
        return mConfigCenter;
    }

    public IDefaultConfigurableInfoProvider getDefaultConfigurableInfoProvider() {
        return mDefaultConfigurableInfoProvider;
    }

    public void setDefaultConfigurableInfoProvider(IDefaultConfigurableInfoProvider provider) {
        mDefaultConfigurableInfoProvider = provider;
    }

    public void setConfigCenter(IConfigCenter configCenter) {
        this.mConfigCenter = configCenter;
    }

    public IExpressionSummaryProvider getExpressionSummaryProvider() {
        return mIExpressionSummaryProvider;
    }

    public void setExpressionSummaryProvider(IExpressionSummaryProvider provider) {
        mIExpressionSummaryProvider = provider;
    }

    public ICurrentActivityProvider getCurrentActivityProvider() {
        return mCurrentActivityProvider;
    }

    public void setCurrentActivityProvider(ICurrentActivityProvider provider) {
        mCurrentActivityProvider = provider;
    }

    public void setIPaasAppkeyProvider(IPaasAppkeyProvider provider) {
        mIPaasAppkeyProvider = provider;
    }

    public IPaasAppkeyProvider getIPaasAppkeyProvider() {
        return mIPaasAppkeyProvider;
    }

    public IMtopCustomerProvider getIMtopCustomerProvider() {
        return mIMtopCustomerProvider;
    }

    public void setIMtopCustomerProvider(IMtopCustomerProvider provider) {
        mIMtopCustomerProvider = provider;
    }

    /**
     * Config center that stores nothing: each of its four lookups returns its defaultValue
     * argument unchanged, so getBusinessConfig("x", "1") returns "1".
     */
    public static class DefaultConfigCenter implements IConfigCenter {


        @Override
        public String getBusinessConfig(String setting, String defaultValue) {
            return defaultValue;
        }

        @Override
        public String getContainerConfig(String setting, String defaultValue) {
            return defaultValue;
        }

        @Override
        public String getDataConfig(String setting, String defaultValue) {
            return defaultValue;
        }

        @Override
        public String getDownGradeConfig(String setting, String defaultValue) {
            return defaultValue;
        }
    }
}
