/*
 * Creates a fragment whose argument bundle is filled by subclasses through writeArguments. Result
 * routing is decided at creation: the activity path stores the request code under "request-code",
 * and the fragment path sets a target fragment instead.
 */
package com.taobao.taopai.business.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class FragmentBuilder<F extends Fragment> {
	private Bundle extras;

	protected void writeArguments(Bundle b) {
		if (null != extras) {
			b.putBundle("extras", extras);
		}
	}

	public F createForActivity(ResultListener listener, int requestCode) {
		Bundle b = new Bundle();
		writeArguments(b);
		// The response fragments read this key when delivering to the activity.
		b.putInt("request-code", requestCode);
		F fragment = createFragment();
		fragment.setArguments(b);
		return fragment;
	}

	public F createForFragment(Fragment fragment, int requestCode) {
		Bundle b = new Bundle();
		writeArguments(b);
		F f = createFragment();
		f.setArguments(b);
		// The request code is kept with the target and read back through getTargetRequestCode.
		f.setTargetFragment(fragment, requestCode);
		return f;
	}

	protected abstract F createFragment();

}
