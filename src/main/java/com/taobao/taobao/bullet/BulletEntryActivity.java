/*
 * Runs a Bullet share from a transparent activity with no title bar. onCreate and onNewIntent both
 * make sure the Bullet platform is registered through checkShareSDK. They then pass the ShareData
 * parcelled in the intent to ShareApi. The listener only acts on an outright failure. A finished
 * or cancelled share comes back through onActivityResult, which reports the outcome with a toast
 * and a monitoring alarm and then closes the activity.
 */
package com.taobao.taobao.bullet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.statistic.TBS;
import com.taobao.tao.log.TLog;
import com.ut.share.ShareApi;
import com.ut.share.ShareAppRegister;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.executor.BulletExecutor;
import com.ut.share.executor.ExecutorFactory;
import com.ut.share.inter.ShareListener;

public class BulletEntryActivity extends Activity {
	/**
	 * Intent extra key under which callers parcel the ShareData to send.
	 */
	public static final String SHARE_DATA = "SHARE_DATA";

    /**
     * Request code checked in onActivityResult. A result with any other code gets no toast or
     * alarm but still closes the activity.
     */
    public static final int REQ_CODE = 1901;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        layout.setBackgroundResource(android.R.color.transparent);
        setContentView(layout);
        
		// Any Throwable from registration or sharing is only logged, so a broken SDK setup cannot
		// crash the app. The activity stays open in that case.
		try {
			checkShareSDK();
			shareToBullet(getIntent());
		}catch (Throwable e) {
			TLog.loge("BulletEntryActivity", "BulletEntryActivity onCreate exception:"+e);
		}
    }
    
    private void shareToBullet(Intent intent) {
        
        // A null intent leaves data null, and that null is still passed to ShareApi.
        ShareData data = null;
        if(intent!= null) {
            data = intent.getParcelableExtra(SHARE_DATA);
        }
        
        ShareApi.getInstance().share(this, SharePlatform.Bullet, data, true, new ShareListener() {
            @Override
            public void onResponse(ShareResponse resp) {
            	
            	TLog.logi("BulletEntryActivity", "onResponse resp.errorCode："+resp.errorCode);
                // Only ERR_FAIL finishes the activity here. Cancel and success keep it alive so
                // the later onActivityResult can report the result and close it.
                switch (resp.errorCode) {
                case ERR_CANCEL:
                    break;
                case ERR_FAIL:
                    Toast.makeText(BulletEntryActivity.this, "分享失败", Toast.LENGTH_LONG).show();
                    AppMonitor.Alarm.commitFail("share", "Share", "SHARE_FAILED_BULLET", "分享失败");
                    BulletEntryActivity.this.finish();
                    break;
                case ERR_SUCCESS:
                    break;
                default:
                    break;
                }
            }
        });
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent below read the new share data, not the data
        // the activity was first started with.
        setIntent(intent);
        
		try {
			checkShareSDK();
			shareToBullet(getIntent());
		}catch (Throwable e) {
			TLog.logi("BulletEntryActivity", "BulletEntryActivity onNewIntent exception:"+e);
		}
    }
    
	private void checkShareSDK() {
		// The cast assumes the factory returns a BulletExecutor for this platform. If there is no
		// executor, or it holds no Bullet client, the share channel's app id is registered and
		// canShare is called to set the platform up before sharing.
		BulletExecutor executor = (BulletExecutor) ExecutorFactory.getInstance().findExecutor(SharePlatform.Bullet);
		if (executor == null || executor.getBullet() == null) {
			ShareAppRegister.registerBullet(ShareBizAdapter.getInstance().getShareChannel().getBulletAppId());
			ShareApi.getInstance().canShare(this, SharePlatform.Bullet);
		}
	}

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE) {
            // Starts as the cancel message. RESULT_OK and unknown codes overwrite it, so every
            // result with this request code shows a toast.
            String text = "分享取消";
            switch (resultCode) {
            case RESULT_OK:
            	TBShareContent shareContent = TBShareContentContainer.getInstance().getContent();
	        	if (shareContent != null) {
	        		// Records event 5002 with the business id, user id and URL of the current
	        		// share content. It is skipped when the container holds no content.
	        		TBS.Ext.commitEvent(5002, shareContent.businessId, "zidan", ShareBizAdapter.getInstance().getLogin().getUserId(), shareContent.url);
	        	}
				AppMonitor.Alarm.commitSuccess("share", "Share", "SHARE_SUC_BULLET");
                text = "分享成功"; 
                break;
            case RESULT_CANCELED:
                AppMonitor.Alarm.commitFail("share", "Share", "SHARE_CANCEL_BULLET", "分享取消");
                break;
            default:
                AppMonitor.Alarm.commitFail("share", "Share", "SHARE_ERR_BULLET", "未知错误");
                text = "未知错误";
                break;
            }
            if (!TextUtils.isEmpty(text)) {
                Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            }
        }
        // Runs for every request code, so any returned result closes this pass-through activity.
        this.finish();
    }
}
