/*
 * Keeps the process-wide HTTPDNS state as one lazily built singleton: hosts waiting to be resolved
 * (query list), hosts with resolved origins (cache list plus originCacheTable), hosts the server
 * failed to resolve (empty set), SPDY-capable IPs and test-only origins. Hosts enter the query
 * list through addHost or addHosts and move to the cache list when addOriginListToCache stores a
 * non-empty origin list for them. The remove methods send cached hosts back to the query list, or
 * send queued hosts to the empty set, which addHost wipes after HttpDnsArgs.clearEmptyTableTime.
 * Mutators take the write lock of one ReentrantReadWriteLock and readers its read lock;
 * isRightMaxUrlNum and clearEmptyTable take no lock themselves, and addHost calls them while
 * holding the write lock.
 */
package com.zenrelin.httpdns;

import com.zenrelin.httpdns.util.HostShareIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *      httpdns cache for host origin
 */
public class HttpDnsCacheTable {

	/**
	 * ReentrantReadWriteLock cannot upgrade a held read lock to a write lock, which is why addHost
	 * and addHosts call isNull, which takes the read lock, before they take the write lock and not
	 * after.
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	/**
	 * Wall-clock milliseconds of the last empty-set wipe; it is set at construction, so the first
	 * wipe can come no earlier than one clearEmptyTableTime after start.
	 */
	private long lastClearEmptyTable;
	private ArrayList<String> hostCacheTable;		// host list with ip in Origin cache
	private ArrayList<String> hostQueryTable;		// host list waiting for new ip query
	private Set<String> hostEmptyTable;					// host list without ip in Origin cache
	/**
	 * Every list stored here is non-empty: addOriginListToCache stores only non-empty lists, and
	 * removeHostFromOrigin(host, ip) drops the entry once its list runs out, so index 0 is always
	 * present and is the origin that callers get.
	 */
	private Map<String, ArrayList<HttpDnsOrigin>> originCacheTable;	// cache for host's origin
	private Map<String, ArrayList<HttpDnsOrigin>> originTestOnly; 	//for add test origin ip
	/**
	 * IPs whose first cached origin could use SPDY; this class only ever adds to the set and never
	 * removes from it.
	 */
	private Set<String> spdyIPTable;
	
	// singleton
	private static class Singleton {
		/**
		 * Holder-class idiom: the JVM builds the instance once, on the first getInstance call, and
		 * class initialization makes that build thread-safe.
		 */
		static HttpDnsCacheTable instance = new HttpDnsCacheTable();
	}
	public static HttpDnsCacheTable getInstance() {
		return Singleton.instance;
	}
	private HttpDnsCacheTable() {
		originTestOnly = null;
		hostCacheTable = new ArrayList<String>();
		hostQueryTable = new ArrayList<String>();
		hostEmptyTable = new HashSet<String>();
		originCacheTable = new HashMap<String, ArrayList<HttpDnsOrigin>>();
		spdyIPTable = new HashSet<String>();
		
		lastClearEmptyTable = System.currentTimeMillis();
	}
	
	/*
	 * is cache table initialized or not
	 */
	public boolean isNull() {
		boolean isNull = false;
		
		lock.readLock().lock();
		
		if (hostCacheTable == null
		|| hostQueryTable == null
		|| hostEmptyTable == null
		|| originCacheTable == null) {
			isNull = true;
		}
		
		lock.readLock().unlock();
		return isNull;
	}	
	
	/*
	 * is url reach url limit or not
	 */
	public boolean isRightMaxUrlNum() {
		// Caps queued plus cached hosts at 49, and hosts in the empty set do not count; for
		// example 30 cached and 19 queued gives 49 < 50, so one more is accepted, while 30 and 20
		// rejects it.
		return hostCacheTable.size() + hostQueryTable.size() < 50;
	}
	
