/*
 * Abstract base for named, size-bounded caches whose get, put and clear come from subclasses. The
 * whole cache object is saved by Java serialization into PersistentStore under PERSISTENT_PREFIX
 * and its unique id, and load reads it back by that id. isTimeInvalid gives subclasses a shared
 * expiry check that combines a cache-wide age limit with a per-item validity.
 */
package com.taobao.message.kit.cache;

import android.support.annotation.NonNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.persistentstore.PersistentStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 抽象缓存类，可存取、清空、设置容量
 */
public abstract class Cache<K, V> implements Serializable {
	private static final long serialVersionUID = 1L;
	protected int mMaxCount = 32;
	protected long mTimeLimit = -1;
	/**
	 * Unique id of the cache and also its key in the persistent store.
	 */
	protected String mKeyImpl;
	private static final String TAG = "Cache";


	public interface TimeTrackable extends Serializable {
		long getTTL();

		long created();
	}

	/**
	 * 是否可以清空
	 *
	 * @param object
	 * @return
	 */
	public static boolean ifClearable(Object object) {
		// Calls onClear on Clearable objects and reports whether it did, so callers can release an
		// item's resources.
		if (object instanceof Clearable) {
			((Clearable) object).onClear();
			return true;
		}
		return false;
	}

	public Cache(String keyImpl, int max, long timeLimit) {
		mKeyImpl = keyImpl;
		// A zero or negative max keeps the default of 32; a timeLimit below 0 disables the
		// cache-wide age check in isTimeInvalid.
		mMaxCount = max <= 0 ? mMaxCount : max;
		mTimeLimit = timeLimit;
	}

	public Cache(@NonNull String keyImpl, int max) {
		this(keyImpl, max, -1);
	}

	public V getIgnoreState(@NonNull K cacheKey) {
		return get(cacheKey);
	}

	public String getUniqueId() {
		return mKeyImpl;
	}

	public int getMaxSize() {
		return mMaxCount;
	}

	public long getTimeLimit() {
		return mTimeLimit;
	}

	public static Cache load(String cacheUniqueId) {
		byte[] data = PersistentStore.getInstance(Env.getApplication()).loadFromStore(CacheConfig.PERSISTENT_PREFIX, cacheUniqueId);
		// Nothing stored under this id gives null; a failed read or an unknown class is logged and
		// also gives null.
		if (data == null) {
			return null;
		}
		Cache cache = null;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		try {
			ObjectInputStream in = new ObjectInputStream(bis);
			cache = (Cache) in.readObject();
		} catch (ClassNotFoundException | IOException e) {
			MessageLog.e(TAG,e.getMessage());
		}
		return cache;
	}

	public final void commit() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream out;
		boolean result = true;
		// Serialization holds this cache's monitor, so code synchronized on the cache cannot
		// change it mid-write; the store write happens after the lock is released. Any
		// non-serializable field makes writeObject throw an IOException, which is logged and skips
		// the save.
		synchronized (this){
			try {
				out = new ObjectOutputStream(bos);
				out.writeObject(this);
			} catch (IOException e) {
				MessageLog.e(TAG,e.getMessage());
				result = false;
			} catch (IllegalArgumentException e) {
				MessageLog.e(TAG,e.getMessage());
				result = false;
			}
		}
        if (result) {
            result = PersistentStore.getInstance(Env.getApplication()).saveToStore(CacheConfig.PERSISTENT_PREFIX, mKeyImpl, bos.toByteArray());
        }
		if (!result && MessageLog.isDebug()) {
			MessageLog.d(TAG,"persistent store failed!");
		}
	}

	public boolean isTimeInvalid(long timeStamp, long validTime) {
		// Invalid once the age reaches mTimeLimit (inclusive) or exceeds validTime (strict): with
		// mTimeLimit -1 and validTime 500, age 500 is valid and 501 is invalid.
		if (mTimeLimit >= 0 && TimeStamp.getCurrentTimeStamp() - timeStamp >= mTimeLimit) {
			return true;
		} else if (TimeStamp.getCurrentTimeStamp() - timeStamp > validTime) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * get item from cache system
	 *
	 * @param cacheKey key
	 * @return item
	 */
	public abstract V get(K cacheKey);

	/**
	 * put item into cache system
	 *
	 * @param cacheKey key
	 * @param item     item
	 */
	public abstract void put(K cacheKey, V item);

	/**
	 * clear all resources for cache system.
	 */
	public abstract void clear();
}
