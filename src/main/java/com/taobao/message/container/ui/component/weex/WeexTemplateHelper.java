/*
 * Loads Weex template text by URL through ResourceCacheHelper's download cache and keeps it in an
 * in-memory LruCache. A per-URL store timestamp in SharedPreferences decides whether the local
 * file is still fresh. renderRemote applies the timeout only to the first request for a URL in
 * this object's life. When the file is stale or a refresh is forced, it renames the local file to
 * a .tmp copy, and that copy is read if the download yields no path. Concurrent requests for one
 * URL share a single download: recordTask queues their listeners in mRecordMap, and notifyTask or
 * notifyFail calls them all and clears the entry.
 */
package com.taobao.message.container.ui.component.weex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LruCache;

import com.taobao.message.kit.cache.CacheManager;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 如果本地模板在超时时间内未缓存或者缓存过期则在本地缓存新模板。如果当前模板URL在超时时间内有本地缓存，直接读取本地模板，如果没有，调用接口获取。只能在主线程调用
 */
public class WeexTemplateHelper {
	private static final String TAG = "WeexTemplateHelper";
	private SharedPreferences mSharedPreferences;
	private static final String SP_NAME_MSGCENTER_WEEX_TEMPLATE = "msgcenter_weex_tpl";
	/**
	 * Joined with the MD5 of a URL to form the key that holds when that template was stored.
	 */
	private static final String KEY_MSGCENTER_WEEX_TEMPLATE_STORE_TIME_PRIX = "msgcenter_weex_tpl_s#";

	/**
	 * Once destroy sets this, finished reads are neither cached nor reported.
	 */
	private boolean mIsDestory = false;

	/**
	 * Template text keyed by URL, holding at most cacheSize entries (50 by default); getMemTpl and
	 * onFinish read from it.
	 */
	private LruCache<String, String> mTplMemCache;
	// 用来记录当前进程存活时期内请求过的URL，超时规则只对第一次请求生效不对之后的请求起作用。
	private Set<String> mFirstUrlSet = new HashSet<>();

	// 默认一天
	private static final long WEEX_ALL_TIMEOUT_DEFAULT = 24 * 60 * 60 * 1000;
	/**
	 * Milliseconds a stored template counts as fresh.
	 */
	private long mTimeout = WEEX_ALL_TIMEOUT_DEFAULT;

	public WeexTemplateHelper() {
		this(50);
	}

	public WeexTemplateHelper(int cacheSize) {
		mTplMemCache = new LruCache<>(cacheSize);
	}

	/**
	 * 模板更新
	 * 
	 * @param url
	 */
	public static void updateTemplateToLocal(String url) {
		// Starts a download with no listener and removes the stored timestamp. The next first
		// request for this URL then counts as expired and renames the file again.
		ResourceCacheHelper.getInstance().asyncGetRemotePath("common", "weex_tpl", url, null);
		SharedPreferences sharedPreferences = Env.getApplication().getSharedPreferences(SP_NAME_MSGCENTER_WEEX_TEMPLATE,
				Context.MODE_PRIVATE);
		if (sharedPreferences != null) {
			sharedPreferences.edit()
					.remove(KEY_MSGCENTER_WEEX_TEMPLATE_STORE_TIME_PRIX + MD5Util.getInstance().getMD5String(url))
					.apply();
		}
	}

	public void renderRemote(final Context context, final String url, boolean forceRefresh,
			final TaskListener outListener) {
		boolean needReflush = false;
		// Later calls for the same URL skip the freshness check and go straight to the listener
		// queue.
		if (!mFirstUrlSet.contains(url)) {
			if (!forceRefresh && isInCacheTime(context, url)) {
				// 不超时的话从缓存读取

			} else {
				MessageLog.d(TAG, "timeout download");
				// 超时或强制刷新，移走本地文件
				String fileName = ResourceCacheHelper.getInstance().URLtoFileName(url);
				String path = CacheManager.getInstance().getLocalDir("common", "weex_tpl") + File.separator + fileName;
				File file = new File(path);
				// Renaming instead of deleting keeps the old template as the .tmp fallback read in
				// getRemoteTextTask; needReflush is set only when the rename succeeds.
				if (file.exists()) {
					String pathTmp = CacheManager.getInstance().getLocalDir("common", "weex_tpl") + File.separator + fileName + ".tmp";
					File fileTmp = new File(pathTmp);
					if (file.renameTo(fileTmp)) {
						needReflush = true;
					}
				}
			}
			mFirstUrlSet.add(url);
		}
		MessageLog.d(TAG, "asyncGetRemotePath");
		final boolean finalNeedReflush = needReflush;
		recordTask(url, new TaskListener() {
			@Override
			public void onFinish(String url2) {
				// If no text is cached for the URL, the outer listener gets neither callback.
				if (TextUtils.isEmpty(mTplMemCache.get(url2))) {
					MessageLog.e(TAG, "TaskListener onFinish error: ", url2);
					return;
				}
				MessageLog.d(TAG, "TaskListener onFinish: ", url2);
				// The timestamp is rewritten only when the old file was renamed, which starts a
				// new timeout window.
				if (finalNeedReflush) {
					if (mSharedPreferences == null) {
						mSharedPreferences = context.getSharedPreferences(SP_NAME_MSGCENTER_WEEX_TEMPLATE, Context.MODE_PRIVATE);
					}
					SharedPreferences.Editor edit = mSharedPreferences.edit();
					edit.putLong(KEY_MSGCENTER_WEEX_TEMPLATE_STORE_TIME_PRIX + MD5Util.getInstance().getMD5String(url2),
							System.currentTimeMillis());
					edit.apply();
				}
				if (outListener != null) {
					outListener.onFinish(url2);
				}
			}

			@Override
			public void onFail() {
				if (outListener != null) {
					outListener.onFail();
				}
			}
		});
	}

