/*
 * Holds one process-wide set of pluggable adapters and providers, plus a string key-value config,
 * all reached through getInstance. Callers fill the adapters through the setters and then call
 * check. check fails fast when a required adapter is missing and puts in default executor and time
 * providers. Other code reads these back through the getters, so check must run before code such
 * as Coordinator.doTask asks for the executor provider.
 */
package com.taobao.msg.messagekit;

import com.taobao.msg.messagekit.adapter.DebugSwitchProvider;
import com.taobao.msg.messagekit.adapter.DefaultExecutorProvider;
import com.taobao.msg.messagekit.adapter.DefaultTimeProvider;
import com.taobao.msg.messagekit.adapter.EnvParamsProvider;
import com.taobao.msg.messagekit.adapter.ExecutorProvider;
import com.taobao.msg.messagekit.adapter.FileUploadProvider;
import com.taobao.msg.messagekit.adapter.LogAdapter;
import com.taobao.msg.messagekit.adapter.LoginAdapter;
import com.taobao.msg.messagekit.adapter.MonitorAdapter;
import com.taobao.msg.messagekit.adapter.PinYinAdapter;
import com.taobao.msg.messagekit.adapter.TimeProvider;
import com.taobao.msg.messagekit.constant.EnvTypeConstant;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager {
    private LogAdapter logAdapter;
    private EnvParamsProvider envParamsProvider;
    private ExecutorProvider executorProvider;
    private TimeProvider timeProvider;
    private PinYinAdapter pinYinAdapter;
    private LoginAdapter loginAdapter;
    private MonitorAdapter monitorAdapter;
    private DebugSwitchProvider debugSwitchProvider;
    private FileUploadProvider mFileUploadProvider;
    /**
     * Starts as TYPE_ONLINE (0) until setEnvType changes it.
     */
    private int envType = EnvTypeConstant.TYPE_ONLINE;  // 默认时上线环境
    /**
     * Plain HashMap with no locking. setConfig with an existing key replaces its value, and
     * getConfig returns null for an unknown key.
     */
    private Map<String, String> configStringMap = new HashMap<String, String>();

    public int getEnvType() { return envType; }

    public void setEnvType(int envType_) { envType = envType_; }

    /**
     * Checks the adapters in a fixed order and throws on the first missing one among the log,
     * pinyin, env params, login and file upload adapters. The monitor and debug switch providers
     * are not checked and may stay null.
     */
    public void check() {
        if (logAdapter == null) {
            throw new RuntimeException("logAdapter is null");
        }

        if (pinYinAdapter == null) {
            throw new RuntimeException("pinYinAdapter is null");
        }

        if (envParamsProvider == null) {
            throw new RuntimeException("envProvider is null");
        }

        if (loginAdapter == null) {
            throw new RuntimeException("loginAdapter is null");
        }

        if (mFileUploadProvider == null) {
            throw new RuntimeException("FileUploadProvider is null");
        }

        // executor proivder
        if (executorProvider == null) {
            // Defaults only fill empty slots, so a provider set before check is kept, and a later
            // setter call still replaces the default.
            executorProvider = new DefaultExecutorProvider();
        }
        // time provider
        if (timeProvider == null) {
            timeProvider = new DefaultTimeProvider();
        }
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily, and class
     * initialization makes sure it is created only once.
     */
    public static ConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    public MonitorAdapter getMonitorAdapter() { return monitorAdapter; }

    public void setMonitorAdapter(MonitorAdapter monitorAdapter) { this.monitorAdapter = monitorAdapter; }

    public LogAdapter getLogAdapter() {
        return logAdapter;
    }

    public void setLogAdapter(LogAdapter logAdapter) {
        this.logAdapter = logAdapter;
    }

    public EnvParamsProvider getEnvParamsProvider() {
        return envParamsProvider;
    }

    /**
     * May return null, since check never fills this provider.
     */
    public DebugSwitchProvider getDebugSwitcher() { return debugSwitchProvider; }

    public void setEnvParamsProvider(EnvParamsProvider envParamsProvider) {
        this.envParamsProvider = envParamsProvider;
    }

    public void setDebugSwitcher(DebugSwitchProvider debugSwitcher) { debugSwitchProvider = debugSwitcher; }

    public ExecutorProvider getExecutorProvider() { return executorProvider; }

    public void setExecutorProvider(ExecutorProvider executorProvider) {
        this.executorProvider = executorProvider;
    }

    public TimeProvider getTimeProvider() { return timeProvider; }

    public void setTimeProvider(TimeProvider timeProvider) { this.timeProvider = timeProvider; }

    public PinYinAdapter getPinYinAdapter() {
        return pinYinAdapter;
    }

    public void setPinYinAdapter(PinYinAdapter pinYinAdapter) { this.pinYinAdapter = pinYinAdapter; }

    public LoginAdapter getLoginAdapter() { return loginAdapter; }

    public void setLoginAdapter(LoginAdapter loginAdapter) { this.loginAdapter = loginAdapter; }

    public String getConfig(String key) {
        return configStringMap.get(key);
    }

    public void setConfig(String key, String value) {
        configStringMap.put(key, value);
    }

    public FileUploadProvider getFileUploadProvider() {
        return mFileUploadProvider;
    }

    public void setFileUploadProvider(FileUploadProvider mFileUploadProvider) {
        this.mFileUploadProvider = mFileUploadProvider;
    }

    /**
     * Nested holder whose static field is initialized when getInstance first touches it.
     */
    private static class SingletonHolder {
        private static ConfigManager instance = new ConfigManager();
    }
}
