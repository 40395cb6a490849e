/*
 * Callback that reports a live stream's pick result, with either an error message or the returned
 * data.
 */
package com.taobao.pelrerix_opensdk.publish4;

import com.taobao.pelrerix_opensdk.publish4.manager.LiveMoreInfo;

public interface IPushCallback {
	void onPickError(LiveMoreInfo mLiveStreamInfo, String msg);

	void onPickSuccess(LiveMoreInfo mLiveStreamInfo, String data);
}
