/*
 * Reads the MusicInfo serialized under the "music_info" intent extra, or null when that extra is
 * absent.
 */
package com.taobao.taopai.business.util;

import android.content.Intent;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

public class IntentUtils {

	public static MusicInfo getMusicInfo(Intent intent) {
		return (MusicInfo)intent.getSerializableExtra("music_info");
	}
}
