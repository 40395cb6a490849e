/*
 * Lazily created singleton that turns a request map into a DefaultDownloadTask, stores it under an
 * id and starts it. The map must hold "downloadParam" as a HashMap and "downloadList" as a
 * fastjson JSONArray of objects with a "url" field. The returned id is what cancel later takes.
 */
package com.taobao.taolive.sdk.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.sdk.adapter.network.DownLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultDownloadManager {

	private static DefaultDownloadManager instance;

	/**
	 * Entries are added by startDownload and are not removed anywhere in this class.
	 */
	private Map<Integer, DefaultDownloadTask> downLoadTask = new HashMap();// downId-task


	public static DefaultDownloadManager getInstance() {
		if (instance == null) {
			synchronized (DefaultDownloadManager.class) {
				if (instance == null) {
					instance = new DefaultDownloadManager();
				}
			}
		}
		return instance;
	}
	private DefaultDownloadManager(){

	}
	public int startDownload(Map map, DownLoadListener downListener) {
		// The id is taken before validation, so a rejected request still uses up an id; -1 is
		// returned only when a parameter is missing.
		int id = nextId();

		if(map.get("downloadParam") == null || map.get("downloadList") == null){
			return -1;
		}

		HashMap downloadParam = (HashMap)map.get("downloadParam");
		if(downloadParam == null){
			return -1;
		}

		JSONArray jsonArray = (JSONArray)map.get("downloadList");
		// An empty list returns a valid id but creates no task and never calls the listener.
		if(jsonArray == null || jsonArray.size() <=0){
			return id;
		}

		DefaultDownloadTask task = new DefaultDownloadTask(downListener);
		task.setRequestParams(downloadParam);

		List<String> downloadList = new ArrayList();
		for(int i=0;i<jsonArray.size();i++){
			JSONObject object = jsonArray.getJSONObject(i);
			if(object == null){
				continue;
			}
			// Null array entries are skipped, but an object without "url" still adds a null URL.
			String url = object.getString("url");
			downloadList.add(url);
		}
		// If every entry was null, the listener gets onFinish(true) on the calling thread and no
		// task is stored.
		if(downloadList.size() == 0){
			downListener.onFinish(true);
			return id;
		}
		task.setDownloadList(downloadList);
		downLoadTask.put(id,task);
		task.start();
		return id;
	}

	public void cancel(long id) {

		// the map is keyed by Integer, so the id must be narrowed before lookup
		if (downLoadTask.get((int) id) instanceof DefaultDownloadTask) {
			downLoadTask.get((int) id).cancel();
		}
	}

	private static int id = 0;

	/**
	 * Synchronized on the class, so ids are unique across threads. Trace: after MAX_VALUE-1 is
	 * returned, id becomes MAX_VALUE, and the next call resets it and returns 0.
	 */
	public static synchronized int nextId() {
		if (id >= Integer.MAX_VALUE) {
			id = 0;
		}
		return id++;
	}



}
