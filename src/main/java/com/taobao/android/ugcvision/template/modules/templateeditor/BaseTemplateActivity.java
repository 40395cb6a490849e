/*
 * Runs a template editor page. onCreate builds a shared DataContext holding the "tid" extra, makes
 * the PreviewMgr over the preview container, then lets the subclass build its effect creator and
 * panels. It registers for EventCenter events and starts the config request. The effect creator
 * reports back through the export, preview and prepare callbacks below: preview time moves the
 * product overlay, and a successful export passes the video path and chosen goods to the next
 * taopai step. The lifecycle methods forward resume, pause and destroy to the creator and the
 * preview manager.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.custom.ConfirmCustomizer;
import com.taobao.android.ugcvision.template.custom.GoodCustomizer;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.BottomBarManager;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.PanelFactory;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.PreviewMgr;
import com.taobao.android.ugcvision.template.remote.MtopMtCoreserviceGetDataRequest;
import com.taobao.android.ugcvision.template.remote.MtopMtCoreserviceGetDataResponse;
import com.taobao.android.ugcvision.template.util.TemplateStaUtil;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.umipublish.framework.EventCenter;
import com.taobao.umipublish.framework.OnionParam;
import com.taobao.umipublish.util.UmiUTUtil;

import java.util.Collections;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Base of the template editor pages: the page's layout with the preview, the panels and their
 * bottom bar (made by the subclass in createLe/createPanels), the back and confirm buttons. Confirm
 * exports the video (a confirm customizer may hold it back) and hands the exported video with the
 * timeline goods on to the next step of the taopai flow.
 */
