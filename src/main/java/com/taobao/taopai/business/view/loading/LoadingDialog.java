/*
 * Loading dialog with its own style and layout, plus a message line that showMessage fills and
 * reveals. A touch outside never dismisses it.
 */
package com.taobao.taopai.business.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;

/**
 * 加载等待对话框
 */
public class LoadingDialog extends Dialog implements DialogInterface.OnKeyListener {
	private final TextView messageView;

	public LoadingDialog(Context context) {
		// With no flag, no key listener is installed.
		this(context, false);
	}

	public LoadingDialog(Context context, boolean cancelable) {
		super(context, R.style.taopaiLoadingProgressDialog);
		setCanceledOnTouchOutside(false);
		final LayoutInflater inflater = getLayoutInflater();

		final View vDlgView = inflater.inflate(
				R.layout.taopai_dialog_share_loading, null);
		messageView = (TextView) vDlgView
				.findViewById(R.id.tv_taopai_share_loading_progress);
		setContentView(vDlgView);
		// With cancelable true, the installed listener consumes the back key, so back does not
		// close the dialog.
		if (cancelable) {
			setOnKeyListener(this);
		}
	}

	/**
	 * 设置loading文字
	 * 
	 * @param msg
	 *            提示相关文字
	 */
	public void showMessage(String msg) {
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(msg);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true marks back as handled; all other keys go on to the dialog's default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}
}