	/**
	 * 清空服务器返回解析失败的域名
	 */
	public void clearEmptyTable() {
		// The wipe needs a non-empty set and strictly more than clearEmptyTableTime elapsed since
		// the last wipe; a wipe resets the timer.
		if (hostEmptyTable.size() > 0 && System.currentTimeMillis() > lastClearEmptyTable + HttpDnsArgs.clearEmptyTableTime){
			HttpDnsLog.Logd("httpdns", "clear empty table");
			hostEmptyTable.clear();
			lastClearEmptyTable = System.currentTimeMillis();
		}
	}
	
	// add new host 
	public boolean addHost(String host) {
		boolean result = false;
		if (host == null || isNull() || host.equals("")) {
			return result;
		}
		
		// remove invalid host!
		lock.writeLock().lock();
		// Runs before the membership checks, so a host that failed long enough ago can be queued
		// again by this very call.
		clearEmptyTable();

		// A host is queued once only if it is a host name and not an IP literal, is absent from
		// all three host tables, and there is still room under the cap.
		if (isRightMaxUrlNum()
			&& !HttpDnsTools.IsLogicIP(host)  // not logic ip
			&& HttpDnsTools.isLogicHost(host) // logic host
			&& !hostEmptyTable.contains(host) // not in empty table
			&& !hostQueryTable.contains(host) // nor in query table
			&& !hostCacheTable.contains(host))// new host or origin expired
		{
			// add host
			hostQueryTable.add(host);

			result = true;
		}

		lock.writeLock().unlock();
		return result;
	}

	/**
	 * Returns how many hosts were queued; the cap is checked again for each host, so a large batch
	 * stops being accepted partway once 50 is reached. Unlike addHost, this method does not wipe
	 * the empty set first.
	 */
	public int addHosts(ArrayList<String> hosts) {
		int result = 0;
		if (hosts == null || hosts.isEmpty() || isNull()) {
			return result;
		}

		// remove invalid host!
		lock.writeLock().lock();

		for (String host : hosts) {
			if (isRightMaxUrlNum()
					&& !HttpDnsTools.IsLogicIP(host)
					&& HttpDnsTools.isLogicHost(host)
					&& !hostEmptyTable.contains(host) // not in empty table
					&& !hostQueryTable.contains(host) // nor in query table
					&& !hostCacheTable.contains(host)
					&& !host.equals(""))// new host or origin expired
			{
				// add host
				hostQueryTable.add(host);

				result++;
			}
		}
		lock.writeLock().unlock();
		return result;
	}

	/*
	 * get string query list 
	 * split as *\n*\n......*
	 */
	public String getStringAllQueryHost() {
		
		String result = "";
		
		lock.readLock().lock();
		if (!hostQueryTable.isEmpty()) {
			int i = 0;
			for (i = 0; i < hostQueryTable.size(); i++) {
				// Joins the entries with '\n' and skips empty entries after the first; for example
				// ["a","","b"] gives "a\nb". An empty result is returned as null.
				if (i > 0 && hostQueryTable.get(i).equals("")) {
					continue;
				}
				else if(i > 0) {
					result += "\n";
				}
				result += hostQueryTable.get(i);
			}	
		}
		lock.readLock().unlock();

		result.trim();
		
		return result.equals("") ? null : result;
	}

	public ArrayList<String> getStringAllQueryHostList() {
		ArrayList<String> result = new ArrayList<String>();
		lock.readLock().lock();
		if (!hostQueryTable.isEmpty()) {
			for (int i = 0; i < hostQueryTable.size(); i++) {
				// Copies out the non-empty entries; an empty copy is returned as null, never as an
				// empty list.
				if (!hostQueryTable.get(i).equals(""))
					result.add(hostQueryTable.get(i));
			}
		}
		lock.readLock().unlock();
		return result.isEmpty() ? null : result;
	}
	/*
	 * get string cache list
	 * split as *\n*\n......*
	 */
	public String getStringAllCacheHost() {
		String result = "";
		
		lock.readLock().lock();
		if (!hostCacheTable.isEmpty()) {
			int i = 0;
			for (i = 0; i < hostCacheTable.size(); i++) {
				// A newline is added only after text is already present and before a non-empty
				// entry; for example ["","a","b"] gives "a\nb", because nothing is written at i=0
				// and result is still empty at i=1.
				if (i > 0 && !result.equals("") && !hostCacheTable.get(i).equals("")) {
					result += "\n";
				}
				result += hostCacheTable.get(i);
			}
		}
		lock.readLock().unlock();

		result.trim();
		
		return result.equals("") ? null : result;
	}