	private void recordTask(String url, TaskListener listener) {
		// Only the first request for a URL starts a task; later requests add their listener until
		// notifyTask or notifyFail clears the entry.
		if (mRecordMap.containsKey(url)) {
			List<TaskListener> taskListeners = mRecordMap.get(url);
			taskListeners.add(listener);
		} else {
			List<TaskListener> taskListeners = new ArrayList<>();
			taskListeners.add(listener);
			mRecordMap.put(url, taskListeners);
			getRemoteTextTask(url);
		}
	}

	/**
	 * Calls each queued listener, then removes the URL so the next request starts a new task.
	 */
	private void notifyTask(String url) {
		List<TaskListener> taskListeners = mRecordMap.get(url);
		for (TaskListener listener : taskListeners) {
			listener.onFinish(url);
		}
		mRecordMap.remove(url);
	}

	private void notifyFail(String url) {
		List<TaskListener> taskListeners = mRecordMap.get(url);
		for (TaskListener listener : taskListeners) {
			listener.onFail();
		}
		mRecordMap.remove(url);
	}

	private void getRemoteTextTask(final String url) {
		MessageLog.d(TAG, "getRemoteTextTask");
		ResourceCacheHelper.getInstance().asyncGetRemotePath("common", "weex_tpl", url, new ResourceCacheHelper.CacheListener() {
			@Override
			public void onGetFinished(@NonNull String url2, @Nullable String localPath) {
				// An empty local path means the download gave no file, so the .tmp copy left by
				// renderRemote is read instead.
				if (!TextUtils.isEmpty(localPath)) {
					// 读远程文件
					MessageLog.d(TAG, "read file: ", localPath, " url: ", url);
					asyncReadFileToMem(url, localPath);
				} else {
					// 读本地临时文件
					MessageLog.d(TAG, "read tmp file: ", localPath, " url: ", url);
					String fileName = ResourceCacheHelper.getInstance().URLtoFileName(url);
					String path = CacheManager.getInstance().getLocalDir("common", "weex_tpl") + File.separator + fileName + ".tmp";
					asyncReadFileToMem(url, path);
				}
			}
		});
	}

	private void asyncReadFileToMem(String url, @NonNull String localPath) {
		new AsyncTask<Void, Void, Void>() {
			String text;

			@Override
			protected Void doInBackground(Void... params) {
				// The file is read on the AsyncTask background thread; caching and notifying
				// happen in onPostExecute on the main thread.
				text = FileUtil.readTextFile(localPath);
				return null;
			}

			@Override
			protected void onPostExecute(Void res) {
				super.onPostExecute(res);
				// Empty text fails every queued listener. This check runs before the destroy
				// check, so fail callbacks still fire after destroy.
				if (TextUtils.isEmpty(text)) {
					notifyFail(url);
					return;
				}
				// After destroy the text is dropped without notifying, and the URL's entry stays
				// in mRecordMap.
				if (mIsDestory) {
					return;
				}
				mTplMemCache.put(url, text);
				notifyTask(url);
			}
		}.execute();
	}

	/**
	 * Pending listeners per URL; an entry exists only while that URL's read is in flight.
	 */
	private Map<String, List<TaskListener>> mRecordMap = new HashMap<>();

	public interface TaskListener {
		void onFinish(String url);

		void onFail();
	}

	private boolean isInCacheTime(Context context, String url) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(SP_NAME_MSGCENTER_WEEX_TEMPLATE, Context.MODE_PRIVATE);
		}
		// A missing timestamp defaults to Long.MIN_VALUE, and adding the one-day timeout still
		// gives a large negative sum, so the URL counts as expired. For example, a template stored
		// at time T with the default 86400000 ms timeout is fresh until T + 86400000.
		long timestamp = mSharedPreferences.getLong(KEY_MSGCENTER_WEEX_TEMPLATE_STORE_TIME_PRIX + MD5Util.getInstance().getMD5String(url),
				Long.MIN_VALUE);
		long timeout = this.mTimeout;
		if (System.currentTimeMillis() < timestamp + timeout) {
			MessageLog.d(TAG, "in cache time: ", url);
			return true;
		} else {
			MessageLog.d(TAG, "not in cache time", url);
			return false;
		}
	}

	/**
	 * Affects only later isInCacheTime checks; URLs already in mFirstUrlSet are not checked again.
	 */
	public void setTimeout(long timeout) {
		this.mTimeout = timeout;
	}

	public long getTimeout() {
		return this.mTimeout;
	}

	public boolean isDestory() {
		return mIsDestory;
	}

	public String getMemTpl(String url) {
		return mTplMemCache.get(url);
	}

	public void destroy() {
		mIsDestory = true;
	}
}
