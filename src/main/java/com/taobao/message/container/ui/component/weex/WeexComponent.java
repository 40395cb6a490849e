/*
 * Hosts a Weex page inside a message-container component. On mount or new props, start merges the
 * props into a WeexVO and gets a pre-initialised or new WXSDKInstance. It registers a render
 * listener that adds the rendered view to mRoot and bubbles render events, then renders by URL,
 * from a ZCache template or from a cached remote template. Page lifecycle changes are forwarded to
 * the instance, and NotifyEvents passed to fireEvent reach the page as global events through
 * mPipe. URLs listed in a config-driven static blacklist are never loaded, and every render call
 * ends in renderImpl on the main thread.
 */
package com.taobao.message.container.ui.component.weex;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.taobao.windvane.packageapp.WVPackageAppRuntime;
import android.taobao.windvane.packageapp.zipapp.ZCacheResourceResponse;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.container.common.custom.appfrm.StickyPipe;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXViewUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.alibaba.aliweex.preinit.WeexPreInitManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ExportComponent(name = "component.key.base.weex", preload = true)
public class WeexComponent extends AbsComponent<WeexContract.WeexProps> implements WeexContract.Interface {

    private static final boolean Z_CACHE = false;
    /**
     * Config key in the "mpm_container_switch" group; any value other than "0" makes start try the
     * ZCache template path.
     */
    public static final String CONFIG_KEY_ZCACHE = "usezcache";

    public static final String NAME = "component.key.base.weex";
    private static final String TAG = "WeexComponent";
    /**
     * Bound to the main looper so render can move renderImpl onto the UI thread when called from a
     * background callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Fetches remote templates with a timeout and keeps them in memory; used only by
     * render(WeexVO, int).
     */
    private WeexTemplateHelper mTemplateHelper = new WeexTemplateHelper();
    /**
     * Set by start once the URL passes the empty and blacklist checks; destroyed on new props and
     * on unmount.
     */
    WXSDKInstance mInstance;
    View mWeexRootView;
    /**
     * Recreated by every start before any URL check, so getUIView returns a view even when nothing
     * is rendered.
     */
    FrameLayout mRoot;
    /**
     * Holds the lifecycle subscription and the pipe subscription; clearing it on new props or
     * unmount stops both.
     */
    CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Receives every event passed to fireEvent, including the viewAppear, viewDisAppear and
     * viewDestroy events raised by lifecycle changes.
     */
    StickyPipe<NotifyEvent> mPipe = new StickyPipe<>();
    Disposable mPipeDisposable;
    String mUrl;
    /**
     * Holds one of "init", "viewCreated", "renderSuccess", "refreshSuccess" or "exception", and is
     * reported by getSnapshot.
     */
    String mRenderStatus = "init";
    /**
     * renderImpl sets this back to true on each call, so only the first onRenderSuccess after a
     * render bubbles events and subscribes the pipe.
     */
    boolean mFirstRenderSuccess = true;

    @Nullable
    @Override
    public View getUIView() {
        return mRoot;
    }

    @Override
    public Map<String, Object> getSnapshot() {
        // Sized for its two entries; mUrl is null until renderImpl has run with a non-empty URL.
        Map<String, Object> snapShotData = new HashMap<>(2);
        snapShotData.put("url", mUrl);
        snapShotData.put("renderStatus", mRenderStatus);
        return snapShotData;
    }

    @Override
    public void componentWillMount(WeexContract.WeexProps props) {
        super.componentWillMount(props);
        start(props);
    }

    @Override
    public void componentWillReceiveProps(WeexContract.WeexProps nextProps) {
        super.componentWillReceiveProps(nextProps);
        // Tears down in a fixed order before start runs again: destroy the old instance, drop its
        // lifecycle and pipe subscriptions, then detach its view. This relies on
        // componentWillMount having already created mRoot.
        if (mInstance != null) {
            mInstance.destroy();
        }
        mDisposables.clear();
        mRoot.removeAllViews();
        start(nextProps);
    }

