/*
 * Downloads a list of URLs one after another on a background thread, using a fresh
 * DefaultDownloader and NetConfig for each URL. setDownloadList and setRequestParams must both be
 * called before start, because the worker reads both fields. The listener passed at construction
 * receives every downloader callback for every URL.
 */
package com.taobao.taolive.sdk.net;

import com.taobao.taolive.sdk.adapter.network.DownLoadListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * desc: 下载任务
 */
public class DefaultDownloadTask {
	private List<String> downloadList;
	/**
	 * Points at the next URL; it advances before each download, so calling start again does not
	 * repeat URLs already taken.
	 */
	private int index = 0;
	private DownLoadListener downLoadListener;

	public List getDownloadList() {
		return downloadList;
	}

	public void setDownloadList(List downloadList) {
		this.downloadList = downloadList;
	}

	public DefaultDownloadTask(DownLoadListener downLoadListener) {
		this.downLoadListener = downLoadListener;
	}


	public void start() {
		// Each call to start creates its own single-thread executor.
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				while (index < downloadList.size()) {
					String url = downloadList.get(index);
					index++;
					DefaultDownloader downloader = new DefaultDownloader();
					NetConfig netConfig = new NetConfig();
					// bizCode is copied only when it is a String; otherwise it stays null and the
					// header becomes "download_null".
					if(requestParams.get("bizCode") instanceof String){
						netConfig.setBizCode((String)requestParams.get("bizCode"));
					}
					netConfig.setUrl(url);
					// This call blocks until the URL is saved or fails, so downloads run in order.
					// Its result is ignored, so one failed URL does not stop the rest.
					downloader.startDownload(netConfig,downLoadListener);

				}
			}
		});
	}

	public void cancel(){

	}

	private Map requestParams;

	public Map getRequestParams() {
		return requestParams;
	}

	public void setRequestParams(Map requestParams) {
		this.requestParams = requestParams;
	}
}
