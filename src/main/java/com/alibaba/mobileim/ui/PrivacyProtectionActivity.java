/*
 * Shows the privacy-protection layout in an activity whose system title is removed, with a fixed
 * heading set on its own CoTitleBar.
 */
package com.alibaba.mobileim.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.alibaba.sdk.android.R;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class PrivacyProtectionActivity extends Activity {
	CoTitleBar coTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_protection);
		coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
		coTitleBar.setTitle("隐私保护条款");
	}
}