    private void start(WeexContract.WeexProps props) {
        // Each start adds a lifecycle subscription to mDisposables. componentWillReceiveProps and
        // componentWillUnmount clear them. The handlers check mInstance on every call because it may be null or
        // replaced.
        mDisposables.add(getRuntimeContext().getPageLifecycle().subscribe(pageLifecycle -> {
            switch (pageLifecycle) {
                case PAGE_CREATE:
                    if (mInstance != null) {
                        mInstance.onActivityCreate();
                    }
                    break;
                case PAGE_START:
                    if (mInstance != null) {
                        mInstance.onActivityStart();
                    }
                    break;
                case PAGE_RESUME:
                    // These page events go through fireEvent rather than straight to the instance,
                    // so they reach the page only once a render has succeeded and the pipe is
                    // subscribed.
                    fireEvent(new NotifyEvent("viewAppear"));
                    if (mInstance != null) {
                        mInstance.onActivityResume();
                    }
                    break;
                case PAGE_PAUSE:
                    fireEvent(new NotifyEvent("viewDisAppear"));
                    if (mInstance != null) {
                        mInstance.onActivityPause();
                    }
                    break;
                case PAGE_STOP:
                    if (mInstance != null) {
                        mInstance.onActivityStop();
                    }
                    break;
                case PAGE_DESTORY:
                    fireEvent(new NotifyEvent("viewDestroy"));
                    if (mInstance != null) {
                        mInstance.onActivityDestroy();
                    }
                    break;
            }
        }, (e) ->  {
            MessageLog.e(TAG, e.toString());
        }));
        // Props override the VO only when they carry a value: empty strings and zero sizes leave
        // the VO field as it was, so props height 0 keeps weexVO.height.
        WeexVO weexVO = props.getWeexVO();
        if (weexVO == null) {
            weexVO = new WeexVO();
        }
        String weexUrl = props.getWeexUrl();
        if (!TextUtils.isEmpty(weexUrl)) {
            weexVO.wxUrl = weexUrl;
        }
        String weexData = props.getWeexData();
        if (!TextUtils.isEmpty(weexData)) {
            weexVO.data = weexData;
        }
        String pageName = props.getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            weexVO.pageName = pageName;
        }
        int height = props.getHeight();
        if (height != 0) {
            weexVO.height = height;
        }
        int width = props.getWidth();
        if (width != 0) {
            weexVO.width = width;
        }
        if (weexVO.opt == null) {
            weexVO.opt = new HashMap<>();
        }
        //start of extData
        Bundle bundle = getRuntimeContext().getParam();
        // Copies every extra of the runtime parameter Bundle into opt under "extData", which is
        // passed to the Weex render as options.
        if (bundle != null && bundle.size() > 0) {
            Map<String, Object> extData = new HashMap<>();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                extData.put(key, bundle.get(key));
            }
            weexVO.opt.put("extData", extData);
        }
        //end of extData
        weexVO.opt.put("bundleUrl", weexVO.wxUrl);
        mRoot = new FrameLayout(getRuntimeContext().getContext());
        if (TextUtils.isEmpty(weexVO.wxUrl)) {
            MessageLog.e(TAG, "weexUrl is null!!!");
            return;
        }
        // The URL is checked in the form returned by URLUtil.getUrlWithoutParameters, so entries
        // in sBlackListUrls must be stored in that same form.
        if (!CollectionUtil.isEmpty(sBlackListUrls) && sBlackListUrls.contains(URLUtil.getUrlWithoutParameters(weexVO.wxUrl))) {
            MessageLog.e(TAG, "weexUrl is in blackList!!!");
            return;
        }
        // Uses a pre-initialised instance for this URL when the manager has one; otherwise a new
        // instance is created on the runtime context.
        mInstance = WeexPreInitManager.getInstance().getPreInitInstance(weexVO.wxUrl, getRuntimeContext().getContext());
        if (mInstance == null) {
            MessageLog.d("RenderPresenter", "preinit -> failed ,and  new AliWXSDKInstance ");
            mInstance = new WXSDKInstance(getRuntimeContext().getContext());
        }
        // Sizeable components get a custom render container with a transparent background instead
        // of the instance's default one.
        if (props.isSizeable()) {
            RenderContainer renderContainer = new OreoWXRenderContainer(mInstance.getContext());
            renderContainer.setBackgroundColor(Color.TRANSPARENT);
            mInstance.setRenderContainer(renderContainer);
        }
        mInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
                // The rendered root view fills mRoot and is kept in mWeexRootView so resize can
                // adjust it later.
                mRenderStatus = "viewCreated";
                mWeexRootView = view;
                mRoot.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                BubbleEvent event = new BubbleEvent("event.base.weex.viewCreated");
                dispatch(event);
            }

            @Override
            public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
                if (mFirstRenderSuccess) {
                    mFirstRenderSuccess = false;
                    mRenderStatus = "renderSuccess";
                    BubbleEvent event = new BubbleEvent("event.base.weex.renderSuccess");
                    event.intArg0 = width;
                    event.intArg1 = height;
                    // mUrl was set by renderImpl just before the render call, so these events
                    // carry the URL that was actually rendered.
                    event.strArg0 = mUrl;
                    Map data = new HashMap();
                    data.put("width", width);
                    data.put("height", height);
                    data.put("url", mUrl);
                    event.data = data;
                    dispatch(event);
                    dispatch(new BubbleEvent("event.base.frame.asyncMount", this));
                    // Events only reach the Weex instance after the first successful render.
                    // Events sent through fireEvent before then sit in mPipe until this
                    // subscription is made. Each successful render replaces the previous
                    // subscription in mDisposables.
                    if (mPipeDisposable != null) {
                        mDisposables.remove(mPipeDisposable);
                    }
                    mDisposables.add(mPipeDisposable = mPipe.getObservable().subscribe(pipeEvent -> {
                        if (mInstance != null) {
                            mInstance.fireGlobalEventCallback(pipeEvent.name, pipeEvent.data);
                        }
                    }, e -> MessageLog.e(TAG, e.toString())));
                }
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
                mRenderStatus = "refreshSuccess";
            }

            @Override
            public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
                // A render failure reports the error code and message twice: joined as "code;msg"
                // in strArg1 and as separate entries in the data map.
                mRenderStatus = "exception";
                MessageLog.e(NAME, errCode + ";" + msg);
                BubbleEvent event = new BubbleEvent("event.base.weex.renderFail");
                event.strArg0 = mUrl;
                event.strArg1 = errCode + ";" + msg;
                Map data = new HashMap();
                data.put("errCode",errCode);
                data.put("errMsg",msg);
                data.put("url",mUrl);
                event.data = data;
                dispatch(event);
            }
        });
        // The component id falls back to the Weex instance id only when no id has been set, so a
        // later start keeps the first id.
        mInstance.onInstanceReady();
        if (TextUtils.isEmpty(this.getId())) {
            this.setId(mInstance.getInstanceId());
        }
        // start makes no render call for an instance that reports isPreDownLoad.
        if (mInstance.isPreDownLoad()) {
            return;
        }
        ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
        boolean bTime = false;
        if (configurableInfoProvider != null) {
            String zCache = configurableInfoProvider.getConfig("mpm_container_switch",
                    CONFIG_KEY_ZCACHE, "0");

            // A missing config provider leaves bTime false, so rendering then goes through the
            // cache-time or plain URL path.
            bTime = !"0".equals(zCache);
        }

        if (bTime) {
            String url = null;
            String h5Url = weexVO.wxUrl;
            try {
                Uri uri = Uri.parse(h5Url);
                //防止url加载异常
                String host = uri.getHost();
                if (uri.getBooleanQueryParameter("wh_weex", false)) {
                    String host_ = uri.getHost() + ".local.weex";
                    if (host != null) {
                        url = h5Url.replace(host, host_);
                    }
                }

            } catch (Exception e) {
                MessageLog.e("getResponseByPackageApp error:" + e.getMessage());
            }
            // weexVO may have been reassigned above, so this final copy is what the anonymous
            // callback captures.
            final  WeexVO weexVO_ = weexVO;

            WVPackageAppRuntime.getZCacheResourceResponse(url, new WVPackageAppRuntime.ZCacheResourceCallback() {
                @Override
                public void callback(ZCacheResourceResponse response) {
                    // With no cached stream, the page falls back to rendering by its original
                    // wxUrl. render handles being called from any thread.
                    if(response != null && response.inputStream != null) {
                        String templateContent = readStringAndClose(response.inputStream);
                        render(weexVO_, templateContent);
                    } else {
                        render(weexVO_);
                    }
                }
            });
        } else {
            // The ZCache branch ignores getCacheTime; a positive cache time applies only when the
            // ZCache switch is off.
            if (props.getCacheTime() > 0) {
                render(weexVO, props.getCacheTime());
            } else {
                render(weexVO);
            }
        }

    }

    /**
     * Reads the whole stream in 1024-byte chunks, decodes it as UTF-8 and always closes it in
     * finally. On a read error it returns "", which renderImpl treats as no template and renders
     * by URL instead.
     */
    private String readStringAndClose(InputStream stream) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int no = 0;
            while ((no = stream.read(buf)) != -1) {
                baos.write(buf, 0, no);
            }
            return baos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(stream != null) {
                try {
                    stream.close();
                } catch (Exception ee) {}
            }
        }
        return "";
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Subscriptions are cleared first so no lifecycle or pipe event reaches the instance while
        // it is being destroyed.
        mDisposables.clear();
        if (mInstance != null) {
            mInstance.onActivityDestroy();
            mInstance.destroy();
        }
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        // Events addressed to this component are forwarded to the Weex page, and the switch below
        // still handles them by name as well.
        if (NAME.equals(event.target)) {
            fireEvent(event);
        }
        switch (event.name) {
            case "event.weex.render":
                if (event.object != null && event.object instanceof WeexVO) {
                    render((WeexVO) event.object);
                }
                break;
            case "event.weex.resize.set":
                // event.object carries an optional Integer pixel offset, defaulting to 0; intArg0
                // and intArg1 are the target width and height.
                int offsetPx = 0;
                if(event.object != null) {
                    offsetPx = (Integer) event.object;
                }
                resize(event.intArg0, event.intArg1, offsetPx);
                break;
            case "event.base.container.onBackPress":
                if (mInstance != null) {
                    mInstance.onBackPressed();
                }
                break;
            case "event.base.container.onActivityResult":
                // intArg0 and intArg1 are passed as the request and result codes; the call is made
                // only when the object is an Intent.
                if (mInstance != null && event.object instanceof Intent) {
                    mInstance.onActivityResult(event.intArg0, event.intArg1, (Intent) event.object);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getInstanceId() {
        // Returns an empty string rather than null when no instance exists yet.
        if (mInstance == null) {
            return "";
        }
        return mInstance.getInstanceId();
    }

    @Override
    public WXSDKInstance getInstance() {
        return mInstance;
    }


    @Override
    public void render(WeexVO weexVO) {
        // Off the main thread the render is posted to mHandler and runs later; on the main thread
        // it runs at once.
        if (!mainThread()) {
            mHandler.post(() -> {
                renderImpl(weexVO, null);
            });
        } else {
            renderImpl(weexVO, null);
        }
    }

    @Override
    public void render(WeexVO weexVO, String tpl) {
        if (!mainThread()) {
            mHandler.post(() -> {
                renderImpl(weexVO, tpl);
            });
        } else {
            renderImpl(weexVO, tpl);
        }
    }

    private void renderImpl(WeexVO weexVO, String tpl) {
        // The flag reset and view removal happen before the checks, so even a rejected render
        // leaves mRoot empty.
        mFirstRenderSuccess = true;
        mRoot.removeAllViews();
        if (weexVO == null || TextUtils.isEmpty(weexVO.wxUrl)) {
            MessageLog.w(TAG, "WeexVO or WeexUrl is null!!!");
            return;
        }
        if (mInstance == null) {
            MessageLog.w(TAG, "WXSDKInstance is null!!!");
            return;
        }
        int width = weexVO.width;
        int height = weexVO.height;
        // Sizing applies only when width or height is non-zero. With no layout params yet,
        // positive values are converted by WXViewUtils.getRealPxByWidth and others are kept as is:
        // width 750 with height -2 gives a converted width and WRAP_CONTENT height. Existing
        // params convert any value of 0 or more and leave negative values unchanged.
        if (width != 0 || height != 0) {
            ViewGroup.LayoutParams rootLayoutParams = mRoot.getLayoutParams();
            if (rootLayoutParams == null) {
                int rootWidth = width;
                int rootHeight = height;
                if (width > 0) {
                    rootWidth = Float.valueOf(WXViewUtils.getRealPxByWidth(width)).intValue();
                }
                if (height > 0) {
                    rootHeight = Float.valueOf(WXViewUtils.getRealPxByWidth(height)).intValue();
                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(rootWidth, rootHeight);
                mRoot.setLayoutParams(params);
            } else {
                if (width >= 0) {
                    rootLayoutParams.width = Float.valueOf(WXViewUtils.getRealPxByWidth(width)).intValue();
                }
                if (height >= 0) {
                    rootLayoutParams.height = Float.valueOf(WXViewUtils.getRealPxByWidth(height)).intValue();
                }
                mRoot.requestLayout();
            }
        }
        // Stored before rendering because the render listener reads mUrl when bubbling success and
        // failure events.
        mUrl = weexVO.wxUrl;
        // An empty template renders by URL, and a non-empty one renders that content directly.
        // pageName falls back to the URL in both cases.
        if (TextUtils.isEmpty(tpl)) {
            mInstance.renderByUrl(weexVO.pageName == null? weexVO.wxUrl:weexVO.pageName, weexVO.wxUrl,
                    weexVO.opt, weexVO.data, WXRenderStrategy.APPEND_ASYNC);
        } else {
            mInstance.render(weexVO.pageName == null? weexVO.wxUrl:weexVO.pageName, tpl, weexVO.opt, weexVO.data, WXRenderStrategy.APPEND_ASYNC);
        }
        MessageLog.d("WeexComponent" + "renderUrl: ", weexVO.wxUrl);
    }

    @Override
    public void render(WeexVO vo, int cacheTime) {
        if (vo == null) {
            return;
        }
        // A cache time of 0 renders by URL straight away; otherwise the helper fetches the
        // template with that timeout first.
        if (cacheTime == 0) {
            render(vo);
        } else {
            mTemplateHelper.setTimeout(cacheTime);
            mTemplateHelper.renderRemote(getRuntimeContext().getContext(), vo.wxUrl, false, new WeexTemplateHelper.TaskListener() {
                @Override
                public void onFinish(String url) {
                    // If the helper holds no template for url, render(vo, tpl) still renders by
                    // URL, because renderImpl treats an empty template as absent.
                    String tpl = mTemplateHelper.getMemTpl(url);
                    render(vo, tpl);
                }

                @Override
                public void onFail() {
                    render(vo);
                }
            });
        }
    }

    @Override
    public void fireEvent(NotifyEvent event) {
        MessageLog.d("WeexComponent" + "fireEvent: ", event.name);
        // Pushed into the pipe rather than fired directly, so delivery waits until the pipe
        // subscription made on first render success exists.
        mPipe.onNext(event);
    }

    @Override
    public void resize(int width, int height, int offsetPx) {
        // mWeexRootView stays null until onViewCreated has run, and it still points to the
        // previous view after a new start.
        MDCUtil.resize(mWeexRootView, width, height, offsetPx);
    }

    private boolean mainThread() {
        // Compares the calling thread's looper with the main looper; threads with no looper count
        // as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * Filled once, when the class loads, from a JSON array in config; each element is added with
     * String.valueOf, so ["a","b"] gives two entries. A parse failure is logged and leaves the
     * list empty.
     */
    private static List<String> sBlackListUrls = new ArrayList<>();
    public static final String CONFIG_URL_BLACKLIST = "weex_url_blacklist";
    static {
        ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
        if (configurableInfoProvider != null) {
            String urls = configurableInfoProvider.getConfig("mpm_container_switch",
                    CONFIG_URL_BLACKLIST, "");
            if (!TextUtils.isEmpty(urls)) {
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray = JSON.parseArray(urls);
                } catch (Exception e) {
                    MessageLog.e(TAG, e.toString());
                }
                if (!CollectionUtil.isEmpty(jsonArray)) {
                    JAVA8.map(jsonArray, (obj) -> sBlackListUrls.add(String.valueOf(obj)));
                }
            }
        }
    }

    /**
     * Starts pre-initialising an instance for wxUrl, which start can later pick up through
     * getPreInitInstance; the first argument is always false.
     */
    public static void preInit(String wxUrl, Map<String, Object> options, String essentialBundles) {
        WeexPreInitManager.getInstance().preInit(false, wxUrl, options, essentialBundles);
    }
}
