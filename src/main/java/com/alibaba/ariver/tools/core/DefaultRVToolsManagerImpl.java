/*
 * Central RVTools controller. install builds an RVToolsContext from the start param. In NETWORK
 * mode it first opens a blocking WebSocket connection and starts a RequestDispatcher thread with a
 * Heartbeat on it, then wires the JS bridge intercept helper and biz managers, then handshakes;
 * other modes only do that core wiring. bindApp registers extensions on the App, bindActivity
 * keeps a weak Activity used for toasts, and outbound operation messages go through the
 * dispatcher. uninstall undoes core first, then network if the start was network-based.
 */
package com.alibaba.ariver.tools.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.biz.RVToolsBizInitializer;
import com.alibaba.ariver.tools.connect.ConnectHelper;
import com.alibaba.ariver.tools.connect.ConnectInfoLoader;
import com.alibaba.ariver.tools.connect.MessageResponseHandler;
import com.alibaba.ariver.tools.connect.WebSocketConnectInfo;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.core.jsapiintercept.BridgeInterceptHelper;
import com.alibaba.ariver.tools.core.permission.Role;
import com.alibaba.ariver.tools.extension.RVToolsAppLifeCycleExtension;
import com.alibaba.ariver.tools.extension.RVToolsBlankScreenExtension;
import com.alibaba.ariver.tools.extension.RVToolsPageLifeCycleExtension;
import com.alibaba.ariver.tools.message.HandshakeMessage;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.ParsedInboundMessage;
import com.alibaba.ariver.tools.message.PooledMessage;
import com.alibaba.ariver.tools.utils.ThreadUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * RVTools核心类，负责管理RVToolsContext与各个业务类
 */
@Keep
public class DefaultRVToolsManagerImpl implements RVToolsManager {
    private static final String TAG = "RVTools_RVToolsManager";
    /**
     * Set only by bindApp; initCore, unInitCore, the getCurrentPage fallback and restartApp all
     * read it, so initCore attaches the bridge helper to null unless bindApp ran before install.
     */
    private App mApp;

    /**
     * The wrapper, dispatcher and heartbeat are created only by initNetWork in NETWORK mode and
     * stay null otherwise; the null checks in dispatchOperationMessage and unInitNetWork rely on
     * that.
     */
    private WebSocketWrapper mWebSocketWrapper;
    private RequestDispatcher mRequestDispatcher;
    private Heartbeat mHeartbeat;
    private RVToolsContext mRVToolsContext;

    /**
     * Once setPage has run, getCurrentPage reads only this weak reference, so a collected page
     * yields null instead of falling back to the app's active page.
     */
    private WeakReference<Page> mCurrentPage;

