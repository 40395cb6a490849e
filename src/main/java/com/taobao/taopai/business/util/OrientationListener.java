/*
 * Reduces OrientationEventListener angles to three buckets, 0, 90 or 270, and passes each bucket
 * to an optional callback; events arrive only after the inherited enable() has been called.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {

	private int orientation;

	private OrientationCallback listener;
	
	public OrientationListener(Context context) {
		super(context);
	}

	public OrientationListener(Context context, OrientationCallback listener) {
		this(context);
		this.listener = listener;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return;  //手机平放时，检测不到有效的角度
		}
		//只区分 0、90、270 三种角度
		if (orientation > 70 && orientation < 110) { //顺时针
			// The bounds are exclusive: 71 to 109 gives 90, 251 to 289 gives 270, and everything
			// else, including 70 and 180, gives 0.
			this.orientation = 90;
		} else if (orientation > 250 && orientation < 290) { //逆时针
			this.orientation = 270;
		} else {
			this.orientation = 0;
		}
		// The callback fires on every valid reading, even when the bucket has not changed.
		if (listener != null) {
			listener.onRotationChanged(this.orientation);
		}
	}

	public interface OrientationCallback {
		/**
		 * @param orientation
		 *         0 不反转, 90 右翻, 270 左翻
		 */
		void onRotationChanged(int orientation);
	}
}
