/*
 * Renders a bottom drawer that slides up to show a web page, inline HTML or a JSON-described
 * dynamic layout, and slides down to close. render reads the state string: show and
 * showNeedInflate build the layout once, fill it from the payload through generateView, then open
 * the drawer, the second after a 200 ms delay; dismiss closes it. Link taps and JS prompts in the
 * web view become bubble events. When the close animation ends, the web view is destroyed and a
 * FINISH_DRAWER local broadcast is sent.
 */
package com.taobao.message.uibiz.chat.drawermenu.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuState;
import com.taobao.message.uibiz.chat.drawermenu.presenter.MPDrawerMenuPresenter;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.wangxin.inflater.dynamic.DynamicInflater;
import com.taobao.wangxin.inflater.dynamic.DynamicInflaterBuilder;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

public class MPDrawerMenuView extends BaseReactView<MPDrawerMenuState> implements View.OnClickListener, XBWVUCWebView.OnWebviewTitleReceivedListener {
    private static final String TAG = "MPDrawerMenuView";

    private Context context;
    private FrameLayout container;
    private RoundRectRelativeLayout contentContainer, menuContainer;
    private TextView menuTitle;

    /**
     * Set to null by destroyWebView; inflate creates a fresh one because destroyWebView also
     * clears inflated.
     */
    private XBWVUCWebView mWebView;
    private DynamicInflater dynamicInflater;
    private MPDrawerMenuPresenter mpDrawerMenuPresenter;
    private WVEventListener windvaneListener;
    /**
     * Becomes true only when the open slide finishes, and false again when the close slide ends.
     */
    private boolean isAnimationShown = false;
    /**
     * Guards inflate so that the layout is built once per open cycle; destroyWebView resets it.
     */
    private boolean inflated = false;
    /**
     * True from the start of the open slide until dismissMenu begins the close slide; it stops a
     * second show or dismiss from stacking another translation.
     */
    private boolean isShowing;

