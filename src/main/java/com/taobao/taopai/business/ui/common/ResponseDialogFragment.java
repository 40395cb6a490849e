package com.taobao.taopai.business.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

/**
 * Dialog fragment that reports its outcome to a target fragment if it has one, otherwise to its
 * activity.
 */
public class ResponseDialogFragment extends DialogFragment {

	protected static final String KEY_DIALOG_STYLE = "dialog-style";
	protected static final String KEY_DIALOG_THEME = "dialog-theme";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getArguments();
		if (null != b) {
			int style = b.getInt(KEY_DIALOG_STYLE,0);
			int theme = b.getInt(KEY_DIALOG_THEME,0);
			// The style and theme are applied when either is nonzero; a zero theme selects the
			// default theme for the style.
			if (0 != style || 0 != theme) {
				setStyle(style, theme);
			}
		}
	}

	protected void sendResult(int resultCode, Intent intent) {
		// Builder extras are merged into the result intent, creating one if the caller passed
		// null.
		Bundle extras = getArguments().getBundle("extras");
		if (null != extras) {
			if (null == intent) {
				intent = new Intent();
			}
			intent.putExtras(extras);
		}
		// A target fragment takes priority; otherwise the result goes to the hosting activity.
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
		// The hosting activity must implement ResultListener, or the cast throws.
		int requestCode = getArguments().getInt("request-code");
		((ResultListener) getActivity()).onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Builds the dialog with its style and theme in the arguments, which onCreate applies;
	 * subclasses add their own arguments in fillArguments.
	 */
	public abstract static class Builder<T extends ResponseDialogFragment> extends FragmentBuilder<T> {
		private int style;
		private int theme;

		public Builder<T> setStyle(int style, int theme) {
			this.style = style;
			this.theme = theme;
			return this;
		}

		protected void fillArguments(Bundle args) {
			args.putInt(KEY_DIALOG_STYLE, style);
			args.putInt(KEY_DIALOG_THEME, theme);
		}

		@Override
		protected void writeArguments(Bundle b) {
			super.writeArguments(b);
			fillArguments(b);
		}

		protected abstract T newFragment();

		@Override
		protected T createFragment() {
			return newFragment();
		}

		/** The dialog, reporting its result to target with requestCode. */
		public T get(Fragment target, int requestCode) {
			return createForFragment(target, requestCode);
		}

		/** The dialog, reporting its result to the hosting activity with requestCode. */
		public T get(ResultListener activity, int requestCode) {
			return createForActivity(activity, requestCode);
		}
	}
}