    private WeakReference<Activity> mAttachedActivity;
    /**
     * Main-looper handler that showToast posts to when it is called off the UI thread.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    private AppLifeCycleManager mAppLifeCycleManager;

    private BridgeInterceptHelper mRVToolsBridgeHelper;

    private RVToolsBizInitializer mMockTools;

    @Override
    public RVToolsManager install(RVToolsStartParam param) {
        RVLogger.d(TAG, "begin install");
        // Each install gets a fresh lifecycle manager and context; the start param is stored first
        // because getStartMode, getRole and getCurrentAppId read it back from the context.
        mAppLifeCycleManager = new AppLifeCycleManagerImpl();
        mRVToolsContext = new RVToolsContext();
        mRVToolsContext.setStartParam(param);

        RVToolsStartMode startMode = param.getStartMode();
        // Only NETWORK opens a connection; every other mode does just the core wiring.
        switch (startMode) {
            case NETWORK:
                // initNetWork throws a RuntimeException on an empty URL, an IOException or a
                // connection that is not open, which aborts install before initCore runs.
                initNetWork(param);
                initCore();

                // The handshake waits up to 3000 ms; a null response makes requestHandleShake
                // uninstall and throw.
                ParsedInboundMessage handshakeResponse = requestHandleShake(param);
                // The device id is kept only when the app id echoed in the handshake matches this
                // app's id ignoring case; e.g. "abc" and "ABC" match, so the session gets the
                // device id.
                if (param.getCurrentAppId().equalsIgnoreCase(handshakeResponse.getAppId())) {
                    mRVToolsContext.getSession().setDeviceId(handshakeResponse.getDeviceId());
                }
                break;
            default:
                initCore();
                break;
        }

        return this;
    }

    @Override
    public RVToolsManager bindApp(App app) {
        mApp = app;
        // The blank-screen and app lifecycle extensions are registered against App, the page
        // lifecycle extension against Page.
        mApp.getExtensionManager().getExtensionRegistry().register(RVToolsBlankScreenExtension.class, App.class);
        mApp.getExtensionManager().getExtensionRegistry().register(RVToolsPageLifeCycleExtension.class, Page.class);
        mApp.getExtensionManager().getExtensionRegistry().register(RVToolsAppLifeCycleExtension.class, App.class);
        return this;
    }

    @Override
    public RVToolsManager bindActivity(Activity activity) {
        this.mAttachedActivity = new WeakReference<>(activity);
        return this;
    }

    @Override
    public App getBindApp() {
        return mApp;
    }

    @Override
    public Activity getBindActivity() {
        // Requires bindActivity to have run, since mAttachedActivity is null until then; after
        // that it returns null once the activity is collected.
        return mAttachedActivity.get();
    }

    @Override
    public void uninstall() {
        RVLogger.d(TAG, "uninstall tools");
        // Teardown runs core first, then network; the first Throwable ends the sequence and is
        // only logged, so uninstall itself never throws.
        try {
            unInitCore();
            if (mRVToolsContext.isNetworkStart()) {
                unInitNetWork();
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "uninstall found error", e);
        }
    }

    @Override
    public void dispatchOperationMessage(PooledMessage message) {
        // With no dispatcher, as in non-network modes, the message is dropped without any log.
        if(mRequestDispatcher != null) {
            mRequestDispatcher.dispatchRequest(message);
        }
    }

    @Override
    public void dispatchOperationMessage(PooledMessage message, long delay) {
        if(mRequestDispatcher != null) {
            mRequestDispatcher.dispatchRequest(message, delay);
        }
    }

    @Override
    public RVToolsContext getContext() {
        return mRVToolsContext;
    }

    @Override
    public WebSocketWrapper getWebSocketWrapper() {
        return mWebSocketWrapper;
    }

    @Override
    public RVToolsStartMode getStartMode() {
        // These getters read the stored start param, so they need install to have run first.
        return mRVToolsContext.getStartParam().getStartMode();
    }

    @Override
    public Role getRole() {
        return mRVToolsContext.getStartParam().getRole();
    }

    @Override
    public String getCurrentAppId() {
        return mRVToolsContext.getStartParam().getCurrentAppId();
    }

    @Override
    @Nullable
    public Page getCurrentPage() {
        // Shares this object's lock with setPage, so the null check and the read see one
        // consistent reference.
        synchronized(this) {
            if(mCurrentPage != null) {
                return mCurrentPage.get();
            }
            // No page has ever been set, so use the bound app's active page; this needs mApp to be
            // bound.
            return mApp.getActivePage();
        }
    }

    @Override
    public String getCurrentPageUrl() {
        // When there is no page or its URI is empty, the result is a marker built from the app id,
        // e.g. app id "2021" with no page gives "2021_null_page"; otherwise it is whatever
        // UrlUtils.getHash returns for the page URI.
        String currentAppId = getCurrentAppId();
        Page currentPage = getCurrentPage();

        if(currentPage == null) {
            RVLogger.d(TAG, "null page");
            return currentAppId + "_null_page";
        }
        String currentPageUri = currentPage.getPageURI();

        if (TextUtils.isEmpty(currentPageUri)) {
            RVLogger.d(TAG, "empty page uri");
            return currentAppId + "_empty_page_uri";
        }
        return UrlUtils.getHash(currentPageUri);
    }

    @Override
    public void setPage(Page currentPage) {
        synchronized(this) {
            mCurrentPage = new WeakReference<>(currentPage);
        }
    }

    @Override
    public void restartApp() {
        // The restart command is ignored while RVTools.hasRun() is false; otherwise the bound app
        // restarts from the server with its own start params.
        if(!RVTools.hasRun()) {
            RVLogger.d(TAG, "init processing, ignore restart command");
            return;
        }

        if(mApp != null) {
            mApp.restartFromServer(mApp.getStartParams());
        }
    }

    @Override
    public AppLifeCycleManager getAppLifeCycleManager() {
        return mAppLifeCycleManager;
    }

    private void initCore() {
        // The bridge helper is attached to the current mApp, and the biz managers are set up;
        // unInitCore reverses both and assumes this ran first.
        mRVToolsBridgeHelper = new BridgeInterceptHelper();
        mRVToolsBridgeHelper.attach(mApp);

        mMockTools = new RVToolsBizInitializer();
        mMockTools.initManagers();
    }

    private void unInitCore() {
        mRVToolsBridgeHelper.detach(mApp);
        mMockTools.unInitManagers();
    }

    private void initNetWork(RVToolsStartParam param) {
        // An empty result, including the "" that requestWebSocketUrl returns on error, shows a
        // toast and aborts install.
        String webSocketUrl = requestWebSocketUrl(param);
        if (TextUtils.isEmpty(webSocketUrl)) {
            showToast("获取Websocket Server Url失败", Toast.LENGTH_LONG);
            throw new RuntimeException("webSocketUrl=null");
        }

        // 保存连接信息
        ConnectInfo connectInfo = new ConnectInfo();
        // The URL is saved in the context before connecting, so it is recorded even if the
        // connection later fails.
        connectInfo.setUrl(webSocketUrl);
        mRVToolsContext.setConnectInfo(connectInfo);

        mWebSocketWrapper = new WebSocketWrapper(param.getCurrentAppId());
        try {
            // connectSync blocks the calling thread; it can return without an open connection,
            // which the check below turns into a failure.
            mWebSocketWrapper.connectSync(webSocketUrl, null); // 同步阻塞
        } catch (IOException e) {
            showToast("连接服务端失败", Toast.LENGTH_LONG);
            RVLogger.e(TAG, e.getMessage(), e);
            throw new RuntimeException("connect web socket server failed");
        }

        if (!mWebSocketWrapper.isConnectionOpened()) {
            throw new RuntimeException("connect web socket server failed");
        }
        RVLogger.d(TAG, "connectSync finish");

        // The dispatcher must exist before the heartbeat, which schedules itself on the
        // dispatcher's thread; the first tick comes after one default interval.
        mRequestDispatcher = new RequestDispatcher(mWebSocketWrapper);

        mHeartbeat = new Heartbeat(mRequestDispatcher);
        mHeartbeat.startHeartbeat();

        // A persistent handler for HEARTBEAT replies only logs them; on timeout it stops the
        // heartbeat loop but leaves the socket connected.
        mWebSocketWrapper.registerResponseHandler(MessageType.HEARTBEAT, new MessageResponseHandler() {
            @Override
            public boolean isPersistent() {
                return true;
            }

            @Override
            public void onResponse(WebSocketWrapper wrapper, String message) {
                RVLogger.d(TAG, "receive ide heartbeat response: " + message);
            }

            @Override
            public void onTimeout() {
                if (mHeartbeat != null) {
                    RVLogger.d(TAG, "terminate heartbeat");
                    mHeartbeat.terminateHeartbeat();
                }
            }
        });
    }

    private void unInitNetWork() {
        // Disconnects first, then cancels pending heartbeats, then quits the dispatcher thread;
        // each step is skipped if install never created that object.
        if (mWebSocketWrapper != null) {
            mWebSocketWrapper.disconnect();
        }

        if (mHeartbeat != null) {
            mHeartbeat.terminateHeartbeat();
        }

        if (mRequestDispatcher != null) {
            mRequestDispatcher.quit();
        }

    }

    /**
     * websocket连接成功后需要握手
     *
     * @param param tinyapp start param
     * @return response message
     */
    private ParsedInboundMessage requestHandleShake(RVToolsStartParam param) {
        // Sends a handshake carrying this app id and waits synchronously for at most 3000 ms.
        ParsedInboundMessage handshakeResponse = ConnectHelper.requestHandshakeSync(mWebSocketWrapper, new HandshakeMessage(param.getCurrentAppId()), 3000L);

        if(handshakeResponse == null) {
            showToast("握手失败", Toast.LENGTH_LONG);
            // initCore has already run by now, so uninstall can undo core and network before the
            // exception propagates out of install.
            uninstall();
            throw new RuntimeException("handshakeResponse = null");
        }
        return handshakeResponse;
    }

    private String requestWebSocketUrl(RVToolsStartParam param) {
        // Only the URL lookup is guarded: a Throwable while reading it (for example a null server
        // object) is logged and turned into "".
        WebSocketConnectInfo connectInfo = ConnectInfoLoader.load(param.getTinyAppStartClientBundle().startParams);

        try {
            RVLogger.d(TAG, "request WebSocket Server Url begin");
            String url = connectInfo.getServer().getUrl();
            RVLogger.d(TAG, "request WebSocket Server Url finished, url= " + url);
            return url;
        } catch (Throwable e) {
            RVLogger.e(TAG, "init failed: ", e);
            return "";
        }
    }

    private void showToast(final String message, final int duration) {
        // The toast shows only while the bound activity is still reachable; the code runs inline
        // on the main thread and is otherwise posted to mUiHandler.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (null != mAttachedActivity.get()) {
                    Toast.makeText(mAttachedActivity.get(), message, duration).show();
                }
            }
        };

        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }
}