    public MPDrawerMenuView(MPDrawerMenuPresenter mpDrawerMenuPresenter) {
        this.mpDrawerMenuPresenter = mpDrawerMenuPresenter;
    }

    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup viewGroup) {
        this.context = runtimeContext.getContext();
        container = new FrameLayout(context);
        return container;
    }

    /**
     * Builds the drawer layout into the container; removeAllViews first drops any layout left from
     * an earlier cycle, so only one copy is ever attached.
     */
    private void inflate() {
        if (!inflated) {
            // Registered with the global WindVane event service and removed in destroyWebView; its
            // onEvent returns null for every event.
            windvaneListener = new WVEventListener() {
                @Override
                public WVEventResult onEvent(int i, WVEventContext wvEventContext, Object... objects) {
                    return null;
                }
            };
            WVEventService.getInstance().addEventListener(windvaneListener);
            container.removeAllViews();
            View layout = LayoutInflater.from(context).inflate(R.layout.mp_drawer_menu, container, false);

            contentContainer = (RoundRectRelativeLayout) layout.findViewById(R.id.mp_drawer_content_container);
            menuContainer = (RoundRectRelativeLayout) layout.findViewById(R.id.mp_drawer_menu_container);

            menuTitle = (TextView) layout.findViewById(R.id.mp_drawer_menu_title_center_tv);

            mWebView = (XBWVUCWebView) layout.findViewById(R.id.mp_drawer_content_webview);

            final View titleLeftIcon = layout.findViewById(R.id.mp_drawer_menu_title_left_iv);
            // The content container's hit rect is read once, here, and the touch listener below
            // compares each touch's layout coordinates against that stored rect.
            final Rect rect = new Rect();
            contentContainer.getHitRect(rect);
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Example: with a rect from (0,500) to (1080,1920), a touch at y=300 lies
                    // outside, so the drawer closes and the touch is consumed; a touch at y=800
                    // returns false and reaches the content.
                    if (!rect.contains(x, y)) {
                        dismissMenu();
                        return true;
                    }
                    return false;
                }
            });
            titleLeftIcon.setOnClickListener(this);

            mWebView.setWebviewTitleReceivedListener(this);
            mWebView.setWebViewClient(new CustomHybridWebViewClient(context));
            mWebView.setWebChromeClient(new CustomHybridWebChromeClient());

            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // With no cache and app cache off, each load fetches the content again instead of
            // reusing an earlier copy.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.getSettings().setAppCacheEnabled(false);

            // Activity results that XBWVUCWebView forwards are only logged here, as the request
            // code followed directly by the result code.
            mWebView.setOnActivityResult(new XBWVUCWebView.OnActivityResultCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    MessageLog.d(String.valueOf(requestCode) + String.valueOf(resultCode));
                }
            });

            // Clicks on the root layout go to onClick along with the left title icon.
            layout.setOnClickListener(this);
            container.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inflated = true;
        }
    }

    @Override
    protected void render(View rootView, @NonNull MPDrawerMenuState state) {
        // Checks by reflection for the WindVane UC web view class. In a debug build with the class
        // missing, a toast is shown and the state is ignored; a release build carries on
        // regardless.
        boolean result = false;
        try {
            Class.forName("android.taobao.windvane.extra.uc.WVUCWebView");
            result = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (!result && Env.isDebug()) {
            TBToast.makeText(context, "缺少windvane依赖 from MPDrawerMenuView").show();
            return;
        }
        // State strings other than show, showNeedInflate and dismiss are ignored.
        if ("show".equals(state.state)) {
            inflate();
            generateView(state.payload);
            showMenu();
        } else if ("showNeedInflate".equals(state.state)) {
            inflate();
            generateView(state.payload);
            // For showNeedInflate, the slide-in is posted to the UI handler 200 ms after the
            // content has been set up, instead of starting immediately.
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMenu();
                }
            }, 200);
        } else if ("dismiss".equals(state.state)) {
            dismissMenu();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the root view and the title's left icon close the drawer; clicks on any other view
        // do nothing.
        if (v.equals(getView())) {
            dismissMenu();
        } else if (v.getId() == R.id.mp_drawer_menu_title_left_iv) {
            dismissMenu();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Empty titles are skipped, so a page without a title keeps the header title set by
        // generateView.
        if (!TextUtils.isEmpty(title)) {
            menuTitle.setText(title);
        }
    }

    private class CustomHybridWebChromeClient extends WVUCWebChromeClient {

        @Override
        public boolean onJsPrompt(WebView webView, String url, String jsparam, String message, JsPromptResult result) {
            // Takes the JSON payload from the prompt URI's query parameter, or from params when
            // query is empty, URL-decodes it and parses it. Example: a payload decoding to an
            // object whose event field is sendCard dispatches a MPMEventDrawerSendDataAction
            // bubble event carrying the whole object under MPMParamDrawerSendData, and records a
            // count of 1 with the JSON text.
            if (!TextUtils.isEmpty(jsparam)) {
                Uri uri = Uri.parse(jsparam);
                String params = uri.getQueryParameter("query");
                if (TextUtils.isEmpty(params)) {
                    params = uri.getQueryParameter("params");
                }
                try {
                    JSONObject obj = JSON.parseObject(Uri.decode(params));
                    if (TextUtils.equals(obj.getString("event"), "sendCard")) {
                        BubbleEvent<Map<String, Object>> sendEvent = new BubbleEvent<>("MPMEventDrawerSendDataAction");
                        sendEvent.data = new HashMap<>(1);
                        sendEvent.data.put("MPMParamDrawerSendData", obj);
                        dispatch(sendEvent);
                        MsgMonitor.commitCount("wxMenu", "sendCard", obj.toJSONString(), 1d);
                    }
                    // Any payload that parses is confirmed and consumed here, whatever its event.
                    // A malformed or missing payload raises JSONException or NullPointerException;
                    // both are caught and fall through to the cancel below.
                    result.confirm();
                    return true;
                } catch (JSONException e) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "onJsPrompt: " + e);
                    }
                } catch (NullPointerException e) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "onJsPrompt: " + e);
                    }
                }
            }
            // Reached for an empty jsparam or a failed parse; the prompt is cancelled, and the
            // WindVane default handler still gets the call.
            result.cancel();
            return super.onJsPrompt(webView, url, jsparam, message, result);
        }
    }

    private class CustomHybridWebViewClient extends WVUCWebViewClient {
        CustomHybridWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final WebView.HitTestResult hitTestResult = view.getHitTestResult();
            int result = hitTestResult.getType();
            if (result == WebView.HitTestResult.SRC_ANCHOR_TYPE || result == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                String autologinurl = (url.startsWith("http://") || url.startsWith("https://")) ? ("wangx://h5/autologinopen?url=" + Uri.encode(url)) : url;
                dispatchActionEvent(autologinurl);
                return true;
            } else {
                if (result == WebView.HitTestResult.UNKNOWN_TYPE) {
                    dispatchActionEvent(url);
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Sets the title from EXTRA_TITLE, then parses EXTRA_CONTENT, where header.title replaces that
     * title and template.id picks the body: 20014 hides the web view and adds a view that
     * DynamicInflater builds from template.data, 20001 loads data.text as a URL, and 20002 renders
     * data.text as inline HTML. A missing key throws NullPointerException and bad JSON throws
     * JSONException; either is logged and stops processing partway.
     */
    private void generateView(Bundle data) {
        String title = data.getString("EXTRA_TITLE");
        menuTitle.setText(title);
        String content = data.getString("EXTRA_CONTENT");
        try {
            JSONObject jsonObject = JSON.parseObject(content);
            JSONObject header = jsonObject.getJSONObject("header");
            String defaultTitle = header.getString("title");
            menuTitle.setText(defaultTitle);

            JSONObject template = jsonObject.getJSONObject("template");
            // getLongValue yields 0 when id is absent, and 0 matches none of the branches below,
            // so the body is left as it was.
            long id = template.getLongValue("id");

            JSONObject dataJson = template.getJSONObject("data");

            if (id == 20014L) {
                mWebView.setVisibility(View.GONE);
                // The inflater is created on first use and then reused across calls.
                if (dynamicInflater == null) {
                    dynamicInflater = new DynamicInflaterBuilder(context)
                            .build();
                }
                if (dynamicInflater != null) {
                    View view = dynamicInflater.inflate(dataJson.toString());
                    // The built view is appended to menuContainer; this method removes nothing
                    // that was added to it earlier.
                    menuContainer.addView(view);
                }
            } else if (id == 20001L) {
                if (dataJson.containsKey("text")) {
                    String dataTxt = dataJson.getString("text");
                    mWebView.loadUrl(dataTxt);
                    mWebView.setVisibility(View.VISIBLE);
                }
            } else if (id == 20002L) {
                if (dataJson.containsKey("text")) {
                    String dataTxt = dataJson.getString("text");
                    mWebView.loadDataWithBaseURL(null, dataTxt, "text/html", "utf-8", null);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            MessageLog.e(TAG, "generateView:", e);
        } catch (NullPointerException e) {
            MessageLog.e(TAG, "generateView:", e);
        }
    }


    /**
     * 拉出抽屉
     */
    private void showMenu() {
        // Slides the content container up by 447 dp over 300 ms. isShowing is set before the
        // animation runs, so another show arriving mid-slide is ignored instead of moving the
        // container further.
        if (contentContainer != null && !isAnimationShown && !isShowing) {
            isShowing = true;
            contentContainer.animate()
                    .translationYBy(-DensityUtil.dip2px(context, 447))
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            MessageLog.i(TAG, "onAnimationStart");
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            contentContainer.postInvalidate();
                            isAnimationShown = true;
                            MessageLog.i(TAG, "onAnimationEnd");
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            // A cancelled open leaves isAnimationShown false while isShowing stays
                            // true.
                            isAnimationShown = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .start();
        }
    }

    /**
     * 收回抽屉
     */
    private void dismissMenu() {
        // Reverses showMenu with a 447 dp downward slide over 300 ms, and runs only while
        // isShowing. Cleanup waits for the end of the slide, so the web view stays alive while it
        // is still on screen.
        if (contentContainer != null && isShowing) {
            isShowing = false;
            contentContainer.animate()
                    .translationYBy(DensityUtil.dip2px(context, 447))
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            isAnimationShown = false;
                            destroyWebView();
                            Intent intent = new Intent("FINISH_DRAWER");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            // A cancelled close sets isAnimationShown back to true, and nothing is
                            // destroyed or broadcast.
                            isAnimationShown = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .start();
        }
    }

    /**
     * Clearing inflated makes the next show rebuild the layout and a new web view. The WindVane
     * listener is unregistered even when the web view is already null.
     */
    private void destroyWebView() {
        if (mWebView != null) {
            inflated = false;
            mWebView.setWebviewTitleReceivedListener(null);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        if (windvaneListener != null) {
            WVEventService.getInstance().removeEventListener(windvaneListener);
        }
    }

    /**
     * True from the start of the open slide until a close begins, not only once the drawer is
     * fully visible.
     */
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Wraps the URL under key MPMParamDrawerActionUrl in a MPMEventDrawerUrlActionClick bubble
     * event and dispatches it.
     */
    private void dispatchActionEvent(String actionUrl) {
        BubbleEvent<Map<String, Object>> event = new BubbleEvent<>("MPMEventDrawerUrlActionClick");
        event.data = new HashMap<>(1);
        event.data.put("MPMParamDrawerActionUrl", actionUrl);
        dispatch(event);
    }
}
