/*
 * Contract the service uses for one tag's panel: show attaches, isShowing guards repeat shows,
 * dismiss detaches, and activity results are forwarded.
 */
package com.taobao.ugc.mini.service;

import android.content.Intent;

import com.taobao.android.ugc.service.ICallback;

public interface  PublishView {

	public  void show(String tag, String publishId, String publishBizParams, ICallback callback) ;
	public  boolean isShowing() ;
	public  void dismiss() ;
	public  void handleActivityResult(int requestCode, int resultCode, Intent data);
}
