/*
 * Supplies the native message SDK with what it asks of its host: device and app facts, storage
 * paths, conversions between domain prefixes, target-type codes and business-domain names, and
 * proxies for metrics, config, logging, network and account lookups. Almost every method passes
 * straight through to Env, ApplicationBuildInfo, ConfigManager or the account container, so
 * answers follow those sources at call time. The only cached value is the SDK data directory path.
 * Proxy getters build a fresh object on each call, so state such as registered config namespaces
 * lives in each returned proxy.
 */
package com.taobao.message.launcher.init.dependency;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.ApplicationBuildInfo;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.IPaasAppkeyProvider;
import com.taobao.message.kit.util.SecUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.launcher.connect.MtopProxyImpl;
import com.taobao.messagesdkwrapper.messagesdk.host.IConfigurableListener;
import com.taobao.messagesdkwrapper.messagesdk.host.IConfigurableProxy;
import com.taobao.messagesdkwrapper.messagesdk.host.IFullLink;
import com.taobao.messagesdkwrapper.messagesdk.host.IHostApplication;
import com.taobao.messagesdkwrapper.messagesdk.host.ILog;
import com.taobao.messagesdkwrapper.messagesdk.host.IMtopProxy;
import com.taobao.messagesdkwrapper.messagesdk.host.IUTProxy;
import com.taobao.messagesdkwrapper.messagesdk.model.AccessID;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DingPaasDenpendencyImpl extends IHostApplication {


    /**
     * Returns a new adapter on each call. It forwards every metric to the monitor adapter held by
     * ConfigManager, and fetches that adapter per event, so a replacement adapter takes effect
     * without a new proxy.
     */
    public IUTProxy getUTProxy(){
        return new IUTProxy() {
            @Override
            public void commitSuccess(String pageName, String eventId, Map<String, String> args) {
                // Trace logging here and in the other commit methods happens only in debug builds;
                // commitStat below logs in every build.
                if(Env.isDebug()) {
                    MessageLog.i("UTProxy", "commitSuccess(" + pageName + "," + eventId + "," + args);
                }
                // Empty args select the monitor overload without a dimension payload. Otherwise
                // args are serialized to one JSON string, e.g. a map with a=1 becomes {"a":"1"}.
                if(CollectionUtil.isEmpty(args)) {
                    ConfigManager.getInstance().getMonitorAdapter().commitSuccess(pageName, eventId);
                }else{
                    ConfigManager.getInstance().getMonitorAdapter().commitSuccess(pageName, eventId, JSON.toJSONString(args));
                }
            }

            @Override
            public void commitFail(String pageName, String eventId, int errorCode, String errorMsg, Map<String, String> args) {
                if(Env.isDebug()) {
                    MessageLog.i("UTProxy", "commitSuccess(" + pageName + "," + eventId + "," + errorCode + "," + errorMsg + "," + args);
                }
                if(CollectionUtil.isEmpty(args)) {
                    ConfigManager.getInstance().getMonitorAdapter().commitFail(pageName, eventId,String.valueOf(errorCode),errorMsg);
                }else{
                    // With args, the JSON payload goes before the error code and message; the
                    // no-args overload takes the code, as a string, directly after the event id.
                    ConfigManager.getInstance().getMonitorAdapter().commitFail(pageName, eventId,JSON.toJSONString(args),String.valueOf(errorCode),errorMsg);
                }
            }

            @Override
            public void commitCount(String pageName, String eventId, int eventValue, Map<String, String> args) {
                if(Env.isDebug()) {
                    MessageLog.i("UTProxy", "commitCount(" + pageName + "," + eventId + "," + eventValue + "," + args);
                }
                if(CollectionUtil.isEmpty(args)) {
                    ConfigManager.getInstance().getMonitorAdapter().commitCount(pageName, eventId,eventValue);
                }else{
                    // The argument order differs from the no-args overload: the JSON payload comes
                    // before the count value.
                    ConfigManager.getInstance().getMonitorAdapter().commitCount(pageName, eventId,JSON.toJSONString(args),eventValue);
                }
            }

            @Override
            public void registerStat(String pageName, String eventId, List<String> measures, List<String> dimensions) {
                if(Env.isDebug()) {
                    MessageLog.i("UTProxy", "registerStat(" + pageName + "," + eventId + "," + measures + "," + dimensions);
                }
                // Measure and dimension name lists are passed through unchanged, with no
                // serialization.
                ConfigManager.getInstance().getMonitorAdapter().register(pageName, eventId,measures,dimensions);
            }

            @Override
            public void commitStat(String pageName, String eventId, Map<String, String> dimensions, Map<String, Double> measures) {
                MessageLog.i("UTProxy", "commitStat(" + pageName + "," + eventId + "," + dimensions + "," + measures);
                ConfigManager.getInstance().getMonitorAdapter().commitStat(pageName, eventId,dimensions,measures);
            }
        };
    }

    /**
     * Also serves as the fallback for paasAppkeyFromOwnerIdentifier when no IPaasAppkeyProvider is
     * registered.
     */
    public String getPaasAppKey() {
        return Env.getDingPaasAppkey();
    }

    public String getAppName() {
        // The app's display name is converted to full pinyin; an empty result falls back to the
        // fixed name Im-Android.
        String appName = PinYinUtil.getFullPinyin(ApplicationBuildInfo.getAppName());
        return TextUtils.isEmpty(appName)?"Im-Android":appName;
    }

    public String getOSVersion() {
        return ApplicationBuildInfo.getSystemVersion();
    }

    public String getDeviceName() {
        return ApplicationBuildInfo.getDeviceBrand();
    }

    public String getDeviceId() {
        return Env.getUtDeviceId();
    }

    public String getDeviceType() {
        return ApplicationBuildInfo.getSystemModel();
    }

    public String getOSName() {
        return "Android";
    }

    /**
     * Cached absolute path of the SDK data directory. It stays null until the first
     * getIMPaaSFilePath call, and access to it is not synchronized.
     */
    private String iMPaaSFilePath = null;

    private static final String DINGPAAS_SDK_DATA_DIR_NAME = "dingpaas_sdk";

    /**
     * Resolves the app-private dingpaas_sdk directory once and reuses the cached path afterwards.
     * Context.getDir already creates a missing directory, so the mkdirs step is a second guard. A
     * failure there is rethrown only in debug builds and otherwise ignored, and the path is cached
     * either way.
     */
    public String getIMPaaSFilePath() {

        if (TextUtils.isEmpty(iMPaaSFilePath)) {
            File dir = Env.getApplication().getDir(DINGPAAS_SDK_DATA_DIR_NAME, Context.MODE_PRIVATE);
            try {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } catch (Exception e) {
                if (Env.isDebug()) {
                    throw e;
                }
            }
            iMPaaSFilePath = dir.getAbsolutePath();
            MessageLog.e("NewDependencyImpl", " getIMPaaSFilePath path is " + iMPaaSFilePath);
        }
        return iMPaaSFilePath;

    }

    /**
     * Message roaming in single conversations is tied to the seller-app flag from Env.
     */
    public boolean isAlwaysRoamMsgInSingleConv() {
        return Env.isSellerApp();
    }


    /**
     * Converts an account domain prefix to the SDK target-type code, ignoring case: cntaobao gives
     * 3, cnalichn 8, cnnotify 9 and enaliint 10. The same four pairs, with the business names
     * taobao, cbu, notify and icbu, are hard-coded in every conversion below, so adding a domain
     * means editing all of them. Null, empty or unknown input keeps the default 3; for example
     * "CNALICHN" gives 8 and "xyz" gives 3.
     */
    public String targetTypeFromDomain(String domain) {
        String targetType = "3";//taobao default;
        // cntaobao skips the chain and keeps the default 3; any other value is matched against the
        // remaining prefixes.
        if (TextUtils.isEmpty(domain) || !domain.equalsIgnoreCase("cntaobao")) {
            if (!TextUtils.isEmpty(domain) && domain.equalsIgnoreCase("cnalichn")) {
                targetType = "8";
            } else if (!TextUtils.isEmpty(domain) && domain.equalsIgnoreCase("cnnotify")) {
                targetType = "9";
            } else if (!TextUtils.isEmpty(domain) && domain.equalsIgnoreCase("enaliint")) {
                targetType = "10";
            } else {
                // Unknown domains are logged only outside debug builds.
                if (Env.isDebug()) {
                    new RuntimeException("targetTypeFromDomain domain is error " + domain);
                } else {
                    MessageLog.e("NewDependencyImpl", "targetTypeFromDomain error " + domain);
                }
            }
        }
        return targetType;

    }

    /**
     * Inverse of targetTypeFromDomain, but with exact matching: "8" gives cnalichn, while "08" or
     * null falls back to cntaobao and is logged outside debug builds.
     */
    public String domainFromTargetType(String targetType) {
        String domain = "cntaobao";//taobao default;

        if (TextUtils.equals(targetType, "3")) {
            domain = "cntaobao";
        } else if (TextUtils.equals(targetType, "8")) {
            domain = "cnalichn";
        } else if (TextUtils.equals(targetType, "9")) {
            domain = "cnnotify";
        } else if (TextUtils.equals(targetType, "10")) {
            domain = "enaliint";
        } else {
            if (Env.isDebug()) {
                new RuntimeException("domainFromTargetype targetType is error " + targetType);
            } else {
                MessageLog.e("NewDependencyImpl", "domainFromTargetype targetType error " + targetType);
            }
        }

        return domain;
    }

    /**
     * Maps a business-domain name to the target-type code. Unlike the type-to-name lookups,
     * unknown names fall back to 3 with no log entry. Example: cbu gives 8, and null or an unknown
     * name gives 3.
     */
    public String typeFromBizDomain(String bizDomain) {
        if(TextUtils.equals(bizDomain, "taobao")) {
            return "3";
        }
        if(TextUtils.equals(bizDomain, "cbu")) {
            return "8";
        }
        if(TextUtils.equals(bizDomain, "icbu")) {
            return "10";
        }
        if(TextUtils.equals(bizDomain, "notify")) {
            return "9";
        }
        return "3";
    }

    /**
     * Inverse of typeFromBizDomain. Any code other than 3, 8, 9 or 10 falls back to taobao and is
     * logged outside debug builds, reusing the domainFromTargetype message text.
     */
    public String bizDomainFromType(String targetType) {
        if(TextUtils.equals(targetType, "3")) {
            return "taobao";
        }
        if(TextUtils.equals(targetType, "8")) {
            return "cbu";
        }
        if(TextUtils.equals(targetType, "9")) {
            return "notify";
        }
        if(TextUtils.equals(targetType, "10")) {
            return "icbu";
        }
        if (Env.isDebug()) {
            new RuntimeException("domainFromTargetype targetType is error " + targetType);
        } else {
            MessageLog.e("NewDependencyImpl", "domainFromTargetype targetType error " + targetType);
        }
        return "taobao";
    }

    /**
     * Translates a domain prefix to its business-domain name, e.g. enaliint to icbu. Unknown or
     * null prefixes become taobao without logging. Matching here is exact, unlike in
     * targetTypeFromDomain.
     */
    public String bizDomainFromPrefix(String prefix) {
        if (TextUtils.equals(prefix, "cntaobao")) {
            return "taobao";
        }
        if (TextUtils.equals(prefix, "cnalichn")) {
            return "cbu";
        }
        if (TextUtils.equals(prefix, "enaliint")) {
            return "icbu";
        }
        if (TextUtils.equals(prefix, "cnnotify")) {
            return "notify";
        }
        return "taobao";
    }

    /**
     * Reverse of bizDomainFromPrefix; unknown names default to cntaobao without logging.
     */
    public String prefixFromBizDomain(String bizDomain) {
        if(TextUtils.equals(bizDomain,"taobao")) {
            return "cntaobao";
        }
        if(TextUtils.equals(bizDomain, "cbu")) {
            return "cnalichn";
        }
        if(TextUtils.equals(bizDomain, "icbu")) {
            return "enaliint";
        }
        if(TextUtils.equals(bizDomain, "notify")) {
            return "cnnotify";
        }
        return "cntaobao";
    }

    /**
     * Static, so it can be called without an instance. It yields the same prefix as
     * domainFromTargetType for every code, e.g. 9 gives cnnotify, and unknown codes fall back to
     * cntaobao.
     */
    public static String prefixFromTargetType(String targetType) {
        if(TextUtils.equals(targetType, "3")) {
            return "cntaobao";
        }
        if(TextUtils.equals(targetType, "8")) {
            return "cnalichn";
        }
        if(TextUtils.equals(targetType, "9")) {
            return "cnnotify";
        }
        if(TextUtils.equals(targetType, "10")) {
            return "enaliint";
        }
        if (Env.isDebug()) {
            new RuntimeException("domainFromTargetype targetType is error " + targetType);
        } else {
            MessageLog.e("NewDependencyImpl", "domainFromTargetype targetType error " + targetType);
        }
        return "cntaobao";
    }

    /**
     * The locale and time zone below are fixed values and do not follow the device settings.
     */
    public String getAppLocale() {
        return "zh_CN";
    }

    public String getDeviceLocale() {
        return "zh_CN";
    }

    public String getTimeZone() {
        return "Asia/Shanghai";
    }



    // The rest of IHostApplication (the native message SDK's host), from the kit's Env and the
    // launcher's siblings (SyncHostApplicationImp, FullLinkImpl, MtopProxyImpl).

    @Override
    public String getDataDir() {
        return Env.getDataDir();
    }

    @Override
    public String getResourceDir() {
        return Env.getResourceDir();
    }

    @Override
    public boolean isCombineDataBase() {
        return Env.isMessageSDKCombineDatabase();
    }

    @Override
    public List<Integer> forceCloseFTS() {
        // The list comes from the env-params provider registered with ConfigManager and is read
        // fresh on each call.
        return ConfigManager.getInstance().getEnvParamsProvider().forceCloseFTS();
    }

    /** The SDK passes the account identifier here. */
    @Override
    public String getFullLinkTraceID(String identifier) {
        // A new SyncHostApplicationImp is created on each call just to compute the trace id for
        // this account.
        return new com.taobao.message.launcher.init.sync.SyncHostApplicationImp().getFullLinkTraceId(identifier);
    }

    @Override
    public IFullLink getFullLink(String identifier, int traceType) {
        // traceType is not used; each call returns a new FullLinkImpl bound to the identifier.
        return new FullLinkImpl(identifier);
    }

    @Override
    public String getAppVersion() {
        return ApplicationBuildInfo.getAppVersionName();
    }

    @Override
    public String getAppKey() {
        return Env.getAppKey("");
    }

    @Override
    public int getEnvType() {
        return Env.getType();
    }

    @Override
    public long getServerMilliTime() {
        // Answers with TimeStamp's current value, so the SDK's server time follows that class.
        return TimeStamp.getCurrentTimeStamp();
    }

    @Override
    public void downloadFile(final String srcUrl, final String toFilePath, final ICallbackResultCode<Boolean> callback) {
        ResultCode result = new ResultCode();
        try (InputStream in = new URL(srcUrl).openStream(); OutputStream out = new FileOutputStream(toFilePath)) {
            byte[] buf = new byte[8192];
            // The loop ends when read returns -1 at end of stream, or 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            MessageLog.e("NewDependencyImpl", "downloadFile failed " + srcUrl + " " + e);
            result = new ResultCode(-1, 0);
            result.errMsg = String.valueOf(e);
        }
        if (callback != null) {
            // The boolean payload is whether the result code reports success.
            callback.run(result, result.isOK());
        }
    }

    /**
     * simpleSpell returns the abbreviated pinyin and spell returns the full pinyin; both delegate
     * to PinYinUtil.
     */
    @Override
    public String simpleSpell(String text) {
        return PinYinUtil.getSimplePinyin(text);
    }

    @Override
    public String spell(String text) {
        return PinYinUtil.getFullPinyin(text);
    }

    @Override
    public IConfigurableProxy getConfigurableProxy() {
        // Each call returns a proxy with its own namespace list, so removeAllListener on one proxy
        // does not affect listeners set through another.
        return new IConfigurableProxy() {
            // Namespaces currently treated as live. Every read and write synchronizes on the list
            // itself.
            private final List<String> namespaces = new ArrayList<>();

            @Override
            public String getConfig(String namespace, String key, String defaultValue) {
                return ConfigurableInfoManager.getInstance().getConfig(namespace, key, defaultValue);
            }

            @Override
            public boolean getOnOffConfig(String name, String key, long defaultValue) {
                // On/off switches are answered by the sampling-rate check, with defaultValue as
                // the default rate.
                return ConfigurableInfoManager.getInstance().isSamplingRate(name, key, defaultValue);
            }

            @Override
            public void setConfigListener(String namespace, final IConfigurableListener listener) {
                synchronized (namespaces) {
                    // Duplicates are kept, so registering the same namespace twice adds two
                    // entries and two manager listeners.
                    namespaces.add(namespace);
                }
                // The manager-side listener is never unregistered. It checks the namespace list on
                // every update and stays silent once the namespace is gone.
                ConfigurableInfoManager.getInstance().registerConfigUpdateListener(namespace, new ConfigurableInfoProvider.ConfigurableInfoUpdateListener() {
                    @Override
                    public void onConfigUpdate(String group, Map<String, String> keys) {
                        boolean live;
                        synchronized (namespaces) {
                            // The updated group's name must still be in the list. The changed keys
                            // are not passed on; the SDK listener is only told that something
                            // changed.
                            live = namespaces.contains(group);
                        }
                        if (live && listener != null) {
                            listener.onConfigChanged();
                        }
                    }
                });
            }

            @Override
            public void removeAllListener() {
                // Only the namespace list is cleared. Listeners already registered with the
                // manager remain but ignore later updates, and a later setConfigListener on the
                // same namespace makes them fire again too.
                synchronized (namespaces) {
                    namespaces.clear();
                }
            }
        };
    }

    @Override
    public ILog getLogProxy() {
        return new ILog() {
            @Override
            public boolean isEnabled(int level) {
                // Levels at or above LOG_LEVEL_WARN pass in every build; lower levels pass only in
                // debug builds.
                return level >= LOG_LEVEL_WARN || Env.isDebug();
            }

            @Override
            public void log(int level, String message) {
                // Error and warn map to MessageLog.e and MessageLog.w; every other level, whatever
                // its value, is written at info.
                if (level == LOG_LEVEL_ERR) {
                    MessageLog.e("MessageSDK", message);
                } else if (level == LOG_LEVEL_WARN) {
                    MessageLog.w("MessageSDK", message);
                } else {
                    MessageLog.i("MessageSDK", message);
                }
            }
        };
    }

    /** The SDK passes the account identifier here. */
    @Override
    public IMtopProxy getMtopProxy(String identifier, int isPostTao) {
        // isPostTao is not used; each call returns a fresh MtopProxyImpl bound to the identifier.
        return new MtopProxyImpl(identifier);
    }

    @Override
    public String paasAppkeyFromOwnerIdentifier(String entity, int paasType) {
        IPaasAppkeyProvider provider = ConfigManager.getInstance().getIPaasAppkeyProvider();
        // The provider comes from ConfigManager, where EnvParamsProviderImpl's constructor
        // installs it from the global config. Without it, every entity gets the app-wide PaaS app
        // key. paasType is not consulted.
        return provider != null ? provider.paasAppkeyFromOwnerIdentifier(entity) : getPaasAppKey();
    }

    @Override
    public Target targetFromIdentifier(String entity, int flag) {
        // Looks up the account registered for the identifier; without one the SDK gets null. flag
        // is not used.
        IAccount account = AccountContainer.getInstance().getAccount(entity);
        if (account == null) {
            return null;
        }
        // Both the target type and the user id are converted to strings, e.g. type 3 and user 1001
        // give a target of ("3", "1001").
        return Target.obtain(String.valueOf(account.getTargetType()), String.valueOf(account.getUserId()));
    }

    /** No access credentials are held on this side. */
    @Override
    public AccessID getAccessID(String entity) {
        return null;
    }

    @Override
    public String decryptBySecurityGuard(String source) {
        // Decryption runs through SecUtils with the application context from Env.
        return SecUtils.decryptBySecurityGuard(Env.getApplication(), source);
    }
}
