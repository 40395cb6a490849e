/*
 * Shares to Momo from a transparent activity in a single pass. onCreate copies the share fields
 * from the intent extras into a ShareData and makes sure Momo is registered through checkShareSDK.
 * It then calls ShareApi, whose listener shows a toast for each outcome, fills a tracker map and
 * finishes. A RuntimeException anywhere on the way shows a failure toast and closes the activity
 * at once.
 */
package com.taobao.taobao.momo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.log.TLog;
import com.ut.share.ShareApi;
import com.ut.share.ShareAppRegister;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.business.ShareContent;
import com.ut.share.data.ShareData;
import com.ut.share.executor.ExecutorFactory;
import com.ut.share.executor.MomoExecutor;
import com.ut.share.inter.ShareListener;

import java.util.HashMap;
import java.util.Map;

public class MomoShareActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		layout.setBackgroundDrawable(null);
		setContentView(layout);
		try {

			String businessID = getIntent().getStringExtra("com.ut.share.businessid");
			String title = getIntent().getStringExtra("com.ut.share.title");
			String text = getIntent().getStringExtra("com.ut.share.text");
			String link = getIntent().getStringExtra("com.ut.share.link");
			String imagePath = getIntent().getStringExtra("com.ut.share.imagepath");
			// Shortening stays on unless the caller passes false explicitly.
			boolean needShortenUrl = getIntent().getBooleanExtra("com.ut.share.needshortenurl",true);
			// Declared final so the listener below can copy it into ShareContent.shareScene.
			final String sourceType = getIntent().getStringExtra("com.ut.share.sourcetype");

			ShareData data = new ShareData();
			data.setBusinessId(businessID);
			data.setTitle(title);
			data.setText(text);
			data.setLink(link);
			data.setImagePath(imagePath);

			// With neither an image path nor a link, only text is left to send, so the type is set
			// to TEXT. A share with just a title and text takes this path. Otherwise ShareData
			// keeps its default type.
			if(TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(link)) {
				data.setType(ShareData.MessageType.TEXT);
			}
			checkShareSDK();

			ShareApi.getInstance().share(MomoShareActivity.this,
									   SharePlatform.Momo,
									   data,
									   needShortenUrl,
									   new ShareListener() {
										   @Override
										   public void onResponse(ShareResponse resp) {

											   // Each response gets a new map holding the platform
											   // name and, depending on the case, the result and
											   // the failure message.
											   Map trackerMap = new HashMap<String, String>();
											   trackerMap.put("platform", "momo");
											   switch (resp.errorCode) {
												   case ERR_SUCCESS:
													   Toast.makeText(MomoShareActivity.this, "分享成功", Toast.LENGTH_LONG).show();
													   trackerMap.put("ret", "success");
													   AppMonitor.Alarm.commitSuccess("share", "Share");
													   break;
												   case ERR_CANCEL:
													   Toast.makeText(MomoShareActivity.this, "取消分享", Toast.LENGTH_LONG).show();
													   trackerMap.put("ret", "cancel");
													   break;
												   case ERR_FAIL:
													   Toast.makeText(MomoShareActivity.this, "分享失败", Toast.LENGTH_LONG).show();
													   trackerMap.put("ret", "fail");
													   trackerMap.put("errorMessage", resp.errorMessage);
													   AppMonitor.Alarm.commitFail("share", "Share", "SHARE_FAILED_SINAWEIBO","分享失败");
													   break;
												   // ERR_START with no data returns before finish,
												   // which leaves the activity open for a later
												   // response. With data, it copies the share fields
												   // into a ShareContent and then finishes like the
												   // other cases.
												   case ERR_START:
													   if(resp.data == null) {
														   return;
													   }
													   ShareContent shareContent = new ShareContent();
													   shareContent.businessId = resp.data.getBusinessId();
													   shareContent.title = resp.data.getTitle();
													   shareContent.description = resp.data.getText();
													   shareContent.url = resp.data.getLink();
													   shareContent.imageUrl = resp.data.getImageUrl();
													   shareContent.shareScene = sourceType;
													   break;
											   }
											   // Reached for every code except ERR_START without
											   // data, including codes the switch does not list.
											   TLog.logi("MomoShareActivity", "onCreate.onResponse call finish");
											   MomoShareActivity.this.finish();
										   }
									   });
		} catch(RuntimeException e) {
			Toast.makeText(MomoShareActivity.this, "分享失败", Toast.LENGTH_LONG).show();
			TLog.logi("MomoShareActivity", "onCreate.Exception call finish");
			MomoShareActivity.this.finish();
		}
	}

	private void checkShareSDK() {
		// The Momo app id is registered and canShare is called only when there is no executor yet
		// or it holds no Momo client.
		MomoExecutor executor = (MomoExecutor) ExecutorFactory.getInstance().findExecutor(SharePlatform.Momo);
		if (executor == null || executor.getMomo() == null) {
			ShareAppRegister.registerMomo(ShareBizAdapter.getInstance().getShareChannel().getMomoAppid());
			ShareApi.getInstance().canShare(this, SharePlatform.Momo);
		}
	}
}
