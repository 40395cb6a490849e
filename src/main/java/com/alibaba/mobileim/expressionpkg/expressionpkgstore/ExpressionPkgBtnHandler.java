/*
 * Drives one download button for an expression package. Each click and redraw reads the package's
 * status from a new ExpressionPkgController, then picks the background, text color and text for
 * that status, with separate styling when Utils.isTB() is true. A click at status 2 starts a
 * download-and-unzip use case through UseCaseHandler. StaticCallback reports progress, success and
 * failure only as local broadcasts with action "USER_EXPRESSION_PKGS". setExpressionPkg must be
 * called before the button is clicked, because the click path reads expressionPkg.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgstore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.alibaba.mobileim.expressionpkg.Injection;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.ResponseDownloadUnzipExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.remote.jdy.ExpressionPkgController;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.roam.RoamCenter;
import com.alibaba.sdk.android.expression.R;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;

import java.lang.ref.WeakReference;
import java.util.HashSet;

/**
 * 表情包控制按钮类
 */
public class ExpressionPkgBtnHandler {

	/**
	 * Compared with style only in the isTB branch; any style other than STORE_STYLE gets the big
	 * drawables there.
	 */
	public static int STORE_STYLE = 1;
	public static int DETAIL_STYLE = 1 + 1;
	/**
	 * Held weakly so this handler does not keep the button alive; once it is collected, every
	 * redraw silently does nothing.
	 */
	private WeakReference<Button> buttonWeakReference;

	private final static String TAG = "ExpressionActionBtn";

	private Account account;
	private ExpressionPkg expressionPkg;
	private int style;

	/**
	 * Shop ids whose download this instance has started; it is per instance, so a second handler
	 * for the same package has its own set.
	 */
	private HashSet<Long> downloadUzipingSet = new HashSet<Long>();

