/*
 * Drives the chat page for a bound Activity: it turns the launch intent into a page bundle, builds
 * a DynamicContainer and renders layered components from a page configuration. onBindPage must run
 * first, since the other methods read the activity, page and hook it sets. onReady builds a fresh
 * container, parses the current intent asynchronously and renders only the newest result, tracked
 * by mParseCount, which onNewIntent raises; a parse failure is reported to the link monitor and
 * closes the activity. contextMap is shared with the parser and carries the trace id from onCreate
 * to the error path.
 */
package com.taobao.message.chat.page.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.page.AbsChatActivityHook;
import com.taobao.message.chat.api.page.IChatActivityHook;
import com.taobao.message.chat.api.page.IPageTemplate;
import com.taobao.message.chat.page.base.IPage;
import com.taobao.message.chat.page.chat.chatparser.ChatIntentParser;
import com.taobao.message.chat.page.chat.chatparser.ParserResult;
import com.taobao.message.chat.track.ChatUT;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.container.tool.util.SizeUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.service.rx.service.RxIllegalStateException;
import com.taobao.message.uikit.util.ActivityUtil;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.taobao.message.push.LinkMonitor;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatPageTemplate implements IPageTemplate, INeedDynamicContainer{
    private static final String TAG = "ChatActivity";
    /**
     * Replaced on each onReady and null before the first, which is why key, result and permission
     * forwarding check it.
     */
    private DynamicContainer mContainer;
    private Activity mActivity;
    private IPage mPage;
    private IChatActivityHook mHook;
    /**
     * Subscription to the most recent parse; disposing it in onDestroy stops a late result from
     * rendering into a destroyed activity.
     */
    private Disposable mDisposable;
    private ChatUT mChatUT;
    /**
     * Handed to ChatIntentParser; linkTrace puts linkTraceId here and parseError reads linkTraceId
     * and datasourceType.
     */
    private Map<String, Object> contextMap;
    /**
     * Starts at 1 for the launch intent; onNewIntent adds one and each parse result subtracts one,
     * so only a result that brings it to 0 renders. Example: a new intent arrives before the first
     * parse ends, giving 2; the first result drops it to 1 and is skipped, the next drops it to 0
     * and renders.
     */
    private AtomicInteger mParseCount = new AtomicInteger(1);
    /**
     * False until the first onResume; after that each resume counts as re-entering the page.
     */
    private boolean isRendered = false;

    public ChatPageTemplate(){
        contextMap =  new ConcurrentHashMap<>();
    }

    @Override
    public void onBindPage(Activity instance) {
        mPage = (IPage) instance;
        mActivity = instance;
        mChatUT = new ChatUT(instance);
        // Anonymous subclass with no overrides, so AbsChatActivityHook's own behaviour applies;
        // after binding mHook is not null.
        mHook = new AbsChatActivityHook(mActivity){

        };
    }

    @Override
    public void onNewIntent(Intent intent){
        // setIntent makes getIntent return the new intent, which the next parse of the activity
        // reads.
        mActivity.setIntent(intent);
        mParseCount.incrementAndGet();
        if (null != mHook) {
            mHook.onCreate();
        }
        // Only flags the page; the new intent is rendered once a parse runs and its result brings
        // mParseCount to 0.
        mPage.setNeedRefresh(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        if (null != mHook) {
            mHook.onCreate();
        }
        // The trace is started before any parse so that parseError can report against its id.
        linkTrace();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onResume() {
        if (null != mHook) {
            mHook.onResume();
        }
        // The first resume only sets the flag; each later one records an enter-page event for the
        // return.
        if(isRendered){
            //enter twice event
            mChatUT.enterPage();
        }else{
            isRendered = true;
        }
        // Logs milliseconds elapsed since MessageMonitor.startTime.
        MessageLog.e("messageUILoad", " ChatActivity onResume : " + (System.currentTimeMillis() - MessageMonitor.startTime));
    }

    @Override
    public void onReady() {
        // The previous container is destroyed before a new one replaces it, so its components get
        // their destroy call.
        if (null != mContainer) {
            mContainer.onDestroy();
        }
        mContainer = new DynamicContainer(mActivity, mPage.getIdentifier());
        if (null != mHook) {
            // The hook may register components in the new factory before the intent is parsed.
            mHook.preloadComponentsBeforeParse(mContainer.getComponentFactory());
        }
        mDisposable = new ChatIntentParser(mPage.getIdentifier(), contextMap).parse(mActivity).subscribe(new Consumer<ParserResult>() {
            @Override
            public void accept(ParserResult parserResult) throws Exception {
                int count = mParseCount.decrementAndGet();
                // only the result of the latest intent is rendered
                if (0 != count) {
                    MessageLog.e(TAG, "newIntentInterval");
                    return;
                }
                long startTime = SystemClock.elapsedRealtime();
                render(parserResult.result);
                MessageLog.e("messageUILoad", "render time cost:" + (SystemClock.elapsedRealtime() - startTime));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                parseError(throwable);
            }
        });
    }

    /**
     * Picks the message and code to report: a login error stored on the account wins (shown in a
     * toast, source "im_bc"); otherwise an RxIllegalStateException supplies its own message, code
     * and contextMap datasourceType; anything else uses the stack trace with code "-1". Then it
     * reports to LinkMonitor under linkTraceId and finishes the activity.
     */
    private void parseError(final Throwable throwable){
        String message = null;
        String errorCode = "-1";
        String dataSourceType = "";
        IAccount account = AccountContainer.getInstance().getAccount(mPage.getIdentifier());
        if (contextMap == null) {
            contextMap = new ConcurrentHashMap<String, Object>();
        }
        if(account != null && account.getExtMap().containsKey("loginErrorCode")){
            message = (String) account.getExtMap().get("loginErrorMsg");
            errorCode = (String) account.getExtMap().get("loginErrorCode");
            MessageLog.e(TAG, " ChatIntentParser error " + message);
            Toast.makeText(Env.getApplication(), message, Toast.LENGTH_LONG).show();
            dataSourceType = "im_bc";
        } else {
            if (throwable instanceof RxIllegalStateException) {
                RxIllegalStateException temp = (RxIllegalStateException) throwable;
                message = temp.getErrorMsg();
                errorCode = temp.getErrorCode();
                dataSourceType = (String) contextMap.get("datasourceType");
            } else {
                message = Log.getStackTraceString(throwable);
            }
            // Release builds show a fixed "failed to open chat window" message; debug builds show
            // the detail.
            if (!Env.isDebug()) {
                Toast.makeText(Env.getApplication(), "聊天窗口打开失败", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Env.getApplication(), "ChatParserError: " + message, Toast.LENGTH_LONG).show();
            }
        }
        // If linkTrace stored no id, the trace id passed here is null.
        LinkMonitor.getInstance(mPage.getIdentifier()).reportError((String) contextMap.get("linkTraceId"), new MonitorErrorInfo(message, errorCode, "chat_parser", dataSourceType, null));
        MessageLog.e(TAG, Log.getStackTraceString(throwable));
        mActivity.finish();
    }

    /**
     * Builds the screen from a parsed bundle; a null bundle throws in debug builds and finishes
     * the activity in release builds.
     */
    private void render(Bundle bundle) {
        if (null == bundle) {
            if (Env.isDebug()) {
                throw new IllegalArgumentException("ChatActivity bundle is null!!!");
            } else {
                mActivity.finish();
                return;
            }
        }
        // Parsed values reach the container and hook-injected components before the view is
        // attached.
        if (null != mHook) {
            mContainer.setInitParams(bundle);
            mHook.injectComponentsAfterParse(mContainer.getComponentFactory(), bundle);
        }
        // Immersive mode is turned off for a bizType that PageConfigManager reports as an official
        // service, and on otherwise.
        boolean statusBarTint = !PageConfigManager.isServiceOfficial(bundle.getInt("bizType"));
        mContainer.enableImmersive(statusBarTint);

        mActivity.setContentView(mContainer.getView());
        String bizConfigCode = bundle.getString("bizConfigCode");
        PageConfigInfo pageConfigInfo = null;
        // A forceConfig JSON in the bundle takes priority over the lookup by bizConfigCode and
        // bizType; it is removed from the activity intent so a later parse of that intent does not
        // apply it again.
        if(bundle.containsKey("forceConfig")){
            String forceConfigJson = bundle.getString("forceConfig");
            pageConfigInfo = JSON.parseObject(forceConfigJson,PageConfigInfo.class);
            //clear forceConfig
            mActivity.getIntent().removeExtra("forceConfig");
        }
        if (null == pageConfigInfo) {
            pageConfigInfo = PageConfigManager.get(bizConfigCode, bundle.getInt("bizType"));
        }
        // Without a configuration there is nothing to render, so the activity closes.
        if (null == pageConfigInfo) {
            MessageLog.e("pageConfigInfo is null !!! emmm... is impossible = =.");
            mActivity.finish();
        } else {
            // Order: hook beforeRender, tracking setup, layer rendering, then hook afterRender.
            if (null != mHook) {
                mHook.beforeRender(mContainer, pageConfigInfo);
            }
            mChatUT.beforeRender(mContainer, pageConfigInfo);
            mContainer.render(pageConfigInfo.layers);
            if (null != mHook) {
                mHook.afterRender();
            }
        }
    }

    @Override
    public void onPause() {
        if (null != mHook) {
            mHook.onPause();
        }
        // Pairs with the enter-page events recorded in onResume.
        UTWrapper.leavePage(mActivity);
    }

    @Override
    public void onStop(){
        if(null != mHook){
            mHook.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if(null != mHook){
            mHook.onDestroy();
        }
        if (null != mDisposable) {
            mDisposable.dispose();
        }
        IStableProbeProvider provider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
        if(provider != null){
            provider.clearDiagnosisLog();
        }
        // Closes the imMsgLoad trace started in linkTrace, along with imMsgReceive.
        LinkMonitor.getInstance(mPage.getIdentifier()).finishTraces(Arrays.asList(new String[]{"imMsgLoad", "imMsgReceive"}));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back to the home page when this is the only activity in the task
        if (keyCode == KeyEvent.KEYCODE_BACK && ActivityUtil.getActivityNumInCurTask(mActivity) == 1) {
            Nav.a(mActivity).b("http://m.taobao.com/index.htm");
            return true;
        }
        if (null != mContainer) {
            return mContainer.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-reads screen metrics after a change such as rotation, so later size calculations use
        // the new values.
        SizeUtil.initScreenConfig();
        DisplayUtil.initScreenConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(null != mContainer) {
            mContainer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(null != mContainer) {
            mContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public OpenContext getDynamicContainer() {
        // Null until onReady has run.
        return mContainer;
    }

    /**
     * Starts an imMsgLoad trace timed from uptime and stores its id only when the id is non-empty.
     */
    private void linkTrace() {
        String linkTraceId = LinkMonitor.getInstance(mPage.getIdentifier()).startTrace("imMsgLoad", null, new CountInfo(SystemClock.uptimeMillis(), "performance"));
        if (!TextUtils.isEmpty(linkTraceId)) {
            contextMap.put("linkTraceId", linkTraceId);
        }
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    public boolean isOnCreateOnLoad() {
        return false;
    }

}