	public ArrayList<String> getStringAllCacheHostList() {
		ArrayList<String> result = new ArrayList<String>();
		lock.readLock().lock();
		if (!hostCacheTable.isEmpty()) {
			for (int i = 0; i < hostCacheTable.size(); i++) {
				if (!hostCacheTable.get(i).equals(""))
					result.add(hostCacheTable.get(i));
			}
		}
		lock.readLock().unlock();

		return result.isEmpty() ? null : result;
	}
	
	/*
	 * get host size in query table
	 */
	public int queryHostNumber() {

		lock.readLock().lock();
		int number = hostQueryTable.size();
		lock.readLock().unlock();
		return number;
	}

	/*
	 * add httpdns cache to local cache
	 *      if origin list is empty, remove host from cache
	 */
	public void addOriginListToCache(String host, ArrayList<HttpDnsOrigin> origins, int type)
	{
		// Type 0 (a query result) always stores the list and takes the host off the query list;
		// type 1 stores only when the host has no entry yet. An empty list drops the host's
		// origins and cache entry without queuing it again, and a null list throws inside the try,
		// where the error is only logged.
		lock.writeLock().lock();
		
		try {
			if (originCacheTable != null) {
				if (!origins.isEmpty()) {
					if ((type == 0 || (type == 1 && !originCacheTable.containsKey(host)) )
							&& host != null && !host.trim().equals("")) {
						// This call comes before put, so the host's previous list is still
						// available to pass in; that list is null on the first insert.
						HostShareIp.putOldIpAtFirst(origins,
								originCacheTable.get(host),
								HttpDnsArgs.getInstance().getRand());
		
						originCacheTable.put(host, origins);
						HttpDnsOrigin originDNS = origins.get(0);
						// If the first origin is null, the list is still stored, but the host is
						// neither added to the cache list nor taken off the query list.
						if (originDNS != null) {
							HttpDnsLog.Logd("httpdns", "add host: " + host + " origin " + originDNS.toString());
		
							if (originDNS.canWithSPDY()) {
								spdyIPTable.add(originDNS.getOriginIP());
							}
							if (type == 0) { // type is query
								hostQueryTable.remove(host);
							}
		
							// A host that is still queued (possible with type 1) is kept out of
							// the cache list, so a host sits in at most one of the two lists.
							if (!hostCacheTable.contains(host) && !hostQueryTable.contains(host)) {
								hostCacheTable.add(host);
							}
						}
					}

				} else {
					if (originCacheTable.containsKey(host)) {
						originCacheTable.remove(host);
						HttpDnsLog.Logd("httpdns", "remove host: " + host);
						hostCacheTable.remove(host);
					}
				}
			}
		}catch(Exception e)
		{
			HttpDnsLog.Logd("httpdns", "look up origin failed" + e.getMessage());
		}finally {
			lock.writeLock().unlock();
		}
	}

	public void addTestOrigin(String host, HttpDnsOrigin origin) {
		
		if (host == null || origin == null) {
			return;
		}
		lock.writeLock().lock();
		try {
			// The test map is created on first use under the write lock; each call replaces any
			// earlier test origin for the host with a one-element list.
			if (originTestOnly == null) {
				originTestOnly = new HashMap<String, ArrayList<HttpDnsOrigin>>();
			}
			if (originTestOnly != null) {
				ArrayList<HttpDnsOrigin> origins = new ArrayList<HttpDnsOrigin>();
				origins.add(origin);
				originTestOnly.put(host, origins);
				HttpDnsLog.Logd("httpdns", "[addTestOrigin] - add test " + origin.toString());
			}
		}
		catch (Exception e) {
			HttpDnsLog.Logd("httpdns", "[addTestOrigin] - add test failed " + e.getMessage());
		}
		finally {
			lock.writeLock().unlock();
		}
	}
	
