/*
 * Callbacks for a track finishing, changing its media format, and being released.
 */
package com.taobao.taopai.tracking;

import android.media.MediaFormat;

public interface TrackListener {
	void onFinish3();
	void onFormatChanged(MediaFormat format);
	void onRelease();
}
