/*
 * Delivers a result from this fragment. Any "extras" bundle from its arguments is copied into the
 * intent, and an intent is created if there is none. The result goes to the target fragment when
 * one is set, and to the hosting activity as a ResultListener otherwise.
 */
package com.taobao.taopai.business.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ResponseFragment extends Fragment {

	protected void sendResult(int resultCode, Intent intent) {
		// The arguments must not be null; builder-made fragments always have them.
		Bundle extras = getArguments().getBundle("extras");
		if (null != extras) {
			if (null == intent) {
				intent = new Intent();
			}
			intent.putExtras(extras);
		}
		if (!sendResultToFragment(resultCode, intent)) {
			sendResultToActivity(resultCode, intent);
		}
	}

	private boolean sendResultToFragment(int resultCode, Intent intent) {
		Fragment targetFragment = getTargetFragment();
		if (null == targetFragment) {
			return false;
		}
		targetFragment.onActivityResult(getTargetRequestCode(), resultCode, intent);
		return true;
	}

	private void sendResultToActivity(int resultCode, Intent intent) {
		// The host activity must implement ResultListener or the cast throws. A missing key gives
		// request code 0.
		int requestCode = getArguments().getInt("request-code");
		((ResultListener) getActivity()).onActivityResult(requestCode, resultCode, intent);
	}

}
