/*
 * Keeps the HTTP DNS client's shared settings and runtime state in one lazily created singleton.
 * This covers resolver addresses, port and path, timeouts, a failure counter, a per-second request
 * limiter and the app version string. getUrl builds the resolver URL from the fixed IP list, or
 * from the server list filled by setServerArgs and addHttpDnsServerHost, falling back to the
 * server domain; getQueryArgs and getQueryArgsSecurity build the matching query strings.
 * canHttpDnsQuery allows a query only when the failure counter, raised by failCountInc and reset
 * by clearFailCount after thirty minutes, and the limiter both permit it. Most mutable instance
 * fields are guarded by one read-write lock, while the timeout period uses static atomics.
 */
package com.zenrelin.httpdns;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

class HttpDnsArgs {

	public final String schema = "http://";
	public final String httpdns_LR = "\n";

	public final int maxn = 4;
	public final int max_timer = 2;

	public final int queueDeep = 4;
	public final int corePoolSize = 1;
	public final int maximumPoolSize = 3;
	/**
	 * canHttpDnsQuery refuses queries once failCount reaches this value, that is after 8 recorded
	 * failures.
	 */
	public final int maxnumTryTime = 8;
	public final int writeFileMinInterval = 300;
	public final int noForbiddenWriteTimes = 3;
	public final int maxNumUrlStoreFile = 25;
	public final int maxNumUrlDeal = 50;
	public final int maxNumUrlSendPerTime = 29;
	public static final int retryServerIpTime = 4;
	/**
	 * Up to this many canSendInseconds calls pass within one window of just over a second; the
	 * 11th call in the window is refused.
	 */
	public final int requestFrequencyLimit = 10;
	/**
	 * Start, in milliseconds, of the current rate window; requestTimesInSeconds counts the calls
	 * made since then.
	 */
	private long lastTime = 0;
	private long requestTimesInSeconds = 0;
    
	/**
	 * One hour in milliseconds (3,600,000).
	 */
	public static long clearEmptyTableTime = 1 * 60 * 60 * 1000;
	/**
	 * 1,800,000 ms, measured by clearFailCount from firstIncFailCountTime.
	 */
	public final static long clearFailCountTime = 3 * 10 * 60 * 1000;// 3个十分钟
	/**
	 * isTimeout compares the age of an open timeout period against this value.
	 */
	public static long MAX_TIMEOUT_WAIT_SERVER_TIME = 60 * 2 * 1000;// 默认超过2分钟为超时

    public final String httpdnsVersion = "a-1.6.3";
	private String applicationVersion = "";
	public final String clientVersion = "android";
	public final String version = "2.0";

	public final boolean connectServerByIp = false;

	private final ReadWriteLock lock = new ReentrantReadWriteLock();
    public final String dataCollectionHost = "datacollection.com";
    /**
     * Time of the first failure since the last reset, so the thirty-minute window counts from that
     * failure.
     */
    public long firstIncFailCountTime = 0;
    private boolean canClientServer = true;

	/**
	 * The holder class is initialised on the first getInstance call, and JVM class initialisation
	 * makes that creation happen once across threads.
	 */
	private static class Singleton {
		static HttpDnsArgs instance = new HttpDnsArgs();
	}
	
	/**
	 * The timeout period is held in static atomics, so it is read and written without taking the
	 * lock.
	 */
	private static AtomicBoolean isTimeoutPeriod = new AtomicBoolean(false);
	private static AtomicLong timeoutBegin = new AtomicLong();

	/**
	 * rand is drawn once per instance in 0..99; getUrl uses it to spread clients across servers,
	 * and the query strings send it as the rand parameter.
	 */
	private HttpDnsArgs() {
		randomDataCollect = new Random().nextInt(100);
		rand = new Random().nextInt(100);
		httpDnsServer = new ArrayList<String>();

		httpDnsServerFixedIp = new ArrayList<String>();
		httpDnsServerFixedIp.add("203.0.113.7");
		httpDnsServerFixedIp.add("203.0.113.8"); 

		serverDomain = "dns-resolver.example";
		path = "/multi_dns_resolve";
		serverPort = 80;
		firstIncFailCountTime = HttpDnsTools.currentTimeMillis();
	}

	public static HttpDnsArgs getInstance() {
		return Singleton.instance;
	}

	public final String tag = "httpdns_HttpDnsArgs";

	public AtomicBoolean isLocalFileCache = new AtomicBoolean(false);
	private boolean testMode = false;
	private String serverDomain;
	private String path;
	private int failCount = 0;
	private int serverPort;
	private int httpDnsTimeout = 12000;
	private int httpDnsConnTimeout = 12000;
	private boolean domainTimeoutFlags = false;

