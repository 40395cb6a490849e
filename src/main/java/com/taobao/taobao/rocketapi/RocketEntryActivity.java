/*
 * Handles the results of sharing to the Flychat platform through the Rocket SDK. Each incoming
 * intent, whether at creation or through onNewIntent, first makes sure the platform is registered.
 * The intent is then passed to ShareCallbackHandler together with this activity as the event
 * handler. onResp turns the result code into a toast and a monitoring alarm, then finishes.
 */
package com.taobao.taobao.rocketapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.rocket.android.opensdk.IRocketAPIEventHandler;
import com.rocket.android.opensdk.message.BaseReq;
import com.rocket.android.opensdk.message.BaseResp;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.log.TLog;
import com.ut.share.ShareApi;
import com.ut.share.ShareAppRegister;
import com.ut.share.ShareCallbackHandler;
import com.ut.share.SharePlatform;
import com.ut.share.executor.ExecutorFactory;
import com.ut.share.executor.FlyChatExecutor;

public class RocketEntryActivity extends Activity implements IRocketAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        layout.setBackgroundResource(android.R.color.transparent);
        setContentView(layout);
        
        // Errors are only logged, so a malformed callback intent cannot crash the app.
        try {
	        Intent intent;
			intent = this.getIntent();
            
	        checkShareSDK();
	        ShareCallbackHandler.handleFlyChatResponse(intent, this);
        }catch (Throwable e) {
        	TLog.loge("RocketEntryActivity", "RocketEntryActivity onCreate exception:"+e);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent makes getIntent below return this new response instead of the
        // first one.
        setIntent(intent);
        
        try {
	        checkShareSDK();
	        ShareCallbackHandler.handleFlyChatResponse(this.getIntent(), this);
        }catch (Throwable e) {
        	TLog.logi("RocketEntryActivity", "RocketEntryActivity onNewIntent exception:"+e);
        }
    }
    
	private void checkShareSDK() {
		// Registers the share channel's Flychat app id and calls canShare only when there is no
		// executor yet or it holds no Flychat client.
		FlyChatExecutor executor = (FlyChatExecutor) ExecutorFactory.getInstance().findExecutor(SharePlatform.Flychat);
		if (executor == null || executor.getFlyChat() == null) {
			ShareAppRegister.registerFlyChat(ShareBizAdapter.getInstance().getShareChannel().getFeiliaoAppid());
			ShareApi.getInstance().canShare(this, SharePlatform.Flychat);
		}
	}
    
	/**
	 * Incoming requests are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// Stays empty for codes outside the four cases, such as -4, so no toast is shown, though
		// the activity still finishes.
		String text = "";
		// result codes: 0 success, -1 failed, -2 cancelled, -3 unknown error
		switch (resp.errorCode) {
		case -3:
			text = "未知错误";
			AppMonitor.Alarm.commitFail("share", "Share", "SHARE_ERR_FEILIAO", "未知错误");
			break;
		case -2:
			text = "分享取消";
			AppMonitor.Alarm.commitFail("share", "Share", "SHARE_CANCEL_FEILIAO", "分享取消");
			break;
		case -1:
			text = "分享失败";
			AppMonitor.Alarm.commitFail("share", "Share", "SHARE_FAILED_FEILIAO", "分享失败");
			break;
		case 0:
			text = "分享成功";
			AppMonitor.Alarm.commitSuccess("share", "Share", "SHARE_SUC_FEILIAO");
			break;

		}

		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
		// Closes the activity after every response, whatever its code.
		this.finish();
	}

}