	/**
	 * The click listener is registered here, so clicks work even before setExpressionPkg, but they
	 * then have no package to act on.
	 */
	public ExpressionPkgBtnHandler(Button btnDownload, Account account, int style) {
		this.buttonWeakReference = new WeakReference<Button>(btnDownload);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onActionBtnClick();
			}
		});
		this.style = style;
		this.account = account;
	}

	/**
	 * The status is fetched fresh on each click rather than cached, so a click acts on whatever
	 * the controller reports at that moment.
	 */
	private void onActionBtnClick() {
		int expressionPckStatus = getExpressionPkgStatus();
		if (!clickable(expressionPckStatus)) {
			return;
		}
		switch (expressionPckStatus) {
		case 2:
			// Example: the first click on shop id 7 records 7 and starts the download; further
			// clicks while the status is still 2 find 7 and do nothing until a redraw with status
			// 3 or 6 removes it.
			if (!downloadUzipingSet.contains(expressionPkg.getShopId())) {
				downloadUzipingSet.add(expressionPkg.getShopId());
				UTWrapper.controlClick(ActivityUtils.currentPage, "Expression_ExpressionShop_Download");
				downloadUnzip(expressionPkg);
			}
			break;
		case 3:
			setDownloaded(false);
			updateActionBtn(expressionPckStatus, -1);
			break;
		case 4:
			pause();
			break;
		case 5:
			resume();
			break;
		}
	}

	private void setDownloaded(boolean b) {

	}

	/**
	 * Hook for subclasses to veto a click for a given status; the default accepts every status.
	 */
	protected boolean clickable(int expressionPkgStatus) {
		return true;
	}

	/**
	 * Compared by reference, so the user id is stamped only when a different object is passed,
	 * while the same object still triggers a redraw; a null argument is not accepted because
	 * setUserId is called on it.
	 */
	public void setExpressionPkg(ExpressionPkg expressionPkg) {
		if (expressionPkg != this.expressionPkg) {
			this.expressionPkg = expressionPkg;
			this.expressionPkg.setUserId(account.getLid());
		}
		updateActionBtn(getExpressionPkgStatus(), -1);
	}

	public ExpressionPkg getExpressionPkg() {
		return expressionPkg;
	}

	/**
	 * Callers pass -1 for percent when there is no progress; only statuses 4 and 5 in the non-isTB
	 * branch use it.
	 */
	public void updateActionBtn(int expressionPkgStatus, int percent) {
		if (expressionPkg == null || buttonWeakReference.get() == null) {
			return;
		}
		Button btnAction = buttonWeakReference.get();
		// In this branch statuses 4 and 5 swap the background for a ProgressDrawable, while 2, 3
		// and 6 set a selector background that replaces it, so a later status 4 builds a fresh
		// drawable.
		if (!Utils.isTB()) {
			String textContent = "";
			switch (expressionPkgStatus) {
			case 2:
				btnAction.setTextColor(Color.WHITE);
				btnAction.setBackgroundResource(R.drawable.button_expression_download_selector);
				break;
			case 3:
				btnAction.setTextColor(Color.WHITE);
				btnAction.setBackgroundResource(R.drawable.button_expression_downloaded_selector);
				downloadUzipingSet.remove(expressionPkg.getShopId());
				break;
			case 4:
				btnAction.setTextColor(Color.WHITE);
				updateDownloadPercent(percent);
				break;
			case 5:
				btnAction.setTextColor(Color.WHITE);
				updateDownloadPercent(percent);
				break;
			case 6:
				btnAction.setTextColor(Color.WHITE);
				btnAction.setBackgroundResource(R.drawable.button_expression_download_selector);
				downloadUzipingSet.remove(expressionPkg.getShopId());
				break;
			}
			// Text is set even for a status no case matched; getTextContent then returns null.
			textContent = getTextContent(expressionPkgStatus);
			btnAction.setText(textContent);
		} else {
			// Here style picks small or big drawables; status 5 and any unlisted status keep the
			// current background and color and change only the text.
			switch (expressionPkgStatus) {
			case 2:
				if (style == STORE_STYLE) {
					btnAction.setBackgroundResource(R.drawable.button_round_orange);
				} else {
					btnAction.setBackgroundResource(R.drawable.button_round_orange_big);
				}
				btnAction.setTextColor(Color.WHITE);
				break;
			case 3:
				if (style == STORE_STYLE) {
					btnAction.setBackgroundDrawable(null);
					btnAction.setTextColor(SysUtil.getApplication().getResources()
							.getColor(R.color.aliwx_color_gray_02));
				} else {
					btnAction.setBackgroundResource(R.drawable.button_round_orange_big_white);
					btnAction.setTextColor(Color.WHITE);
				}
				downloadUzipingSet.remove(expressionPkg.getShopId());
				break;
			case 4:
				if (style == STORE_STYLE) {
					btnAction.setBackgroundDrawable(null);
					btnAction.setTextColor(SysUtil.getApplication().getResources().getColor(R.color.A_orange));
				} else {
					btnAction.setBackgroundResource(R.drawable.button_round_orange_big);
					btnAction.setTextColor(Color.WHITE);
				}
				break;
			case 6:
				if (style == STORE_STYLE) {
					btnAction.setBackgroundResource(R.drawable.button_round_orange);
				} else {
					btnAction.setBackgroundResource(R.drawable.button_round_orange_big);
				}
				btnAction.setTextColor(Color.WHITE);
				downloadUzipingSet.remove(expressionPkg.getShopId());
				break;
			}
			String textContent = getTextContent(expressionPkgStatus);
			btnAction.setText(textContent);
		}

	}

	/**
	 * Statuses 2 and 6 share the same text; status 4 is blank outside isTB because the progress
	 * drawable is shown instead.
	 */
	protected String getTextContent(int expressionPkgStatus) {
		String textContent = null;
		switch (expressionPkgStatus) {
		case 2:
			textContent = SysUtil.getApplication().getString(R.string.download);
			break;
		case 3:
			textContent = SysUtil.getApplication().getString(R.string.device_file_downloaded);
			break;
		case 4:
			textContent = Utils.isTB() ? "下载中" : "";
			break;
		case 5:
			textContent = SysUtil.getApplication().getString(R.string.device_file_paused);
			break;
		case 6:
			textContent = SysUtil.getApplication().getString(R.string.download);
			break;
		}
		return textContent;
	}

	/**
	 * Reuses a ProgressDrawable already on the button, so repeated progress updates only change
	 * its percent instead of allocating a new drawable each time.
	 */
	private void updateDownloadPercent(int percent) {
		if (buttonWeakReference.get() == null) {
			return;
		}

		Button btn = buttonWeakReference.get();

		ProgressDrawable progressDrawable;
		if (btn.getBackground() instanceof ProgressDrawable) {
			progressDrawable = (ProgressDrawable) btn.getBackground();
		} else {
			progressDrawable = new ProgressDrawable(ContextCompat.getColor(btn.getContext(), 
					R.color.ex_d4d4d4), 
					ContextCompat.getColor(btn.getContext(), R.color.ex_3089dc), 
					SysUtil.getApplication().getResources()
					.getDimensionPixelSize(R.dimen.expression_download_btn_radius));
			progressDrawable.setScaleY(0.107f);
			// setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if(Build.VERSION.SDK_INT >= 16){
				btn.setBackground(progressDrawable);
			}else {
				btn.setBackgroundDrawable(progressDrawable);
			}
		}

		progressDrawable.setPercent(percent);
	}

	/**
	 * A new controller is created on each call; the status is derived from the package, not kept
	 * in this handler.
	 */
	public int getExpressionPkgStatus() {
		ExpressionPkgController expressionPkgController = new ExpressionPkgController();
		return expressionPkgController.getExpressionPkgStatus(expressionPkg);
	}

	/**
	 * The anonymous subclass runs the broadcast in StaticCallback.onSuccess first, then adds the
	 * returned package's shop to roaming for the same account.
	 */
	private void downloadUnzip(ExpressionPkg expressionPkg) {
		DownloadUnzipExpressionPkg.RequestValues requestValue = new DownloadUnzipExpressionPkg.RequestValues(account, expressionPkg);
		DownloadUnzipExpressionPkg downloadUnzipExpressionPkg = Injection.provideDownloadUnzipExpressionPkg(SysUtil
				.getApplication());
		StaticCallback staticCallback = new StaticCallback() {
			@Override
			public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue response) {
				super.onSuccess(response);
				// 添加到漫游
				RoamCenter.getInstance().addShopToRoam(account,
						response.getDownloadUnzipExpressionPkgResponse().getExpressionPkg());
			}
		};
		UseCaseHandler.getInstance().execute(downloadUnzipExpressionPkg, requestValue,
				1, staticCallback);
	}

	private void resume() {

	}

	private void pause() {

	}

	/**
	 * Static, so it holds no reference to the handler; results reach the UI only if a receiver is
	 * registered with LocalBroadcastManager for "USER_EXPRESSION_PKGS" and reads the pkgId,
	 * progress and expressionPkgStatus extras.
	 */
	public static class StaticCallback implements UseCase.UseCaseCallback<DownloadUnzipExpressionPkg.ResponseValue> {
		@Override
		public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue response) {
			ResponseDownloadUnzipExpressionPkg downloadUnzipExpressionPkgResponse = response
					.getDownloadUnzipExpressionPkgResponse();
			downloadUnzipExpressionPkgResponse.getList();
			ExpressionPkg expressionPkg = downloadUnzipExpressionPkgResponse.getExpressionPkg();

			Intent intent = new Intent("USER_EXPRESSION_PKGS");
			intent.putExtra("pkgId", expressionPkg.getShopId());
			intent.putExtra("progress", 100);
			// Success always reports progress 100 with status 3, the status for which
			// updateActionBtn clears the shop id from the in-flight set.
			intent.putExtra("expressionPkgStatus", 3);
			LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
		}

		@Override
		public void onError(DownloadUnzipExpressionPkg.ResponseValue response) {
			// The toast text always comes from ExpressionPkgDownloadUnzipError(1), not from the
			// response.
			Utils.showShort(SysUtil.getApplication(), new ExpressionPkgDownloadUnzipError(1).getMsg());
			ExpressionPkg expressionPkg = response.getDownloadUnzipExpressionPkgResponse().getExpressionPkg();
			Intent intent = new Intent("USER_EXPRESSION_PKGS");
			intent.putExtra("pkgId", expressionPkg.getShopId());
			// Failure reports progress -1 with status 6, which updateActionBtn draws with the
			// download background and clears the shop id so the user can click again.
			intent.putExtra("progress", -1);
			intent.putExtra("expressionPkgStatus", 6);
			LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
		}

		@Override
		public void onWaiting(DownloadUnzipExpressionPkg.ResponseValue response) {

		}

		@Override
		public void onProgress(DownloadUnzipExpressionPkg.ResponseValue response) {
			ResponseDownloadUnzipExpressionPkg downloadExpressionPkgDetail = response
					.getDownloadUnzipExpressionPkgResponse();
			ExpressionPkg expressionPkg = downloadExpressionPkgDetail.getExpressionPkg();
			// The progress value is forwarded unchanged with status 4, which the non-isTB branch
			// hands to updateDownloadPercent.
			int progress = downloadExpressionPkgDetail.getProgress();

			Intent intent = new Intent("USER_EXPRESSION_PKGS");
			intent.putExtra("pkgId", expressionPkg.getShopId());
			intent.putExtra("progress", progress);
			intent.putExtra("expressionPkgStatus", 4);
			LocalBroadcastManager.getInstance(SysUtil.getApplication()).sendBroadcast(intent);
		}

		@Override
		public void onCancel(DownloadUnzipExpressionPkg.ResponseValue response) {

		}

		@Override
		public void onPaused(DownloadUnzipExpressionPkg.ResponseValue response) {

		}
	}

}