	private int rand;

	private ArrayList<String> httpDnsServer;
	private ArrayList<String> httpDnsServerFixedIp;

	private final static long randomDataCollectRate = -1;
	public static long randomDataCollect;
	/**
	 * Stays true until setServerArgs receives a non-empty list; while it is true,
	 * isNeedUpdateHttpDnsServer reports that an update is needed.
	 */
	private static boolean firstTimeSend = true;
	public static boolean canDataCollection() {
		return randomDataCollect < randomDataCollectRate;
	}
	
	public void setDataCollection() {
		if(canDataCollection()) {
			HttpDnsCacheTable.getInstance().addHost(dataCollectionHost);
		}
	}

	/**
	 * Replaces the learned server list under the write lock. A null list returns before anything
	 * changes, rand included; rand -1 keeps the current seed. An empty list clears the servers and
	 * leaves firstTimeSend as it was.
	 */
	public void setServerArgs(int rand, ArrayList<String> server) {
		if (server == null) {
			return;
		}
		if (rand != -1) {
			this.rand = rand;
		}
		lock.writeLock().lock();
		httpDnsServer.clear();
		int length = server.size();
		if(0 < length){
			firstTimeSend = false;
		}
		for (int i = 0; i < length; ++i) {
			httpDnsServer.add(server.get(i));
		}
		lock.writeLock().unlock();
	}
	
	public void clearServerArgs() {
		lock.writeLock().lock();
		httpDnsServer.clear();
		lock.writeLock().unlock();
	}

	public String getUrl(boolean fixIP, int rand) {
		String url = schema;
		if (fixIP) {
			
			if(!httpDnsServerFixedIp.isEmpty()) {
			    int length = httpDnsServerFixedIp.size();
			    int index = (this.rand + rand) % length;
			    url += httpDnsServerFixedIp.get(index);
			    HttpDnsLog.Logd(tag, "[getUrl] - Connect by fix ip : " + httpDnsServerFixedIp.get(index));
			}
			
		} else {
			int length = 0, index = 0;
			// The read lock keeps the isEmpty, size and get calls consistent against a concurrent
			// clear or replace.
			lock.readLock().lock();
			if (httpDnsServer.isEmpty()) {
				url += serverDomain;
		    	HttpDnsLog.Logd(tag, "[getUrl] - Connect by HOST.");
			} else {
				length = httpDnsServer.size();
				index = (this.rand + rand) % length;
				url += httpDnsServer.get(index);
				HttpDnsLog.Logd(tag, "[getUrl] - Connect by NEW server IP. index = " + index);
			}
			lock.readLock().unlock();
		}
		
		url += ":";
		url += String.valueOf(serverPort);
		url += path;
		return url;
	}

	public static boolean enableDebug() {
		return httpdnsDebug;
	}

	private static boolean httpdnsDebug = false;

