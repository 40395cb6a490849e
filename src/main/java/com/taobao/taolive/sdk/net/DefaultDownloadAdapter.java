/*
 * Forwards download and cancel requests to the shared DefaultDownloadManager singleton and keeps
 * no state of its own.
 */
package com.taobao.taolive.sdk.net;

import com.taobao.taolive.sdk.adapter.network.DownLoadListener;
import com.taobao.taolive.sdk.adapter.network.IDownloadAdapter;

import java.util.Map;

public class DefaultDownloadAdapter implements IDownloadAdapter {

	@Override
	public int downLoad(Map map, DownLoadListener downListener) {
		return DefaultDownloadManager.getInstance().startDownload(map,downListener);
	}

	@Override
	public void cancel(int id) {
		DefaultDownloadManager.getInstance().cancel(id);
	}
}
