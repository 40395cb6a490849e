/*
 * An AlertDialog that passes its message, custom view, view setup and key handling to an
 * AlertDialogController. Each key event goes to the controller first and reaches AlertDialog's
 * default handling only when the controller returns false. The controller's setupView runs after
 * AlertDialog's own onCreate has finished.
 */
package com.taobao.qui.component;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

public class CoAlertDialog extends AlertDialog implements DialogInterface {

	private AlertDialogController dialogDelegate;

	protected CoAlertDialog() {
		super(null);
	}

	@Override
	public void setMessage(CharSequence message) {
		dialogDelegate.setMessage(message);
	}

	@Override
	public void setView(View view) {
		dialogDelegate.setView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogDelegate.setupView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (dialogDelegate.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (dialogDelegate.onKeyUp(keyCode, event))
			return true;
		return super.onKeyUp(keyCode, event);
	}
}
