/*
 * Hosts a publish page whose UI is a TNode template, guarding against a second running instance
 * with a static flag. onCreate reads the launch URI into UmiUrlService, registers global TNode
 * modules, then either requests render data or, when dis_render is "1", renders from URL
 * parameters alone, while optionally opening the recording page at once. Recording results
 * (request code 210) and MediaData changes both end in notifyRootNode, which sends "onDataChange"
 * to the template's root node and, when the publish service is bound, starts an async publish. A
 * result that arrives before layout completes is kept as one pending task and run from
 * onLayoutCompleted. onDestroy releases the service binding, the static flag, the extension
 * manager, the URL service and the MediaData observer, except on an instance that closed itself as
 * a duplicate.
 */
package com.taobao.umipublish.tnode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;
import com.taobao.umipublish.R;
import com.taobao.umipublish.ayscpublish.UmiPublishService;
import com.taobao.umipublish.ayscpublish.monitor.UmiPublishMonitor;
import com.taobao.umipublish.biz.service.UmiUrlService;
import com.taobao.umipublish.data.request.DefaultUmiRequest;
import com.taobao.umipublish.data.request.IUmiRequestCallback;
import com.taobao.umipublish.extension.IRecordExtension;
import com.taobao.umipublish.extension.ITNodeExtension;
import com.taobao.umipublish.extension.IUmiPublishPageExtension;
import com.taobao.umipublish.extension.UmiExtensionManager;
import com.taobao.umipublish.extension.UmiTNodeTPModule;
import com.taobao.umipublish.framework.ChangeInfo;
import com.taobao.umipublish.framework.Observer;
import com.taobao.umipublish.tnode.module.MediaData;
import com.taobao.umipublish.tnode.module.UmiPublisherModule;
import com.taobao.umipublish.tnode.module.UmiTNodeAppCompatModule;
import com.taobao.umipublish.tnode.module.UmiTNodeNavModule;
import com.taobao.umipublish.tnode.ui.UmiPublishLoadingDialog;
import com.taobao.umipublish.util.JsonUtil;
import com.taobao.umipublish.util.ObjectUtil;
import com.taobao.umipublish.util.OnionSharedMemory;
import com.taobao.umipublish.util.UmiMonitor;
import com.taobao.umipublish.util.UmiOrange;
import com.taobao.umipublish.util.UmiScreenUtil;
import com.taobao.umipublish.util.UmiUTUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * RenderCallback lets the TNodeView report layout success or failure back here; LoadingUI is the
 * loading-dialog contract that showLoading and hideLoading implement at the end of the class.
 */
