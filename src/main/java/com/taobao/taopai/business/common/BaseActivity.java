/*
 * Common base for the capture and publish activities: it reads launch parameters, builds a
 * session, ties it to the activity lifecycle and decides how a page finishes or moves on. onCreate
 * loads TaopaiParams from a serialized extra or the launch URI, and creates the session and its
 * tracking Mission before the parent onCreate. It then checks support and parameters before the
 * init hook. goNext either returns a result, uploads then returns, or hands over to
 * goToNormalNext. Both upload paths end by building a SessionResult bundle and finishing unless
 * the router has a route for it.
 */
package com.taobao.taopai.business.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.upload.UploadClient;
import com.taobao.taopai.business.module.upload.UploadObservables;
import com.taobao.taopai.business.session.SessionComponents;
import com.taobao.taopai.business.session.SessionFactory;
import com.taobao.taopai.business.session.SessionFactory2;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.share.model.ShareVideoInfoBuilder;
import com.taobao.taopai.business.ut.TrackerKeys;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.business.util.DeviceSupportUtil;
import com.taobao.taopai.business.util.ParamsUtil2;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.logging.Logger;
import com.taobao.taopai.tracking.Mission;
import com.taobao.taopai.tracking.MissionListener;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends ShareBaseActivity {
    private static final String TAG = "taopai-" + "BaseActivity";

    protected Context mContext;

    public TaopaiParams mTaopaiParams;

    protected SessionComponents bootstrap;

    protected Session session;

    /**
     * Monitor created from the session in onCreate and exposed through getTixelMission.
     */
    protected Mission mTixelMission;

    private UploadClient uploadClient;

    /**
     * Set by goNext before finishing; finishPage(true) writes a result only when this is true.
     */
    protected boolean returnValid;

    public Mission getTixelMission() {
        return mTixelMission;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();

        // Params are loaded first because the session factory below is built from them; they may
        // still be null here, which is handled after the parent onCreate.
        initTaopaiParams(intent);
        uploadClient = new UploadClient(this);
        // The session and its Mission exist before beforeSuperCreate and super.onCreate run, so
        // subclass pre-create setup can already use them.
        bootstrap = SessionFactory2.createSession(this, savedInstanceState);
        bootstrap.setFactory(new SessionFactory(mTaopaiParams));
        session = bootstrap.createSession();
        this.mTixelMission = bootstrap.createMonitor(session);
        beforeSuperCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Reached, for example, when the intent has neither a serialized extra nor data, or when
        // the device check on the URI path failed.
        if (mTaopaiParams == null) {
            ToastUtil.showToast(this, getString(R.string.taopai_not_support_phone));
            finish();
            return;
        }

        // Setup stops here without finishing the page.
        if (!supported) {
            return;
        }

        // The customizer sees the params before fixReturnPage adjusts them and before
        // isParamsAvailable checks the intent.
        CustomizerManager.getInstance().updateParams(mTaopaiParams);
        mTaopaiParams.fixReturnPage();

        // Invalid params close the page through finishPage(false), which sets no result.
        if (!isParamsAvailable(intent)) {
            ToastUtil.showToast(this, "参数异常！");
            finishPage(false);
            return;
        }

        // Each query parameter of the entry URI becomes a session extra; for a repeated key
        // Uri.getQueryParameter gives only its first value.
        if (!TextUtils.isEmpty(mTaopaiParams.uri)) {
            Uri uri = Uri.parse(mTaopaiParams.uri);
            Map<String, String> queryParameter = new HashMap<>();
            for(String key: uri.getQueryParameterNames()){
                queryParameter.put(key,uri.getQueryParameter(key));
            }
            session.setExtras(queryParameter);
        }
        setTheme(mTaopaiParams.theme);
        init();
        jsCallback = new JsCallback() {
            @Override
            public void call() {
                goNext();
            }
        };
    }

    private void initTaopaiParams(Intent intent) {
        // The URI branch runs only when no serialized params exist: it checks device support
        // first, which may swap in an error layout, and leaves params null when unsupported. The
        // extra branch marks the page supported without a device check, even when the extra itself
        // is null.
        if ((intent.getSerializableExtra("taopai_enter_param") == null) && (intent.getData() != null)) {
            if (!taoPaiSupported()) {
                return;
            }
            mTaopaiParams = TaopaiParams.from(intent.getData());
            ParamsUtil2.normalize(mTaopaiParams);
        } else {
            mTaopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
            ParamsUtil2.normalize(mTaopaiParams);
            supported = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled here only when the router is releasable or killed. An OK result with
        // data for ACTIVITY_RESUT_FORWRAD_RQ_CODE or 2001 is passed to this activity's own caller
        // and the activity finishes, so results chain back through each page.
        if (RouterHolder.canRelease() || RouterHolder.getRouter(this).isKilled()) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if ((requestCode == ACTIVITY_RESUT_FORWRAD_RQ_CODE || requestCode == 2001)
                && data != null) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session state follows the lifecycle: prepare on start, activate on resume, deactivate on
        // pause and close on destroy, each skipped when there is no session.
        if (session != null) {
            session.activate();
        }
    }

    @Override
    protected void onPause() {
        // Deactivation runs before the parent onPause, the reverse of onResume's order.
        if (session != null) {
            session.deactivate();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (session != null) {
            session.prepare();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (session != null) {
            session.close();
        }
    }

    @Deprecated
    protected void init() {
    }

    protected final boolean isReturnPage() {
        // False when params are missing; otherwise TaopaiParams decides whether this activity is
        // the page that returns the result.
        if (mTaopaiParams == null) {
            return false;
        }
        return mTaopaiParams.isReturnPage(this);
    }

    protected final boolean isReturnPage(Activity activity) {
        if (mTaopaiParams == null) {
            return false;
        }
        return mTaopaiParams.isReturnPage(activity);
    }

    protected UploadClient getUploadClient() {
        return uploadClient;
    }

    protected void startActivityWithTPParam(Intent intent) {
        // Uses ACTIVITY_RESUT_FORWRAD_RQ_CODE so onActivityResult passes the child's result
        // further up.
        startActivityWithTPParam(intent, ACTIVITY_RESUT_FORWRAD_RQ_CODE);
    }

    protected void startActivityWithTPParam(Intent intent, int requestCode) {
        // The params travel under the same extra key that initTaopaiParams reads, so the started
        // page takes the serialized-params branch.
        intent.putExtra("taopai_enter_param", mTaopaiParams);
        startActivityForResult(intent, requestCode);
    }

    protected void finishSession(Bundle bundle) {
        // Passes the intent to SessionResult.checkResult with the tracker, sets it as an OK
        // result, then calls the parent finish directly, so a finish override in a subclass is not
        // run.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        SessionResult.checkResult(intent, TrackerKeys.TRACKER);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    protected final void finishPage() {
        finishPage(false);
    }

    protected void finishPage(boolean isSync) {
        // A result is set only when isSync, isReturnPage and returnValid all hold; in every other
        // case the activity finishes without setting one here. A null createResult bundle still
        // gives an OK result with an empty intent.
        if (isSync && isReturnPage() && returnValid) {
            Bundle bundle = createResult();
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            SessionResult.checkResult(intent, TrackerKeys.TRACKER);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    public boolean goNext() {
        // Return page without sync upload finishes now with the result; return page with sync
        // upload starts the upload, whose callbacks finish the session unless the router has a
        // route; any other page defers to goToNormalNext. The return value is isReturnPage
        // evaluated again after the branch.
        if (isReturnPage() && !mTaopaiParams.syncUpload) {
            returnValid = true;
            finishPage(true);
        } else if (isReturnPage() && mTaopaiParams.syncUpload) {
            returnValid = true;
            syncUpload();
        } else {
            goToNormalNext();
        }
        return isReturnPage();
    }

    protected boolean taoPaiSupported() {
        // checkSupport returns 0 for a supported device. Any other flag shows the share-result
        // layout with a message chosen for flag 1, 2 or 3 (3 only inside one specific host
        // package), falling back to taopai_recorder_open_fail.
        int flag = DeviceSupportUtil.checkSupport();
        supported = 0 == flag;
        if (!supported) {
            setContentView(R.layout.taopai_activity_share_result);
            initToolbar(R.id.toolbar_taopai_share_result, R.id.toolbar_taopai_share_result_title, "视频录制");
            View shareOpenResultConfirm = findViewById(R.id.btn_taopai_share_result_confirm_share_result);
            shareOpenResultConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button only closes the page; a tap while already finishing is
                    // ignored.
                    if (isFinishing()) {
                        return;
                    }
                    finish();
                }
            });
            String failMessage = "";
            if (1 == flag) {//api level 检测
                failMessage = getResources().getString(R.string.taopai_qn_recorder_low_sdk);
            } else if (2 == flag) {
                failMessage = getResources().getString(R.string.taopai_qn_recorder_not_support_phone);
            } else if (3 == flag && TextUtils.equals(getApplication().getPackageName(), "com.taobao.qianniu")){
                failMessage = getResources().getString(R.string.taopai_qn_recorder_update_qn);
            } else {
                failMessage = getResources().getString(R.string.taopai_recorder_open_fail);
            }
            ((TextView) findViewById(R.id.taopai_share_result_review_tip)).setText(failMessage);
        }
        // Tracked whether or not the device passed the check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            TPUTUtil.trackUnsupportedSystem(Build.VERSION.SDK_INT);
        }
        return supported;
    }

    /**
     * Hook for pages that are not return pages; does nothing by default.
     */
    protected void goToNormalNext() {
    }

    /**
     * Result bundle for finishPage(true); the default null gives an OK result with no extras.
     */
    protected Bundle createResult() {
        return null;
    }

    /**
     * Subclasses check the launch intent here; returning false closes the page from onCreate.
     */
    public boolean isParamsAvailable(Intent intent) {
        return true;
    }

    protected void syncUpload() {
        // Default upload info uses the same text, built from bizType, for title and content, with
        // no cover upload and no listener.
        String content = "from sync_publish,bizType=" + mTaopaiParams.bizType;
        syncUpload(new ShareVideoInfoBuilder().applyParams(mTaopaiParams).setTitle(content).setContent(content).getVideoInfo());
    }

    protected void syncUpload(ShareVideoInfo model) {
        syncUpload(model, false);
    }

    protected void syncUpload(ShareVideoInfo model, boolean needUploadCover) {
        syncUpload(model, needUploadCover, null);
    }

    protected void syncUpload(ShareVideoInfo shareInfo, boolean needUploadCover, MissionListener listener) {
        // Mutates the passed info so the upload step knows whether to send the cover.
        shareInfo.uploadCover = needUploadCover;
        // With syncPublish the upload goes through UploadClient and PublishObserver. Otherwise a
        // progress indicator is shown, the upload observable reports each stage to the optional
        // listener with progress ticks ignored, and the final result goes to onSyncUploadResponse.
        if (mTaopaiParams.syncPublish) {
            uploadClient.uploadAsync(shareInfo, listener).subscribe(new PublishObserver(this));
        } else {
            showProgress();
            UploadObservables.createVideoUploadObservable(shareInfo, new UploadObservables.UploadListener() {
                @Override
                public void onVideoStart() {
                    if (listener == null)
                        return;
                    listener.onVideoUploadStart(shareInfo.mLocalVideoPath);
                }

                @Override
                public void onVideoProgress(int progress) {
                }

                @Override
                public void onVideoUploaded(String remoteVideoPath, String videoId) {
                    if (listener == null)
                        return;
                    listener.onVideoUploaded(shareInfo.mLocalVideoPath, videoId, remoteVideoPath);
                }

                @Override
                public void onVideoError(Throwable error) {
                    if (listener == null)
                        return;
                    listener.onVideoUploadError(error);
                }

                @Override
                public void onCoverStart() {
                    if (listener == null)
                        return;
                    listener.onImageUploadStart(shareInfo.mLocalVideoCoverPath);
                }

                @Override
                public void onCoverProgress(int progress) {
                }

                @Override
                public void onCoverUploaded(String remoteVideoCoverPath) {
                    if (listener == null)
                        return;
                    listener.onImageUploaded(shareInfo.mLocalVideoCoverPath, remoteVideoCoverPath);
                }

                @Override
                public void onCoverError2(Throwable error) {
                    if (listener == null)
                        return;
                    listener.onImageUploadError(error);
                }
            }).subscribe((info, throwable) -> onSyncUploadResponse(info, throwable));
        }
    }

    private void onSyncUploadResponse(ShareVideoInfo info, Throwable error) {
        // Takes either the info or the error, puts both into the bundle, and finishes the session
        // with it only when the router has no route for that bundle.
        dismissProgress();
        Bundle bundle = new SessionResult.SessionResultBuilder().putParams(mTaopaiParams).putSession
            (session).putShareInfo(info).putError(error).getBundle();
        if (!RouterHolder.getRouter(this).hasRoute(bundle)) {
            finishSession(bundle);
        }
    }

    /**
     * Handles the UploadClient result. On success and on error, a special bizScene finishes the
     * session at once; otherwise the session finishes only when the router has no route for the
     * bundle, and this code does not finish the activity when a route exists.
     */
    public class PublishObserver implements SingleObserver<ShareVideoInfo> {

        Activity activity;

        PublishObserver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(ShareVideoInfo shareVideoInfo) {
            handleShareInfo(shareVideoInfo);
        }

        @Override
        public void onError(Throwable e) {
            // The throwable itself is not put into the bundle; only the fixed message "publish
            // error" is.
            Bundle bundle = new SessionResult.SessionResultBuilder().putParams(mTaopaiParams).putSession(session)
                    .putMessage("publish error").getBundle();
            if (!TextUtils.isEmpty(mTaopaiParams.bizScene) && BeautyValueConverter.isSpecialScene(mTaopaiParams.bizScene)) { //特殊场景直接finish
                finishSession(bundle);
            } else if (!RouterHolder.getRouter(activity).hasRoute(bundle)){
                finishSession(bundle);
            }
        }

        public void handleShareInfo(ShareVideoInfo shareVideoInfo) {
            Bundle bundle = new SessionResult.SessionResultBuilder().putParams(mTaopaiParams).putSession(session)
                    .putShareInfo(shareVideoInfo).getBundle();
            if (!TextUtils.isEmpty(mTaopaiParams.bizScene) && BeautyValueConverter.isSpecialScene(mTaopaiParams.bizScene)) { //特殊场景直接finish
                finishSession(bundle);
            } else if (!RouterHolder.getRouter(activity).hasRoute(bundle)){
                finishSession(bundle);
            }
        }
    }

    /**
     * Runs inside onCreate after the session and Mission exist but before the parent onCreate.
     */
    protected void beforeSuperCreate(Bundle savedInstanceState) {
    }

    public static final int ACTIVITY_RESUT_FORWRAD_RQ_CODE = 110;//result需要再向上携带
}