	/*
	 * Remove host from query to empty
	 * */	
	public void removeHostFromQueryToEmpty(String host)
	{
		lock.writeLock().lock();
		// The set already ignores duplicates; the check only makes the move log once per host.
		if (!hostEmptyTable.contains(host)) {
			hostEmptyTable.add(host);
			HttpDnsLog.Logd("httpdns", "removeHostFromQuery, to empty:" + host);
		}
		hostQueryTable.remove(host);
		lock.writeLock().unlock();
	}
	
	/*
	 * remove host from cache
	 *      from cache to query
	 */
	public boolean removeHostFromCache(String host)
	{
		boolean result = false;
		
		lock.writeLock().lock();
		// Returns false and changes nothing when the host has no stored origins; otherwise it
		// drops the origins and moves the host from the cache list back to the query list, and the
		// host's SPDY IP stays in spdyIPTable.
		if (this.originCacheTable.containsKey(host)) {
			result = true;	

			// remove from cache
			if (hostCacheTable.contains(host)) {
				hostCacheTable.remove(host);
			}
			
			// add to query queue
			if (!hostQueryTable.contains(host)) {
				hostQueryTable.add(host);
			}

			// remove origin
			originCacheTable.remove(host);
		}
		
		lock.writeLock().unlock();
		return result;
	}
	
	/*
	 *	remove host's origin
	 *		return if remove success
	 */
	public boolean removeHostFromOrigin(String host)
	{
		boolean result = false;
		lock.writeLock().lock();
		if (originCacheTable.containsKey(host)) {
			// remove origin
			originCacheTable.remove(host);
			
			// remove from cache queue
			hostCacheTable.remove(host);
			
			// add to query queue
			if (!hostQueryTable.contains(host)) {
				hostQueryTable.add(host);
			}
			HttpDnsLog.Logd("httpdns", "removeHostFromOrigin" + host);
			// host has origin, remove successes
			result = true;
		}
			
		lock.writeLock().unlock();
		return result;
	}

	/**
	 * Returns true whenever the host has an entry, even if ip did not match. The head is dropped
	 * only when its IP equals ip: for [A, B] and ip A the list becomes [B] and the host stays
	 * cached; a later call with B empties the list, removes the entry and queues the host again.
	 * The stored list is changed in place.
	 */
	public boolean removeHostFromOrigin(String host, String ip) {
		boolean result = false;
		lock.writeLock().lock();
		if (originCacheTable.containsKey(host)) {
			result = true;
			ArrayList<HttpDnsOrigin> origins = originCacheTable.get(host);
			if (origins != null && origins.size() > 0
					&& origins.get(0).getOriginIP().equals(ip)) {
				// remove origin
				origins.remove(0);

				if (origins.size() == 0) {
					originCacheTable.remove(host);
					HttpDnsLog.Logd("httpdns", "removeHostFromOrigin" + host);
					// remove from cache queue
					hostCacheTable.remove(host);

					// add to query queue
					if (!hostQueryTable.contains(host)) {
						hostQueryTable.add(host);
					}
				}
			}
		}

		lock.writeLock().unlock();
		return result;
	}

	public boolean canWithSPDY(String ip) {
		lock.readLock().lock();
		boolean answer = spdyIPTable.contains(ip);
		lock.readLock().unlock();
		return answer;
	}

