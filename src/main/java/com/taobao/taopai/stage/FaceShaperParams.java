/*
 * Copies a face-shaper track's parameter set into a fixed 22-float array. A null track only
 * disables the element, and the previously copied values are left in place.
 */
package com.taobao.taopai.stage;

import android.support.annotation.Nullable;

import com.taobao.tixel.dom.nle.impl.DefaultFaceShaperTrack;

public class FaceShaperParams extends ZeroTimeElement {

	public final float[] parameters = new float[22];

	public boolean enabled = true;

	public void setTrack(@Nullable DefaultFaceShaperTrack track) {
		if (null == track) {
			this.enabled = false;
			return;
		}

		this.enabled = true;
		float[] parameterSet = track.getParameterSet();
		System.arraycopy(parameterSet, 0, this.parameters, 0, parameterSet.length);
	}
}
