package com.taobao.taopai.business;

import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.module.upload.MUPManager;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.share.model.ShareVideoInfoBuilder;
import com.taobao.taopai.tracking.session.PublishTracker;

/**
 * The merge page (ReturnType's "edit" and "publish" page; the share page hands its session and
 * share info on to it): it merges the session's project into one video, then publishes or uploads
 * it as MUPManager.parse picks for this page from the params. On completion the session finishes
 * with the upload info, on an error with the error; params that pick no work finish it as it is.
 */
public class TPMergeVideoActivity extends BaseActivity implements MUPManager.SyncPublishListener {

    private MUPManager mupManager;

    private TextView tipView;

    private TextView progressView;

    @Override
    protected void init() {
        setContentView(R.layout.taopai_activity_merge_video);
        tipView = findViewById(R.id.taopai_merge_tip);
        progressView = findViewById(R.id.taopai_merge_progress);

        mupManager = MUPManager.parse(mTaopaiParams, TPMergeVideoActivity.class, getApplicationContext(),
                new PublishTracker(session));
        if (mupManager == null) {
            finishSession(new SessionResult.SessionResultBuilder().putParams(mTaopaiParams).putSession(session).getBundle());
            return;
        }
        ShareVideoInfo info = (ShareVideoInfo) getIntent().getSerializableExtra("tp_share_info");
        if (info == null) {
            info = new ShareVideoInfoBuilder().applyParams(mTaopaiParams).getVideoInfo();
        }
        mupManager.setData(mTaopaiParams, info, session.getProject());
        mupManager.setSessionBootstrap((SessionBootstrap) bootstrap);
        mupManager.setSessionClient((SessionClient) session);
        mupManager.setSyncPublishListener(this);
        mupManager.start();
    }

    @Override
    protected void onDestroy() {
        if (mupManager != null) {
            mupManager.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(MUPManager.TYPE type) {
        tipView.setText(R.string.taopai_share_mup_upload);
        progressView.setText("0");
    }

    @Override
    public void onProgress(MUPManager.TYPE type, int progress) {
        progressView.setText(progress + "");
    }

    @Override
    public void onComplete(MUPManager.TYPE type, ShareVideoInfo info) {
        progressView.setVisibility(View.GONE);
        tipView.setText(R.string.taopai_share_mup_upload_success);
        finishSession(new SessionResult.SessionResultBuilder().putParams(mTaopaiParams).putSession(session)
                .putShareInfo(info).getBundle());
    }

    @Override
    public void onError() {
        mupManager.cancel();
        progressView.setVisibility(View.GONE);
        tipView.setText(R.string.taopai_share_mup_upload_error);
        finishSession(new SessionResult.SessionResultBuilder().putParams(mTaopaiParams).putSession(session)
                .putMessage("publish error").getBundle());
    }
}
