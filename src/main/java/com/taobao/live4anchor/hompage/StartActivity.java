/*
 * Launch screen that either shows the privacy consent flow or, once agreement is stored,
 * initializes the application and forwards to MainActivity2. initLoadingPage chooses the path, and
 * startMainActivity carries any push URL extra onto the new intent before finishing this activity.
 */
package com.taobao.live4anchor.hompage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.TaoLiveAnchorApplication;
import com.taobao.live4anchor.performance.StartupTimer;
import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;

public class StartActivity extends Activity implements IHandler {
	private static final int SHOW_LOADING_PAGE_TIME = 1000;
	private View mLoadingPage;
	private WeakHandler mHandler;
	private Runnable mRunnable;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 点击home键回到前台，如果不是在主Activity，则kill掉当前Activity
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.tb_live_activity_start);
		initLoadingPage();
		StartupTimer.getInstance().markStartActivity();
	}

	@Override
	protected void onDestroy() {
		// Removes a posted forward that has not run yet, so startMainActivity does not start the
		// main screen after this activity is destroyed.
		if (mRunnable != null && mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		super.onDestroy();
	}

	private void initLoadingPage() {
		mHandler = new WeakHandler(this);
		mRunnable = new Runnable() {
			@Override
			public void run() {
				startMainActivity();
			}
		};
		// getBoolean2 reads the key PrivacyNewDialog stores on agreement; until it holds true the
		// dialog is shown and application init waits for onAgree.
		if (!PreferenceUtils.getBoolean2(getApplicationContext(), PrivacyNewDialog.SHARE_REF_KEY)) {
			PrivacyNewDialog privacyNewDialog = new PrivacyNewDialog(StartActivity.this,
				new PrivacyNewDialog.PrivacyCallback() {
				@Override
				public void onAgree() {
					((TaoLiveAnchorApplication)SystemUtils.sApplication).init();
					// Rechecks the flag because PrivacyNewDialog skips writing it when its context
					// reference was cleared; only a stored agreement moves on to the main screen.
					if (PreferenceUtils.getBoolean2(getApplicationContext(), PrivacyNewDialog.SHARE_REF_KEY)) { // 点击同意按钮
						startMainActivity();
					}
				}
			});
			privacyNewDialog.inflatePrivacyDialog();
			return;
		}
		((TaoLiveAnchorApplication)SystemUtils.sApplication).init();
		// Posting defers the forward until after onCreate returns and keeps it removable from
		// onDestroy.
		mHandler.post(mRunnable);
	}

	private void startMainActivity() {
		Intent intent = new Intent();
		intent.setClass(StartActivity.this, MainActivity2.class);
		// Only a non-empty "agoo_push_url" extra is copied, so an empty value is not forwarded.
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("agoo_push_url"))) {
			intent.putExtra("agoo_push_url", getIntent().getStringExtra("agoo_push_url"));
		}
		startActivity(intent);
		// Finishing removes this launch screen, so going back from MainActivity2 does not return
		// to it.
		finish();
	}

	@Override
	public void handleMessage(Message msg) {

	}
}