	public static void setDebug(boolean debug) {
		httpdnsDebug = debug;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public boolean enableTestMode() {
		return testMode;
	}

	/**
	 * Always targets serverDomain and ignores both address lists.
	 */
	public String getDomainUrl() {
		String url = schema;
		url += serverDomain;
		url += ":";
		url += String.valueOf(serverPort);
		url += path;
		return url;
	}

	public String getHttpDnsServerDomain() {
		return serverDomain;
	}

	public void setHttpDnsTimeout(int timeout) {
		this.httpDnsTimeout = timeout;
	}

	public int getHttpDnsRequestTimeout() {
		return httpDnsTimeout;
	}

	public int getHttpDnsConnectionTimeout() {
		return httpDnsConnTimeout;
	}

	/**
	 * Adds a host only if it is not already present; firstTimeSend is not changed here.
	 */
	public void addHttpDnsServerHost(String host) {
		lock.writeLock().lock();
	    if (!httpDnsServer.contains(host)) {
	    	httpDnsServer.add(host);
	    }
	    lock.writeLock().unlock();
	}

	/**
	 * Service type 3 also drops the learned servers, so getUrl falls back to the domain. The start
	 * time is stamped only on the first failure after a reset.
	 */
	public void failCountInc(int serviceType) {
		if (serviceType == 3) {
			clearServerArgs();
		}
		lock.writeLock().lock();
		if (failCount == 0) {
			firstIncFailCountTime = HttpDnsTools.currentTimeMillis();
		}
		failCount++;
		lock.writeLock().unlock();
	}

	/**
	 * Restarts the window timestamp as well as the count, so the next clearFailCount measures from
	 * now.
	 */
	public void setFailCountZero() {
		lock.writeLock().lock();
		failCount = 0;
		firstIncFailCountTime = HttpDnsTools.currentTimeMillis();
		lock.writeLock().unlock();
	}

	public void setDomainTimeoutFlags(boolean flags) {
		lock.writeLock().lock();
		if (domainTimeoutFlags != flags) {
			domainTimeoutFlags = flags;
		}
		lock.writeLock().unlock();
	}

	public boolean getDomainTimeoutFlags() {
		boolean temp = false;
		lock.readLock().lock();
		temp = domainTimeoutFlags;
		lock.readLock().unlock();
	    return temp;
	}
	
	private long getLastTime() {
		long value = 0;
		lock.readLock().lock();
		value = this.lastTime;
		lock.readLock().unlock();
		return value;
	}
	
	private void setLastTime(long l) {
		lock.writeLock().lock();
		this.lastTime = l;
		lock.writeLock().unlock();
	}
	
	private long getRequestTimesInSeconds() {
		long value = 0;
		lock.readLock().lock();
		value = this.requestTimesInSeconds;
		lock.readLock().unlock();
		return value;
	}
	
	private void setRequestTimesInSeconds(long l) {
		lock.writeLock().lock();
		this.requestTimesInSeconds = l;
		lock.writeLock().unlock();
	}
	
	/**
	 * On the first call, lastTime 0 is long past, so a window opens with count 1 and the call
	 * passes. Calls 2 through 10 within the next second raise the count to 10 and pass; the 11th
	 * makes it 11, which exceeds the limit of 10, and is refused. Refused calls still raise the
	 * count.
	 */
	private boolean canSendInseconds(){
		if(getLastTime() + 1000 < System.currentTimeMillis()){
			setLastTime(System.currentTimeMillis());
			setRequestTimesInSeconds(1);
			HttpDnsLog.Logd("httpdns", "超过1s归零");
		}else{
			HttpDnsLog.Logd("httpdns","没有超过1s设置为"+(getRequestTimesInSeconds()+1));
			setRequestTimesInSeconds(getRequestTimesInSeconds()+1);
		}
		if(getRequestTimesInSeconds() <= requestFrequencyLimit){
			HttpDnsLog.Logd("httpdns", "已发送:"+(getRequestTimesInSeconds() -1));
			return true;
		}
		HttpDnsLog.Logd("httpdns", "每秒内不可以发送次数过多，已"+(getRequestTimesInSeconds() -1));
		return false;
	}

	public boolean canHttpDnsQuery() {
		// Expired failures are cleared first, so old failures do not keep blocking queries.
		clearFailCount();
		boolean result = false;
		lock.readLock().lock();
		boolean underFailLimit = failCount < maxnumTryTime;
		lock.readLock().unlock();
		// the frequency counter is updated on every call, even when the fail limit is reached
		result = canSendInseconds() && underFailLimit;
		HttpDnsLog.Logd("httpdns", "canHttpDnsQuery fail:" + failCount + " " + maxnumTryTime);
		return result;
	}

	/**
	 * True when no server address has been learned, or while no non-empty list has yet arrived
	 * through setServerArgs.
	 */
	public boolean isNeedUpdateHttpDnsServer() {
		boolean result = false;
		lock.readLock().lock();
		result = httpDnsServer.size() == 0 || firstTimeSend;
		lock.readLock().unlock();
		return result;
	}

	/**
	 * Produces "v=2.0&rand=<rand>", plus "&test=1" in test mode, plus "&" and the network
	 * information when it is non-null.
	 */
	public String getQueryArgs() {
		String args = "v=";
		args += version;
		args += "&rand=";
		args += String.valueOf(rand);
		if (testMode) {
			args += "&test=1";
		}
		String netInfoParm = NetworkManager.getInstance().getNetworkInformation();
		if (netInfoParm != null) {
			netInfoParm = "&" + netInfoParm;
			args += netInfoParm;
		}
		HttpDnsLog.Logd("httpdns", args);
		return args;
	}

	/**
	 * Returns null for a null or empty domain; otherwise the domain is used only in logging. An
	 * empty mc sends version 1.0 with no mc parameter. A non-empty mc sends v=2.0 and &mc=. The
	 * hver, aver, test and network parameters follow in that order.
	 */
	public String getQueryArgsSecurity(String domain, String mc) {
		if (domain == null || domain.equals("")) {
			return null;
		}
		String args = null;
		if (HttpDnsBlockBox.getInstance() == null) {
			HttpDnsLog.Loge("httpdns", "请先初始化httpdns");
			return null;
		}
		if (mc == null || mc.equals("")) {
			HttpDnsLog.Loge("httpdns", "mc为空   \ndomain:" + domain);
			args = "v=";
			args += "1.0";
		} else {
			args = "v=";
			args += version;
		}
		args += "&rand=";
		args += String.valueOf(rand);
		if (!(mc == null || mc.equals(""))) {
			args += "&mc=";
			args += mc;
		}
		args += "&hver=";
		args += httpdnsVersion;
		args += "&aver=";
		args += clientVersion + "-" + applicationVersion;
		if (testMode) {
			args += "&test=1";
		}
		String netInfoParm = NetworkManager.getInstance().getNetworkInformation();
		if (netInfoParm != null) {
			netInfoParm = "&" + netInfoParm;
			args += netInfoParm;
		}
		HttpDnsLog.Logd("httpdns", "security http args:" + args);
		return args;
	}

	/**
	 * Gives {"host", "port", "ips":[{"ip":...}]} for the learned servers, or null when there are
	 * none or building the JSON fails.
	 */
	public JSONObject getServerCacheLocal() {
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		lock.readLock().lock();
		try {
			for (int i = 0; i < httpDnsServer.size(); i++) {
				String ip = httpDnsServer.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ip", ip);
				array.put(jsonObject);
			}
			if (array.length() > 0) {
			    json.put("host", serverDomain);
			    json.put("port", serverPort);
			    json.put("ips", array);
			}
		} catch (Exception e) {
			HttpDnsLog.Loge("httpdns", "create server Json failed: " + e.getMessage());
		} finally {
			lock.readLock().unlock();
		}
		
		return json.length() > 0 ? json : null; 
	}

	public boolean canClientService() {
		boolean flag = false;
		lock.readLock().lock();
		flag = canClientServer;
		lock.readLock().unlock();
		return flag;
	}

	public void setCanClientService(boolean canClientService) {
		lock.writeLock().lock();
		this.canClientServer = canClientService;
		lock.writeLock().unlock();
	}
	
	public void setTimeoutBegin() {
		isTimeoutPeriod.set(true);
		timeoutBegin.set(System.currentTimeMillis());
	}
	
	public void setTimeoutEnd() {
		isTimeoutPeriod.set(false);
	}
	
	/**
	 * True only while a period opened by setTimeoutBegin is still open and more than two minutes
	 * have passed since it began.
	 */
	public boolean isTimeout() {
		return isTimeoutPeriod.get() && (System.currentTimeMillis() - timeoutBegin.get() > MAX_TIMEOUT_WAIT_SERVER_TIME);
	}
	
	/**
	 * Builds "<last package segment>-<versionName>". For example, package "com.example.app" with
	 * version "1.2" gives "app-1.2". It writes only while applicationVersion is still empty, so a
	 * value set earlier by setApplicationNameVersion is kept. Exceptions are ignored and leave the
	 * empty defaults in place.
	 */
	public void setApplicationName(Context context) {
		if(context == null){
			return;
		}
		String appVersion = "";
		String appName = "";
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				// throws if the package is unknown
				pm.getApplicationInfo(context.getPackageName(), 0);
				PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
				if (pinfo != null) {
					appVersion = pinfo.versionName;
					if (appVersion == null) {
						appVersion = "";
					}
					appName = context.getPackageName();
					if (appName == null) {
						appName = "";
					} else {
						String[] nameList = appName.split("\\.");
						if (nameList != null && nameList.length > 0) {
							appName = nameList[nameList.length - 1];
						}
					}
				}
			}

		} catch (Exception e) {
		}
		if (applicationVersion.equals("")) {
			lock.writeLock().lock();
			applicationVersion = appName + "-" + appVersion;
			lock.writeLock().unlock();
		}
	}

	/**
	 * Overwrites any earlier value, unless versionName is null or empty.
	 */
	public void setApplicationNameVersion(String versionName) {
		if (versionName == null || versionName.equals("")) {
			return;
		}
		lock.writeLock().lock();
		applicationVersion = versionName;
		lock.writeLock().unlock();
	}

	public String getApplicationVersion() {
		String applicationVersion = "";
		lock.readLock().lock();
		applicationVersion = this.applicationVersion;
		lock.readLock().unlock();
		return applicationVersion;
	}

	/**
	 * Returns true only when it reset a non-zero failCount whose first failure is over thirty
	 * minutes old.
	 */
	public boolean clearFailCount() {
		if (failCount > 0) {
			if ((firstIncFailCountTime + clearFailCountTime) < HttpDnsTools
					.currentTimeMillis()) {
				HttpDnsLog.Loge("httpdns", "[clearFailCount] - true.");
				setFailCountZero();
				return true;
			}
		}
		return false;
	}

	public int getRand() {
		return rand;
	}

}