	/*
	 *		get Origin info for test
	 */
	public HttpDnsOrigin getTestOrigin(String host) {
		if (originTestOnly == null || originTestOnly.size() == 0) {
			return null;
		}
		lock.readLock().lock();
		HttpDnsOrigin httpDnsOrigin = null;
		if (originTestOnly != null) {
			ArrayList<HttpDnsOrigin> origins = originTestOnly.get(host);
			if (origins != null) {
				// Returns the single origin that addTestOrigin stored for the host, or null when
				// none is registered.
				httpDnsOrigin = origins.get(0);
			}
		}
		lock.readLock().unlock();
		return httpDnsOrigin;
	}

	/*
	 *		get first httpdns Origin info
	 *		if origin not exist, return null
	 */
	public HttpDnsOrigin getHttpDnsOrigin(String host) {
		lock.readLock().lock();
		HttpDnsOrigin httpDnsOrigin = null;
		if (originCacheTable != null) {
			ArrayList<HttpDnsOrigin> origins = originCacheTable.get(host);
			if (origins != null) {
				// The non-empty rule on stored lists means get(0) always finds an element here.
				httpDnsOrigin = origins.get(0);
			} 
		}
		lock.readLock().unlock();
		return httpDnsOrigin;
	}

	public ArrayList<HttpDnsOrigin> getHttpDnsOrigins(String host) {
		lock.readLock().lock();
		ArrayList<HttpDnsOrigin> origins = null;
		if (originCacheTable != null) {
			origins = originCacheTable.get(host);
			if (origins != null && !origins.isEmpty()) {
				// ArrayList.clone is shallow: the caller can reorder or remove entries without
				// touching the cache, but the HttpDnsOrigin objects are shared.
				origins = (ArrayList<HttpDnsOrigin>) origins.clone();
			} else {
				origins = null;
			}
		}
		lock.readLock().unlock();
		return origins;
	}

	/*
	 *		create JSON array for client to save
	 */
	public JSONArray getAllCacheFromTable() {
		
		// At most 25 hosts that are in both originCacheTable and the cache list are counted; each
		// becomes {"host","port",optional "sport"/"eport","ips":[{"ip",optional "spdy":1}]}, built
		// from its first origin only.
		int maxNum = 25;
		
		JSONArray json = new JSONArray();
		
		// lock table
		lock.readLock().lock();
		
		try {

			int i = 0;
			for (String host: originCacheTable.keySet()) {
				if (hostCacheTable.contains(host)) {
					ArrayList<HttpDnsOrigin> origins = originCacheTable.get(host);
					
				
					JSONObject object = new JSONObject();
					JSONArray jsonArray = new JSONArray();
					if (origins.size() > 0) {
						HttpDnsOrigin origin = origins.get(0);
						if (origin != null) {
							JSONObject tempObj = new JSONObject();
							tempObj.put("ip", origin.getOriginIP());
							if (origin.canWithSPDY()) {
								tempObj.put("spdy", 1);
							}
							jsonArray.put(tempObj);

							object.put("port", origin.getOriginPort());
							// A port of 0 or less, such as the 0 that HttpDnsOrigin uses when SPDY
							// is off, is left out of the object.
							if (origin.getOriginsecurityPort() > 0)
								object.put("sport", origin.getOriginsecurityPort());
							if (origin.getSpdyExtPort() > 0)
								object.put("eport", origin.getSpdyExtPort());
							object.put("host", host);
							
							object.put("ips", jsonArray);
							
							json.put(object);
						}
					}

					i++;
					// The return inside try is replaced by the return in finally, so on reaching
					// 25 hosts the caller gets the entries collected so far.
					if (i >= maxNum) {
						return null;
					}
				}
			}
		}
		catch(Exception e) {
			HttpDnsLog.Loge("httpdns", "create Json failed: " + e.getMessage());
			return null;
		}
		finally {
			// A return in finally overrides any return or exception from try and catch: the result
			// is the JSON built up to that point when it has entries, and null otherwise.
			lock.readLock().unlock();
			if (json.length() > 0)
				return json;
			else
				return null;
		}
	}
}
