/*
 * Public entry point of the HTTPDNS client: a lazily created singleton that ties together shared
 * singletons for arguments, cache table, storage, listeners and networking, plus a task pool for
 * lookup requests. httpDnsRequest drops every request with an error log until setHttpDnsContext
 * has stored a context. setHosts and setHost register names and queue background requests for
 * uncached ones, while lookups read the cache table. When an entry's TTL has passed, a lookup
 * triggers one timeout refresh and returns null only once HttpDnsArgs reports the timeout window
 * exceeded. Each lookup first checks the service switch in HttpDnsArgs and skips hosts for which
 * HttpDnsTools.IsLogicIP is true.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HttpDns {

    HttpDnsStorage storage;
    private ManagerListener manager;
    private NetworkManager networkManager;
    private TaskThreadPool threadPool;
    private HttpDnsArgs serverArgs;
    private HttpDnsCacheTable cacheTable;
    private Context contextGloabl = null;

    /**
     * Only the write lock is used, through tryLock in setHttpDnsContext, so concurrent context
     * setters never block each other.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Logging starts disabled, and the constructor only gathers shared singletons; setup that
     * needs a context waits for setHttpDnsContext.
     */
    private HttpDns() {
        HttpDnsLog.enableLog(false);
        serverArgs = HttpDnsArgs.getInstance();
        cacheTable = HttpDnsCacheTable.getInstance();
        manager = ManagerListener.getInstance();
        networkManager = NetworkManager.getInstance();
        threadPool = new TaskThreadPool();
        storage = HttpDnsStorage.getInstance();
        serverArgs.setDataCollection();
    }

    public static HttpDns getInstance() {
        return Singleton.instance;
    }

    /**
     * Holder class: the JVM initializes it on the first getInstance call, which gives a lazy,
     * thread-safe singleton without explicit locking.
     */
    private static class Singleton {
        static HttpDns instance = new HttpDns();
    }

    public void close() {
        this.networkManager.close();
    }

    /**
     * @param context 重要！context是使用后台数据更新必须的环境，请设置为可以生存与应用生命周期的context
     */
    public void setHttpDnsContext(Context context) {
        if (context != null) {
            HttpDnsLog.Logd("httpdns", "time begin setContext:" + System.currentTimeMillis() + "setHttpDnsContext:" + context);
            // tryLock returns at once, so if another thread is setting the context, this call
            // gives up silently instead of waiting.
            if (this.lock.writeLock().tryLock()) {
                try {
                    // The first stored context wins; later calls return here without changing
                    // anything.
                    if (contextGloabl != null) {
                        return;
                    }
                    this.serverArgs.setApplicationName(context);
                    storage.setContext(context);
                    HttpDnsBlockBox black = HttpDnsBlockBox.getInstance();
                    if (black != null) {
                        black.setBlackContext(context);
                    }
                    HttpDnsTools.storageHandler(ThreadType.HTTPDNSFILE_READ);
                    networkManager.setNetworkContext(context);
                    // Assigned last, so httpDnsRequest starts queuing only after every component
                    // above has been given the context.
                    contextGloabl = context;
                } finally {
                    this.lock.writeLock().unlock();
                    HttpDnsLog.Logd("httpdns", "time end setContext :带有打印时间不准" + System.currentTimeMillis());
                }
            } else {
                return;
            }
        } else {
            HttpDnsLog.Loge("httpdns", "setHttpDnsContext context: null");
        }
    }

    /**
     * 设置应用名，以区分统计域名访问主机IP的信息，强烈建议设置。
     *
     * @param appName 当前使用此SDK的应用名称
     */
    public void setApplicationNameVersion(String appName) {
        this.serverArgs.setApplicationNameVersion(appName);
    }

    /**
     * HTTPDNS 报错日志UI因子
     *
     * @param isDebug 开启调试模式则细化工作原理日志输出；
     *                <p/>
     *                发行版本必须关闭此因子，以提高运行效率
     */
    public synchronized void enableHttpdnsLog(boolean isDebug) {
        HttpDnsLog.enableLog(isDebug);
    }


    /**
     * 设置启用SPDY STAG测试模式
     *
     * @param force true 设置启用SPDY STAG测试模式;
     *              <p/>
     *              false 取消测试模式
     */
    public synchronized void enableSpdyTestMode(boolean force) {
        this.serverArgs.setTestMode(force);
    }

    public void setDnsRequestTimeout(int timeout) {
        this.serverArgs.setHttpDnsTimeout(timeout);
    }

    public synchronized void setManagerListener() {
    }

    public ManagerListener getManagerListener() {
        return this.manager;
    }

    /**
     *注册事件回调接口
     */
    public synchronized void addListener(HttpDnsEventListener listener) {
        if (manager != null) {
            manager.addHttpDnsEventListener(listener);
        }
    }

    /** ** 外围管理接口
     */
    public void setHosts(ArrayList<String> hosts) {
        if (!this.serverArgs.canClientService()) {
            return;
        }
        if (hosts == null || hosts.size() == 0) {
            return;
        }
        // addHosts returns how many of the given hosts are not yet cached. A single INIT request
        // is queued for the whole batch, not one per host.
        int nocacheSize = this.cacheTable.addHosts(hosts);
        if (nocacheSize > 0) {
            HttpDnsLog.Logd("httpdns", "httpdns1 it has host to check " + nocacheSize);
            httpDnsRequest(ThreadType.HTTPDNSREQUEST_INIT);
        }
    }

    /**
     * * @param hostString 网址以","分割
     * <p/>
     * 如:aa.com,bb.com,ccc cc.com.cn
     */
    public void setHosts(String hostString) {
        if (!this.serverArgs.canClientService()) {
            return;
        }
        // Unlike the list overload, this also returns when the cache table reports isNull.
        // Segments are not trimmed, so "a.com, b.com" yields "a.com" and " b.com" with its leading
        // space.
        if (hostString == null || this.cacheTable.isNull()) {
            return;
        }
        String[] hostStringArray = hostString.split(",");
        ArrayList<String> hosts = new ArrayList<String>();
        if (hostStringArray != null) {
            for (int index = 0; index < hostStringArray.length; index++) {
                hosts.add(hostStringArray[index]);
            }
            setHosts(hosts);
        }
    }


    /**
     * HTTPDNS SDK检查指定域名的IP并判断是否启用spdy的入口
     *
     * @param host 待检测的域名,不能为空
     * @return void
     */
    public void setHost(String host) {
        if (!this.serverArgs.canClientService()) {
            return;
        }
        if (HttpDnsTools.IsLogicIP(host)) {
            return;
        }
        // A request is queued when the host is new to the cache, or otherwise when clearFailCount
        // returns true. Because of short-circuiting, clearFailCount runs only for hosts already
        // present.
        if (this.cacheTable.addHost(host) || serverArgs.clearFailCount()) {
            HttpDnsLog.Logd("httpdns", "add host to nocachedomain!" + host);
            httpDnsRequest(ThreadType.HTTPDNSREQUEST_NEWADD);
        }
    }

    /**
     * 请根据当前一个线程的运行状况,请求分配
     *
     * @param type http请求谁请求的（降级到增量）
     * @return void
     */
    public void httpDnsRequest(ThreadType type) {
        if (!this.serverArgs.canClientService()) {
            return;
        }
        if (null == contextGloabl) {
            HttpDnsLog.Loge("httpdns", "context null return,request type:" + type);
            return;
        } else {
            HttpDnsLog.Logd("httpdns", "context not null request type:" + type);
        }
        // Timeout-triggered requests mark the start of the timeout window in HttpDnsArgs before
        // the task is queued.
        if (ThreadType.HTTPDNSREQUEST_TIMEOUT == type) {
            serverArgs.setTimeoutBegin();
        }
        threadPool.addTaskToPool(type, null);
    }

    /**
     * 判断这个host是否支持spdy,在调用HTTPDNS SDK 检查后
     *
     * @param host host所对应的IP地址指定主机是否支持SPDY阶段，返回当前IP是否可以使用SPDY技术
     * @return true 支持spdy ，false 未知或者不支持
     */
    public boolean isSupportSpdy(String host) {
        if (!this.serverArgs.canClientService()) {
            return false;
        }
        // IP literals are not looked up in the cache; they always return false.
        if (!HttpDnsTools.IsLogicIP(host)) {
            return cacheTable.canWithSPDY(host);
        }
        return false;
    }

    /**
     * 返回ip
     *
     * @param host 域名字符串
     * @return ip 地址
     */
    public String getIpByHttpDns(String host) {
        // Null covers every failure case of getOriginByHttpDns: the service is off, the host
        // passes IsLogicIP, it is not cached yet, or its entry expired beyond the timeout window.
        HttpDnsOrigin originAttr = getOriginByHttpDns(host);
        if (originAttr != null) {
            if (originAttr.getOriginIP() != null) {
                HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + originAttr.toString());
            } else {
                HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + " ip  null");
            }
            return originAttr.getOriginIP();
        } else {
            HttpDnsLog.Logd("httpdns", "httpdns getIpByHttpDns :host " + host + " ip  null");
            return null;
        }
    }


    /**
     * 获取IP
     */
    public HttpDnsOrigin getOriginByHttpDns(String host) {

        if (!this.serverArgs.canClientService()) {
            HttpDnsLog.Loge("httpdns", "服务端禁用！");
            return null;
        }

        if (HttpDnsTools.IsLogicIP(host)) {
            return null;
        }

        // A registered test origin overrides both the cache and the TTL handling for this host.
        if ((cacheTable.getTestOrigin(host) != null)) {
            return cacheTable.getTestOrigin(host);
        }

        HttpDnsOrigin origin = cacheTable.getHttpDnsOrigin(host);

        if (origin != null) {
            long current = HttpDnsTools.currentTimeMillis();
            // getOriginTTL is compared with the current time in milliseconds, so it acts as an
            // absolute expiry time. For example, a TTL of 5000 with the time at 5000 already
            // counts as expired.
            if (current >= origin.getOriginTTL()) {
                HttpDnsArgs timeframe = HttpDnsArgs.getInstance();
                // The domain timeout flag is shared by all hosts: while it stays set, later
                // expired lookups for any host queue nothing.
                if (!timeframe.getDomainTimeoutFlags()) {
                    // 仅仅只有超时的主机才在这里触发服务,只触发一次
                    HttpDnsLog.Logd("httpdns", "[getOriginByHttpDns] time out Trigger");
                    timeframe.setDomainTimeoutFlags(true);
                    httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
                }
                // 判断是否在超时时间窗口内
                if (timeframe.isTimeout()) {
                    HttpDnsLog.Loge("httpdns", "return null 超过超时窗口.");
                    return null;
                }
            }
            if (origin != null && origin.getOriginIP() != null) {
                HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + origin.toString());
            } else {
                HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " ip null");
                return null;
            }
        } else {
            HttpDnsLog.Loge("httpdns", "getOriginByHttpDns :host " + host + " origin null");
            // A cache miss registers the host for background resolution and returns null for now;
            // a later call may find the host cached.
            setHost(host);
        }
        return origin;
    }

    /**
     * 获取多条IP
     */
    @Deprecated
    public ArrayList<HttpDnsOrigin> getOriginsByHttpDns(String host) {

        if (!this.serverArgs.canClientService()) {
            return null;
        }

        if (HttpDnsTools.IsLogicIP(host)) {
            return null;
        }
        // Only the first origin's TTL decides expiry for the whole list. Unlike the single lookup
        // there is no test-origin check, and a list whose first IP is null is still returned.
        ArrayList<HttpDnsOrigin> origins = this.cacheTable
                .getHttpDnsOrigins(host);
        if (origins != null && !origins.isEmpty()) {
            long current = HttpDnsTools.currentTimeMillis();
            HttpDnsOrigin originAttr = null;
            originAttr = origins.get(0);
            if (originAttr != null && originAttr.getOriginIP() != null) {
                HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + originAttr.toString());
            } else {
                HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " ip null");
            }
            if (current >= originAttr.getOriginTTL()) {
                HttpDnsArgs timeframe = HttpDnsArgs.getInstance();
                if (!timeframe.getDomainTimeoutFlags()) {
                    timeframe.setDomainTimeoutFlags(true);
                    httpDnsRequest(ThreadType.HTTPDNSREQUEST_TIMEOUT);
                }
                if (timeframe.isTimeout()) {
                    return null;
                }
            }
        } else {
            HttpDnsLog.Logd("httpdns", "getOriginByHttpDns :host " + host + " origin null");
            setHost(host);
        }
        return origins;
    }

    /**
     * Drops the host's cached origin, with no check of the service switch.
     */
    public void SetErrorByHost(String host) {
        if (HttpDnsTools.IsLogicIP(host)) {
            return;
        }
        cacheTable.removeHostFromOrigin(host);
    }

    public void SetErrorByHost(String host, String ip) {
        if (HttpDnsTools.IsLogicIP(host)) {
            return;
        }

        // Narrower variant that passes the failing ip to removeHostFromOrigin together with the
        // host.
        cacheTable.removeHostFromOrigin(host, ip);
        HttpDnsLog.Logd("httpdns", "SetErrorByHost" + host);
    }


    /**
     * 停止使用httpdns服务
     *
     * @param canService true关闭HTTPDNS服务 false允许使用HTTPDNS服务
     */
    public void setStopHttpDns(boolean canService) {
        // The meaning is inverted: true stops the service by clearing canClientService, and false
        // turns it back on.
        if (canService) {
            this.serverArgs.setCanClientService(false);
            HttpDnsLog.Logd("httpdns", "[setStopHttpDns] - stop httpdns");
        } else {
            this.serverArgs.setCanClientService(true);
            HttpDnsLog.Logd("httpdns", "[setStopHttpDns] - open httpdns");
        }
    }

    public void setTestOrigin(String host, HttpDnsOrigin origin) {
        if (host == null || origin == null) {
            return;
        }
        if (origin.getOriginIP() == null) {
            return;
        }
        // An origin is stored only when its IP contains this prefix; any other origin is ignored
        // without a log.
        if (origin.getOriginIP().contains("10.125.50.")) {
            cacheTable.addTestOrigin(host, origin);
            return;
        }
    }

    /**
     * 开启本地的文件历史缓存
     */

    public void enableLocalFileCache(boolean enable) {
        // Sets the shared flag directly on the HttpDnsArgs singleton; whether the file cache is
        // used is decided wherever that flag is read.
        HttpDnsArgs.getInstance().isLocalFileCache.set(enable);
    }
}