public class UmiTNodePublishActivity extends AppCompatActivity implements TNodeView.RenderCallback,
    UmiTNodeAppCompatModule.LoadingUI {
    /**
     * When the launch URI path equals either of these values, the page opens the recording page
     * right away instead of waiting for the user.
     */
    public static final String PATH_RECORD = "/umi/record.html";
    public static final String PATH_RECORD_TNODE = "/umi/tnoderecord.html";

    private static final int COLOR_ACTIONBAR = Color.parseColor("#FAFAFA");

    /**
     * Shared by every instance: set true by the first onCreate that gets through and reset only in
     * that instance's onDestroy, so any instance created in between closes itself at once.
     */
    private static volatile boolean sIsRunning = false;

    /**
     * Marks an instance that finished itself in onCreate; its onDestroy must skip cleanup, or it
     * would clear sIsRunning and the shared services still used by the running instance.
     */
    private boolean mIsDuplicate = false;

    private TNodeView mTNodeView;
    private String mDSL; // 卡片tnode模板地址

    // 是否会立刻跳转录制页
    private boolean mIsRecordImmediately = false;
    /**
     * Set only when recording opens immediately; cleared by the first result that carries extras,
     * so only an empty result to that first launch closes the page.
     */
    private boolean mFinishWhenRecordResultNull = false;
    /**
     * Holds the raw response only after a render request whose result.success is true.
     */
    private org.json.JSONObject mRenderData = null;

    /**
     * At most one deferred task: a second recording result that comes before layout overwrites the
     * first.
     */
    private Runnable mPendingTaskAfterLayout;
    private boolean mRenderCompleted = false;

    /**
     * Placeholder shown from initViews until the template lays out or fails.
     */
    private FrameLayout mOutlineView;
    private View mErrorView;

    /**
     * Created on first showLoading and reused for later calls.
     */
    private UmiPublishLoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check comes after super.onCreate because an activity that returns from onCreate
        // without calling super makes the platform throw.
        if (sIsRunning) {
            mIsDuplicate = true;
            finish();
            return;
        } else {
            sIsRunning = true;
        }
        setContentView(R.layout.activity_umi_tnode_publish);

        // 清空renderData
        mRenderData = null;

        // 解析url参数
        parseUri();

        // Extensions must exist before initViews and registTNodeModule look up services in them;
        // parseUri has already filled UmiUrlService, which initViews reads for the navbar flag and
        // performRender reads for its parameters.
        UmiExtensionManager.init(this);
        initViews();
        registTNodeModule();

        IUmiPublishPageExtension umiLifecycle = UmiExtensionManager.getService(IUmiPublishPageExtension.class);
        if (umiLifecycle != null) {
            umiLifecycle.onPageStart();
        }
        // The render starts even when recording opens at once, so the template lays out behind the
        // recording page and a result arriving first is deferred until layout ends.
        performRender();
        recordImmediatelyIfNeed();

        // Registered here and removed in onDestroy; changes that come before the TNodeView exists
        // are dropped by notifyRootNode's guard.
        MediaData.sMediaData.addObserver(mMediaDataObserver);

        UmiUTUtil.customEventTrack("Page_UmiPublish", "UmiPublishStart", UmiUrlService.getInstance().getUrlParams());

        // 异步合成视频时绑定发布服务
        isAsyncMergeVideo = UmiUrlService.getInstance().isAsyncMergeVideo();
        // The service is bound only in async-merge mode, and onDestroy unbinds under the same flag
        // so the bind and unbind stay paired.
        if (isAsyncMergeVideo) {
            Intent intent = new Intent(this, UmiPublishService.class);
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }

        UmiPublishMonitor.getInstance().initBizInfo();

    }

    private boolean isAsyncMergeVideo;

    /**
     * Set by the service connection callbacks; notifyRootNode starts an async publish only while
     * it is true.
     */
    private boolean isServiceBound = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is kept on only while this page is in the foreground in async-merge mode;
        // onPause clears the flag again.
        if (isAsyncMergeVideo) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The engine is absent until renderPage has run, for example while the render request is
        // still pending or after it failed.
        if (mTNodeView != null && mTNodeView.getEngine() != null) {
            mTNodeView.getEngine().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isAsyncMergeVideo) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (mTNodeView != null && mTNodeView.getEngine() != null) {
            mTNodeView.getEngine().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsDuplicate) {
            return;
        }
        if (isAsyncMergeVideo) {
            unbindService(mServiceConnection);
            isServiceBound = false;
        }
        sIsRunning = false;
        if (mTNodeView != null && mTNodeView.getEngine() != null) {
            mTNodeView.getEngine().onDestroy();
        }
        IUmiPublishPageExtension umiLifecycle = UmiExtensionManager.getService(IUmiPublishPageExtension.class);
        if (umiLifecycle != null) {
            umiLifecycle.onPageEnd();
        }
        // Shared memory, extensions and URL state are cleared only after the engine is destroyed,
        // so template code cannot read them after they are gone.
        OnionSharedMemory.clear();
        UmiExtensionManager.clear();
        UmiUrlService.getInstance().destroy();

        MediaData.sMediaData.removeObserver(mMediaDataObserver);
    }

    /**
     * 解析url的参数，确定tnode模板地址以及是否立刻跳转录制页
     */
    private void parseUri() {
        Intent intent = getIntent();
        // Without a data URI, UmiUrlService is never initialised, mDSL stays null and the page
        // never records immediately.
        if (intent == null || intent.getData() == null) {
            return;
        }

        Uri uri = intent.getData();
        UmiUrlService.getInstance().init(this, uri);
        String dsl = UmiUrlService.getInstance().getUrlParam("tnodeUrl");
        String path = uri.getPath();
        // For example, a URI path of "/umi/record.html" or "/umi/tnoderecord.html" sets the flag,
        // and any other path such as "/umi/publish.html" leaves it false.
        mIsRecordImmediately = TextUtils.equals(path, PATH_RECORD)
            || TextUtils.equals(path, PATH_RECORD_TNODE);
        // 优先使用url中的dsl地址，否则取配置
        mDSL = !TextUtils.isEmpty(dsl) ? dsl : UmiOrange.getTNodeDSL(UmiUrlService.getInstance().getPublishBizCode());
        // 发布会话ID，已存在则沿用，否则使用UUID生成唯一的id
        preparePublishSession(UmiUrlService.getInstance());
    }

    /**
     * An existing umi_pub_session is kept; otherwise a random UUID is written back into the URL
     * params, so the render request and tracking events that read getUrlParams later all carry the
     * same session.
     */
    private void preparePublishSession(UmiUrlService urlService) {
        String session = urlService.getUrlParam("umi_pub_session");
        if (!TextUtils.isEmpty(session)) {
            return;
        }

        session = UUID.randomUUID().toString();
        urlService.updateUrlParams("umi_pub_session", session);
    }

    private void initViews() {
        mOutlineView = findViewById(R.id.umi_publish_loading_view);
        IUmiPublishPageExtension pageExtension = UmiExtensionManager.getService(IUmiPublishPageExtension.class);
        if (pageExtension != null) {
            // The retry callback hides the error view and runs performRender again; it reads the
            // mErrorView field, which is assigned by the time the user can press retry.
            mErrorView = pageExtension.getErrorView(this,
                () -> {
                    mErrorView.setVisibility(View.GONE);
                    performRender();
                },
                null);
            if (mErrorView != null) {
                FrameLayout.LayoutParams errorViewLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                errorViewLp.gravity = Gravity.CENTER;
                FrameLayout content = findViewById(R.id.umi_activity_root_view);
                // The error view is added centered over the root and stays hidden until
                // onLayoutError shows it.
                content.addView(mErrorView, errorViewLp);
                mErrorView.setVisibility(View.GONE);
            }
        }
        initStatueBar();
        initActionBar("发布");
        showOutline();
    }

    private void initStatueBar() {
        // Dark status-bar icons are needed because the status bar is painted the light action-bar
        // color on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int uiFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiFlags);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(COLOR_ACTIONBAR);
        }
    }

    /**
     * The bar is hidden only when umi_navbar_hidden is exactly "true" in the URL params.
     */
    private void hideActionBarIfNeed() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null
            && UmiUrlService.getInstance().containsKeyValue("umi_navbar_hidden", "true")) {
            actionBar.hide();
        }
    }

    /**
     * This undoes hideActionBarIfNeed under the same condition, so on a render error the action
     * bar and its up button appear again.
     */
    private void showActionBarIfNeed() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null
            && UmiUrlService.getInstance().containsKeyValue("umi_navbar_hidden", "true")) {
            actionBar.show();
        }
    }

    private void recordImmediatelyIfNeed() {
        if (!mIsRecordImmediately) {
            return;
        }

        // The flag is set before navigating so an empty result closes the page; 210 is the request
        // code matched in onActivityResult, and the full launch URI string is passed on.
        mFinishWhenRecordResultNull = true;
        UmiUrlService.getInstance().navToTaopai(getIntent() != null ? getIntent().getDataString() : null,
            210);
    }

    /**
     * 默认renderRequest，url参数dis_render为1时不请求直接渲染
     */
    private void performRender() {
        DefaultUmiRequest umiRequest = new DefaultUmiRequest();
        UmiUrlService urlService = UmiUrlService.getInstance();
        // The URL params become the render request body and, in both branches, the url_params part
        // of the template root data.
        org.json.JSONObject renderParams = JsonUtil.covertMap2Json(urlService.getUrlParams());
        // With dis_render "1" no request is made: renderPage gets null initData, so the root data
        // holds only url_params.
        if ("1".equals(urlService.getUrlParam("dis_render"))) {
            renderPage(null, JSON.parseObject(renderParams.toString()));
            return;
        }

        umiRequest.renderRequest(
            UmiOrange.getRenderApi(),
            UmiOrange.getRenderApiVersion(),
            urlService.getPublishBizCode(),
            urlService.getUrlParam("umi_content_id", ""),
            renderParams,
            new IUmiRequestCallback() {
                @Override
                public void onSuccess(org.json.JSONObject jsonObject) {
                    // A missing response or missing result object goes through onFail with code
                    // and message "emptyData".
                    if (jsonObject == null || jsonObject.optJSONObject("result") == null) {
                        onFail("emptyData", "emptyData");
                        return;
                    }

                    org.json.JSONObject result = jsonObject.optJSONObject("result");
                    // optBoolean returns false when success is absent, so a result without that
                    // field also counts as a failure, reported with the server's errorCode and
                    // errorMsg.
                    if (!result.optBoolean("success")) {
                        String errorMsg = result.optString("errorMsg");
                        String errorCode = result.optString("errorCode");
                        onFail(errorCode, errorMsg);
                        return;
                    }
                    mRenderData = jsonObject;
                    // Both JSON objects are passed through their string form to convert from
                    // org.json to fastjson, the type the TNode root data uses.
                    renderPage(JSON.parseObject(jsonObject.toString()), JSON.parseObject(renderParams.toString()));
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    // A request failure reuses onLayoutError to show the error view, so it records
                    // TNodeRenderFailed as well as the DataServiceRenderFailed event below.
                    UmiTNodePublishActivity.this.onLayoutError();
                    Map<String, String> utMap = new HashMap<>(UmiUrlService.getInstance().getUrlParams());
                    utMap.put("error_msg", errorMsg);
                    UmiUTUtil.customEventTrack("Page_UmiPublish", "DataServiceRenderFailed", utMap);
                    UmiMonitor.monitorRenderError(errorCode, errorMsg);
                }
            });
    }

    /**
     * view init -- actionbar
     */
    public void initActionBar(String pageTitle) {
        ActionBar actionBar = getSupportActionBar();
        // The title color span covers the whole text, from 0 to its length.
        if (actionBar != null) {
            // 设置actionBar左上角图标是否显示
            actionBar.setDisplayHomeAsUpEnabled(true);
            // 设置actionBar标题
            // 创建一个Spannable对象
            Spannable spannableTitle = new SpannableString(pageTitle);
            //通过ForegroundColorSpan将指定文字设置顏色
            spannableTitle.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.cl_umi_publish_action_bar_color)),
                0, spannableTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            actionBar.setTitle(spannableTitle);
            actionBar.setBackgroundDrawable(new ColorDrawable(COLOR_ACTIONBAR));
        }
        // Runs after the bar is set up, so a bar hidden by the URL flag keeps its title and
        // background when showActionBarIfNeed shows it again.
        hideActionBarIfNeed();
    }

    /**
     * 注册umi组件
     */
    private void registTNodeModule() {
        // The engine must be initialised before any module registration below.
        TNodeEngine.initialize(this);
        // $开头表示全局组件，所有TNode树都可以使用
        TNodeEngine.registerGlobalModule("$umipublisher", UmiPublisherModule.class);

        // UmiTNodeNavModule: 导航
        TNodeEngine.registerGlobalModule("$UmiNav", UmiTNodeNavModule.class);

        // UmiTNodeAppCompatModule: APPcompat
        TNodeEngine.registerGlobalModule("$UmiAppcompat", UmiTNodeAppCompatModule.class);

        TNodeEngine.registerGlobalModule("UmiTNodeTPModule", UmiTNodeTPModule.class);

        // 可配置的
        ITNodeExtension tnodeRegister = UmiExtensionManager.getService(ITNodeExtension.class);
        // The extension, when present, registers extra modules after the built-in ones.
        if (tnodeRegister != null) {
            tnodeRegister.registerTNodeModule();
        }
    }

    /**
     * The root data takes the form {"data": render response, "url_params": URL params}, with
     * "data" left out when initData is null.
     */
    private void renderPage(JSONObject initData, JSONObject urlParams) {
        // 将请求服务器获取的 JSON 作为 TNodeView 的启动参数
        JSONObject rootData = new JSONObject();
        if (initData != null) {
            rootData.put("data", initData);
        }

        rootData.put("url_params", urlParams);

        // 将加载好的页面模板用 TNodeView.create() 方法解析渲染
        mTNodeView = TNodeView.create(this, mDSL, "./umi_publish_page.json", rootData, null, this);
        // 将创建好的 TNodeView 添加到指定容器上
        ViewGroup fl_tnode_container = findViewById(R.id.fl_tnode_container);
        fl_tnode_container.addView(mTNodeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Layout is given the screen width and the height left after system bars; completion or
        // failure comes back through onLayoutCompleted or onLayoutError.
        mTNodeView.layout(UmiScreenUtil.getScreenWidth(this), getContentHeight());
    }

    /**
     * 获取除去状态栏、actionbar和导航栏高度后剩余的高度
     */
    private int getContentHeight() {
        // For example, a real height of 2340 with a status bar of 80, an action bar of 144 and a
        // hidden navigation bar gives 2340 - 80 - 144 - 0 = 2116.
        int phoneScreenHeight = UmiScreenUtil.getRealScreenHeight(this);
        int statusbarHeight = UmiScreenUtil.getStatusBarHeight(this);
        int actionbarHeight = UmiScreenUtil.getActionbarHeight(this);
        int navigationBarHeight = UmiScreenUtil.isNavigationBarShown(this) ?
            UmiScreenUtil.getNavigationBarHeight(this) : 0;

        return phoneScreenHeight - statusbarHeight - actionbarHeight - navigationBarHeight;
    }

    private void hideOutline() {
        mOutlineView.setVisibility(View.GONE);
    }


    private void showOutline() {
        mOutlineView.setVisibility(View.VISIBLE);
    }

    /**
     * tnode布局完成后执行等待中的任务，例如把录制返回的数据以"onDataChange"发给根节点
     */
    @Override
    public void onLayoutCompleted(TNode tNode) {
        // tnode解析UI完成
        hideOutline();
        // Once this is true, onActivityResult delivers results directly instead of deferring them;
        // the pending task runs once and is cleared.
        mRenderCompleted = true;
        if (mPendingTaskAfterLayout != null) {
            mPendingTaskAfterLayout.run();
            mPendingTaskAfterLayout = null;
        }
    }

    @Override
    public void onLayoutError() {
        // The error view appears only if the page extension supplied one; otherwise only the
        // outline is removed.
        hideOutline();
        showActionBarIfNeed();
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
        UmiUTUtil.customEventTrack("Page_UmiPublish", "TNodeRenderFailed", UmiUrlService.getInstance().getUrlParams());
        // defaultIfNull keeps a missing template address out of this message; the next line
        // concatenates mDSL directly.
        UmiMonitor.monitorRenderError("tnode_layout_error", "tnode加载失败：" + ObjectUtil.defaultIfNull(mDSL, ""));
        UmiPublishMonitor.getInstance().publishTNodeRenderFail("tnode_layout_error:"+mDSL);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 210, used when opening the recording page, is handled; other results
        // are ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        // 210: 跳转录制页时使用的requestCode
        if (requestCode == 210) {
            // 立刻跳转录制的情况下，没有返回结果则关闭当前页面
            if (mFinishWhenRecordResultNull) {
                // During immediate recording, a result without extras closes the page; the first
                // result with extras clears the flag so later empty results do not.
                if (data == null || data.getExtras() == null) {
                    finish();
                    return;
                } else {
                    mFinishWhenRecordResultNull = false;
                }
            }

            // Before layout completes the root node may not exist yet, so the notification is
            // stored and run from onLayoutCompleted.
            if (mRenderCompleted) {
                notifyRootNode(data);
            } else {
                mPendingTaskAfterLayout = () ->
                    notifyRootNode(data);
            }
        }
    }


    /**
     * 点击本地左上角返回的监听
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the up button and the back key go through the same confirmation, and the activity
        // closes only when it is confirmed.
        showCheckBackDialog();
        return super.onOptionsItemSelected(item);
    }

    /**
     * 物理返回键
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key alone never closes the page.
        showCheckBackDialog();
    }

    /**
     * 向用户显示确认取消dialog
     */
    private void showCheckBackDialog() {
        // 兼容弹窗
        IUmiPublishPageExtension umiLifecycle = UmiExtensionManager.getService(IUmiPublishPageExtension.class);
        // An extension dialog is preferred; the local AlertDialog is used only when there is no
        // extension or it returns no dialog.
        if (umiLifecycle != null) {
            Dialog exitDialog = umiLifecycle.compatExitDialog(this, () -> {
                finish();
            }, null);
            if (exitDialog != null) {
                exitDialog.show();
                return;
            }
        }

        // 兼容弹窗，走本地
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alertDialog.setTitle(R.string.str_umi_publish_cancel_query);
        alertDialog.setPositiveButton(R.string.str_umi_publish_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // The negative button has no listener, so it only dismisses the dialog and the page stays
        // open.
        alertDialog.setNegativeButton(R.string.str_umi_publish_cancel, null);
        alertDialog.setCancelable(true);

        alertDialog.create().show();
    }

    /**
     * 收到结果后通知前端
     */
    public void notifyRootNode(Intent data) {
        // A result without extras is ignored; with no record extension registered, nothing is sent
        // to the template.
        if (data == null || data.getExtras() == null) {
            return;
        }

        // 组装数据丢给前端
        IRecordExtension recordService = UmiExtensionManager.getService(IRecordExtension.class);
        if (recordService != null) {
            JSONObject result = recordService.parseIntentResultToJson(data,
                UmiUrlService.getInstance().getUrlParams());
            notifyRootNode(result);
        }
    }

    public void notifyRootNode(JSONObject data) {
        // Before renderPage, or without data, the call is dropped rather than queued.
        if (mTNodeView == null || mTNodeView.getEngine() == null || data == null) {
            return;
        }
        TNodeEngine engine = mTNodeView.getEngine();
        TNode rootNode = engine.getRoot();
        // The data reaches the template as an "onDataChange" message on its root node.
        engine.sendMessage(0, rootNode, "onDataChange", null, data, null);

        // An async publish starts only while the service is bound; the media metadata below is
        // updated in either case.
        if (isServiceBound && mPublishService != null) {
            mPublishService.startAsyncPublic(engine, data);
        }
        UmiPublishMonitor.getInstance().updateMediaMeta(data);
    }

    /**
     * service記錄邏輯
     */
    private UmiPublishService mPublishService;

    /**
     * Connection callbacks set isServiceBound, which notifyRootNode checks before calling
     * mPublishService.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to the publish service, cast the IBinder and get the service instance
            UmiPublishService.UmiBinder binder = (UmiPublishService.UmiBinder) service;
            mPublishService = binder.getService();
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // mPublishService keeps its last value, but the cleared flag stops notifyRootNode from
            // using it.
            isServiceBound = false;

        }
    };

    /**
     * 监听 MediaData里面的数据变化
     */
    private Observer<JSONObject> mMediaDataObserver = new Observer<JSONObject>() {
        @Override
        public void onChanged(ChangeInfo<JSONObject> changeInfo) {
            // Each MediaData change is forwarded to the template the same way as a recording
            // result.
            notifyRootNode(changeInfo.data);
        }
    };

    /**
     * 对外实现TNodeModule的UI的loading交互逻辑
     */
    @Override
    public void showLoading(String message, boolean blocking) {
        // Any dialog already showing is dismissed first so the shared dialog can be shown again
        // with new settings; blocking makes it non-cancelable, and an empty message falls back to
        // the default text.
        hideLoading();
        if (mLoadingDialog == null) {
            mLoadingDialog = new UmiPublishLoadingDialog();
        }
        mLoadingDialog.setCancelable(!blocking);
        mLoadingDialog.setMessage(TextUtils.isEmpty(message) ? "加载中..." : message);
        mLoadingDialog.show(getSupportFragmentManager(), "umi_loading_dialog");
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even after the activity state has
            // been saved.
            mLoadingDialog.dismissAllowingStateLoss();
        }
    }
}
