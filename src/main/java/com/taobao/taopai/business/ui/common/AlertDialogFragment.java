/*
 * A dialog fragment that rebuilds an AlertDialog from its argument bundle every time the dialog is
 * created, so the dialog survives recreation. Each text slot may hold a String, used as literal
 * text, or an Integer, used as a string resource id. AlertDialogBuilder writes those arguments and
 * gives literal text precedence over a resource id. Button clicks are passed to sendResult with
 * the button code as the result code, which routes them to the target fragment or the activity.
 */
package com.taobao.taopai.business.ui.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.taobao.taopai.logging.Logger;

public class AlertDialogFragment extends ResponseDialogFragment
		implements DialogInterface.OnClickListener {
	private static final String TAG = "AlertDialog";

	/**
	 * These keys are shared between writeArguments and onCreateDialog, so changing one side breaks
	 * the other.
	 */
	static final String KEY_POSITIVE = "positive";
	static final String KEY_NEUTRAL = "neutral";
	static final String KEY_MESSAGE = "message";
	static final String KEY_TITLE = "title";
	static final String KEY_NEGATIVE = "negative";
	static final String KEY_REQUEST_WINDOW_FEATURE = "request-window-feature";
	static final String KEY_CANCELED_ON_TOUCH_OUTSIDE = "canceled-on-touch-outside";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Fragments built through FragmentBuilder always get an argument bundle, so args is not
		// null on that path.
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		Object value;
		// The stored value's type picks the overload: a String sets literal text, an Integer is
		// treated as a resource id, and any other type is skipped.
		if (null != (value = args.get(KEY_TITLE))) {
			if (value instanceof String) {
				builder.setTitle((String) value);
			} else if (value instanceof Integer) {
				builder.setTitle((Integer) value);
			}
		}
		if (null != (value = args.get(KEY_MESSAGE))) {
			if (value instanceof String) {
				builder.setMessage((String) value);
			} else if (value instanceof Integer) {
				builder.setMessage((Integer) value);
			}
		}
		// Each button registers this fragment as its listener, which routes every click through
		// onClick.
		if (null != (value = args.get(KEY_POSITIVE))) {
			if (value instanceof String) {
				builder.setPositiveButton((String) value, this);
			} else if (value instanceof Integer) {
				builder.setPositiveButton((Integer) value, this);
			}
		}
		if (null != (value = args.get(KEY_NEUTRAL))) {
			if (value instanceof String) {
				builder.setNeutralButton((String) value, this);
			} else if (value instanceof Integer) {
				builder.setNeutralButton((Integer) value, this);
			}
		}
		if (null != (value = args.get(KEY_NEGATIVE))) {
			if (value instanceof String) {
				builder.setNegativeButton((String) value, this);
			} else if (value instanceof Integer) {
				builder.setNegativeButton((Integer) value, this);
			}
		}
		Dialog d = builder.create();
		if (null != (value = args.get(KEY_REQUEST_WINDOW_FEATURE))) {
			if (value instanceof Integer) {
				d.requestWindowFeature((Integer) value);
			}
		}
		// Applied only when the builder set it. Otherwise the dialog keeps its default
		// touch-outside behaviour.
		if (null != (value = args.get(KEY_CANCELED_ON_TOUCH_OUTSIDE))) {
			if (value instanceof Boolean) {
				d.setCanceledOnTouchOutside((Boolean) value);
			}
		}
		return d;
	}

	/**
	 * Committing with state loss allows showing the dialog after the host has saved its state
	 * without an exception; the dialog may then be missing after restore.
	 */
	public void showAllowingStateLoss(FragmentManager manager, String tag) {
		FragmentTransaction t = manager.beginTransaction();
		t.add(this, tag);
		t.commitAllowingStateLoss();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A click that arrives while the fragment is not resumed is logged and dropped, so no
		// result reaches a host that has paused.
		if (!isResumed()) {
			Logger.log(TAG, "fragment is not resumed, dropping the dialog event");
			return;
		}
		// which is a DialogInterface button code: BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2) or
		// BUTTON_NEUTRAL (-3).
		sendResult(which, null);
	}

	public static class AlertDialogBuilder extends FragmentBuilder {
		/**
		 * Resource fields use 0 to mean unset, which works because 0 is never a valid resource id.
		 */
		private int titleRes;

		private int messageRes;

		private int positiveRes;

		private int negativeRes;

		private int neutralRes;

		/**
		 * Boxed so that null can mean "not set", which leaves the dialog default untouched.
		 */
		private Boolean canceledOnTouchOutside;

		private Integer requestWindowFeature;

		private String messageText;

		private String positiveText;

		private String neutralText;

		private String negativeText;

		@Override
		protected Fragment createFragment() {
			// Routed through createDialogFragment so a subclass can return its own fragment type
			// and reuse these arguments.
			return createDialogFragment();
		}

		public AlertDialogBuilder setTitleRes(@StringRes int titleRes) {
			this.titleRes = titleRes;
			return this;
		}

		public AlertDialogBuilder setMessage(String text){
			this.messageText = text;
			return this;
		}

		public AlertDialogBuilder setMessageRes(@StringRes int messageRes) {
			this.messageRes = messageRes;
			return this;
		}

		public AlertDialogBuilder setPositiveRes(@StringRes int positiveRes) {
			this.positiveRes = positiveRes;
			return this;
		}

		public AlertDialogBuilder setNegativeRes(@StringRes int negativeRes) {
			this.negativeRes = negativeRes;
			return this;
		}

		public AlertDialogBuilder setRequestWindowFeature(int feature) {
			this.requestWindowFeature = feature;
			return this;
		}

		public AlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		@Override
		protected void writeArguments(Bundle b) {
			// The parent writes the caller's extras bundle first, which sendResult later copies
			// into the result intent.
			super.writeArguments(b);
			// The title can only come from a resource id.
			if (0 != titleRes) {
				b.putInt(KEY_TITLE, titleRes);
			}
			// Literal text wins over a resource: setting both setMessage("Hi") and
			// setMessageRes(id) stores "Hi".
			if (null != messageText) {
				b.putString(KEY_MESSAGE, messageText);
			} else if (0 != messageRes) {
				b.putInt(KEY_MESSAGE, messageRes);
			}
			if (null != positiveText) {
				b.putString(KEY_POSITIVE, positiveText);
			} else if (0 != positiveRes) {
				b.putInt(KEY_POSITIVE, positiveRes);
			}
			if (null != neutralText) {
				b.putString(KEY_NEUTRAL, neutralText);
			} else if (0 != neutralRes) {
				b.putInt(KEY_NEUTRAL, neutralRes);
			}
			if (null != negativeText) {
				b.putString(KEY_NEGATIVE, negativeText);
			} else if (0 != negativeRes) {
				b.putInt(KEY_NEGATIVE, negativeRes);
			}
			if (null != requestWindowFeature) {
				b.putInt(KEY_REQUEST_WINDOW_FEATURE, requestWindowFeature);
			}
			if (null != canceledOnTouchOutside) {
				b.putBoolean(KEY_CANCELED_ON_TOUCH_OUTSIDE, canceledOnTouchOutside);
			}
		}

		protected AlertDialogFragment createDialogFragment() {
			return new AlertDialogFragment();
		}
	}

}