public abstract class BaseTemplateActivity extends BaseControllerActivity implements LiteEffectCreator.OnExportListener,
        LiteEffectCreator.OnPreviewListener, LiteEffectCreator.OnPrepareListener, EventCenter.IEventListener {

    /**
     * Must be set by createLe before onCreate returns, because export, onResume, onPause,
     * onDestroy and the export callbacks dereference it without a null check.
     */
    protected LiteEffectCreator mLiteEffectCreator;
    protected PreviewMgr mPreviewMgr;
    protected DataContext mDataContext;
    protected PanelFactory mPanelFactory;
    /**
     * May stay null: onReceiveEvent checks it, but onConfirm hands it to the confirm customizer as
     * it is.
     */
    protected BottomBarManager mBottomBarManager;
    /**
     * Set when an export starts and passed with the result to the export statistics, so they can
     * measure how long the export took.
     */
    private long mExportStartTime;

    protected abstract int getLayoutId();

    public abstract void createLe();

    public abstract void createPanels();

    protected abstract String getUtSPM();

    protected abstract String getUtPageName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below and before the subclass
        // hooks, which look up their own views in it.
        setContentView(getLayoutId());
        mDataContext = new DataContext();
        mDataContext.templateId = getIntent().getStringExtra("tid");
        // mDataContext is created first because the preview manager and the subclass hooks all
        // share this same instance.
        mPreviewMgr = new PreviewMgr(this, getWindow().getDecorView(), (FrameLayout) findViewById(R.id.preview_container), mDataContext);
        // createLe runs before createPanels, so the panels can use the effect creator once it
        // exists.
        createLe();
        createPanels();
        findViewById(R.id.btn_template_editor_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_template_editor_confirm).setOnClickListener(v -> onConfirm());
        EventCenter.getInstance().addEventListener(this);
        // Runs last and returns at once. The config arrives later, on success.
        requestConfig();
    }

    /**
     * Fetches the remote config into mDataContext.mConfigData. Errors are ignored, so the field
     * keeps whatever DataContext gave it, and anything reading it must cope with the request not
     * having finished or having failed.
     */
    private void requestConfig() {
        RemoteBusiness.build(new MtopMtCoreserviceGetDataRequest()).registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                // The type check guards the cast: any other response object leaves the config
                // unchanged.
                if (outDo instanceof MtopMtCoreserviceGetDataResponse) {
                    mDataContext.mConfigData = ((MtopMtCoreserviceGetDataResponse) outDo).getData();
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
            }
        }).startRequest(MtopMtCoreserviceGetDataResponse.class);
    }

    private void onConfirm() {
        // Confirm taps are recorded even when the customizer then holds back the export.
        TemplateStaUtil.EditorPage.onConfirm(mDataContext);
        ConfirmCustomizer customizer = mDataContext.getConfirmCustomizer();
        // A customizer that takes over the confirm gets export as one callback and a no-op as the
        // other, so only it decides whether the export runs.
        if (customizer != null && customizer.isCustomizeEditConfirm()) {
            customizer.handleEditConfirm(mBottomBarManager, this::export, () -> { });
        } else {
            export();
        }
    }

    private void export() {
        // Recorded right before the export starts, so onExportFinish measures only the export
        // itself.
        mExportStartTime = System.currentTimeMillis();
        mLiteEffectCreator.export(getSupportFragmentManager());
    }

    @Override
    public void onExportStart() {
    }

    @Override
    public void onExportSuccess(String videoPath) {
        // Records success with the creator's total duration and the start time stored by export().
        TemplateStaUtil.EditorPage.onExportFinish(true, mDataContext, mLiteEffectCreator.getTotalDuration(), mExportStartTime);
        Bundle bundle = new Bundle();
        bundle.putString("VIDEO_PATH", videoPath);
        GoodCustomizer goodCustomizer = mDataContext.getGoodCustomizer();
        // Goods chosen by a customizer take priority. Otherwise the selected goods are serialized
        // as JSON, and only when the list is non-empty, so the "videoSelectGoods" key is missing
        // when nothing was picked.
        if (goodCustomizer != null && goodCustomizer.isCustomizeGoodsList()) {
            goodCustomizer.putAllTimelineGoods(bundle);
        } else if (mDataContext.mVideoSelectGoods.getData() != null && !mDataContext.mVideoSelectGoods.getData().isEmpty()) {
            bundle.putString("videoSelectGoods", JSON.toJSONString(mDataContext.mVideoSelectGoods.getData()));
        }
        // Moves on in the taopai flow with the bundle. This page does not finish itself here.
        TPControllerInstance.getInstance(this).next(bundle);
    }

    @Override
    public void onExportProgressChanged(double progress) {
    }

    @Override
    public void onExportFailed() {
        // A failure is only recorded: the user stays on the editor and can confirm again.
        TemplateStaUtil.EditorPage.onExportFinish(false, mDataContext, mLiteEffectCreator.getTotalDuration(), mExportStartTime);
    }

    @Override
    public void onPreviewStart() {
    }

    @Override
    public void onPreviewTimeChanged(long time) {
        // Keeps the product overlay in step with the playback position reported by the effect
        // creator.
        mPreviewMgr.updateProduct(time);
    }

    @Override
    public void onPreviewProgressChanged(double progress) {
    }

    @Override
    public void onPreviewPause() {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onScriptAvailable() {
    }

    @Override
    public void onPrepareFailed() {
    }

    @Override
    public void onReceiveEvent(String eventContent, OnionParam onionParam) {
        if ("delete_product".equals(eventContent)) {
            mPreviewMgr.deleteProduct();
        } else if ("activeTab".equals(eventContent) && onionParam != null && mBottomBarManager != null) {
            // Expects the event's "tabKey" to hold an Integer tab key for the bottom bar.
            mBottomBarManager.active((Integer) onionParam.get("tabKey"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLiteEffectCreator.onResume();
        mPreviewMgr.onResume();
        // The page name and spm are reported again on each resume, so analytics keep attributing
        // this page after the user returns to it.
        UmiUTUtil.updatePageName(this, getUtPageName());
        UmiUTUtil.updatePageProperties(this, Collections.singletonMap("spm-cnt", getUtSPM()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLiteEffectCreator.onPause();
        mPreviewMgr.onPause();
    }

    @Override
    public void onBackPressed() {
        // Records the back action before the default handling finishes the page.
        TemplateStaUtil.EditorPage.onBack(mDataContext);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addEventListener in onCreate, so the shared EventCenter instance stops
        // calling into this activity after it is destroyed.
        EventCenter.getInstance().removeEventListener(this);
        mLiteEffectCreator.onDestroy();
        mPreviewMgr.onDestroy();
    }
}
