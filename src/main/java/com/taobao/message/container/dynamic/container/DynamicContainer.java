/*
 * Hosts components as layers inside one root FrameLayout and routes page lifecycle, activity
 * results, permission results and back presses to them. launch runs any custom presenters to
 * gather parameters, looks up a page config by key and hands it to render; render and renderImpl
 * rebuild mParams, load each component through LoadComponentTransformer and assembleLayer, which
 * mounts the view and records the component in mLayers under its bizId or name. The find, remove,
 * show, hide and notify methods all work on mLayers, and the find methods wait on its change
 * events when a layer has not arrived yet. Subscriptions collect in mDisposables until onDestroy
 * disposes them.
 */
package com.taobao.message.container.dynamic.container;

import android.app.Activity;
import android.content.Intent;
import android.databinding.ObservableArrayMap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.MDCMonitor;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.LoadComponentTransformer;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.support.ComponentConfigurableInfo;
import com.taobao.message.container.common.component.support.ComponentUniqueAllocator;
import com.taobao.message.container.common.component.support.ConfigEditor;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.container.common.custom.exception.ExceptionReporter;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycleDispatchFragment;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycleDispatcher;
import com.taobao.message.container.common.custom.protocol.IActivityListener;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.DefaultEventIntercept;
import com.taobao.message.container.common.event.IEventNode;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.ILayer;
import com.taobao.message.container.common.layer.ILayerManager;
import com.taobao.message.container.common.layout.LayoutManager;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.container.common.util.RTErrorUtil;
import com.taobao.message.container.common.util.ReflectUtil;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.Constants;
import com.taobao.message.container.dynamic.component.ComponentFactory;
import com.taobao.message.container.dynamic.component.IComponentFactory;
import com.taobao.message.container.dynamic.ext.MonitorNodeHelper;
import com.taobao.message.container.dynamic.model.PageConfigProtocol;
import com.taobao.message.kit.util.ApplicationBuildInfo;
import com.taobao.message.container.tool.util.SizeUtil;
import com.taobao.message.container.dynamic.widget.CustomInsetsFrameLayout;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.PageTrackProvider;
import com.taobao.message.kit.provider.listener.IMonitorTerminatorListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.kit.util.TimeStamp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MDC入口类，负责组件的加载与事件的分发，内包含各种RxJava流的控制入口
 */
public class DynamicContainer implements  IActivityListener, OpenContext, ILayerManager {

    private static final String TAG = "DynamicContainer";
    /**
     * Keys under which pageUT writes the bound spm and page name into mParams, the context bundle
     * and the activity intent, and the spm-a value into mParams only.
     */
    private static final String KEY_PAGE_SPM = "mpm_page_spm";
    private static final String KEY_PAGE_SPM_A = "mpm_page_spm_a";
    private static final String KEY_PAGE_NAME = "mpm_page_name";


    /**
     * Holds component configurable info from addComponentConfigurableInfo and from page configs;
     * each rebuild of mParams binds them again through bindConfigs.
     */
    private ConfigEditor mConfigEditor = new ConfigEditor();
    private IComponentFactory mComponentFactory;
    /**
     * Collects the subscriptions made by launch, renderImpl and registerObserver. onDestroy
     * disposes it, and an RxJava CompositeDisposable that is already disposed disposes anything
     * added later at once.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    private Activity mContext;
    private Fragment mFragment;

    private FrameLayout mRootView;
    /**
     * Keyed by bizId, or by name when bizId is empty. findLayerByName, findLayerById and
     * findLayerByClass subscribe to its changes to wait for layers that are not yet present.
     * onDestroy swaps in a new map instead of clearing this one.
     */
    private ObservableArrayMap<String, IComponentized> mLayers = new ObservableArrayMap();//Root层的业务视图,ObservableArrayMap对数组的修改都会被监听通知
    /**
     * Presenters are called in the order they were added, at every launch, render, lifecycle and
     * layer-loaded step.
     */
    private List<CustomPresenter> mCustoms = new ArrayList<>();

    /**
     * Bind数据，key：绑定的ID，value：被观察的数据
     */
    private Map<String, ObservableSource<?>> mGlobalObservables = new HashMap<>();//用于全局关联数据
    /**
     * One interceptor per AbsComponentGroup layer, keyed by DefaultEventIntercept.defaultKey(name,
     * id); subscribeEvents merges them and removeLayerImpl destroys the matching one.
     */
    private HashMap<String, DefaultEventIntercept> mDefaultEventHandlers = new HashMap<>();//事件拦截器
    /**
     * Each pair is a node and its level. Nodes are attached to every group assembled after they
     * were added, and they receive the renderStart and renderEnd events through dispatch.
     */
    private List<Pair<IEventNode, Integer>> mExtensionNodes = new ArrayList<>();//新添加的事件节点

    private PageLifecycleDispatcher mLifecycleDispatcher;//生命周期分发器

    private String mIdentifier;//容器标识
    private PageConfigProtocol.UserTrackInfoEx utInfo;

    /**
     * Merged into every rebuilt params bundle after the intent extras and the fixed keys, so its
     * values win over both.
     */
    private Bundle mInitParams = new Bundle();
    private Bundle mParams = new Bundle();

    /**
     * The ext text of the last page config, written into params as pageConfigExt when it is not
     * empty.
     */
    private String mExt;
    private boolean mImmersive = false;
    private boolean mEnableMonitor = false;

    /**
     * The context is cast to FragmentActivity so that a lifecycle dispatch fragment can be
     * attached to its support fragment manager; any other Activity type throws ClassCastException.
     */
    public DynamicContainer(Activity context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
        mRootView = new FrameLayout(context);
        mLifecycleDispatcher = PageLifecycleDispatchFragment.attach(((FragmentActivity)context).getSupportFragmentManager())
                .getDispatcher();//绑定生命周期
        init();
    }

    /**
     * Takes a dispatcher supplied by the caller, so no dispatch fragment is attached here.
     */
    public DynamicContainer(Activity context, String identifier, PageLifecycleDispatcher dispatcher) {
        mContext = context;
        mIdentifier = identifier;
        mRootView = new FrameLayout(context);
        mLifecycleDispatcher = dispatcher;
        init();
    }

    /**
     * When immersive, the root is a CustomInsetsFrameLayout that fits system windows, and the flag
     * is also written into every params bundle as "immersive".
     */
    public DynamicContainer(Activity context, String identifier, boolean immersive){
        mContext = context;
        mIdentifier = identifier;
        mImmersive = immersive;
        if(mImmersive){
            mRootView = new CustomInsetsFrameLayout(context);
            mRootView.setFitsSystemWindows(true);
        }else {
            mRootView = new FrameLayout(context);
        }
        mLifecycleDispatcher = PageLifecycleDispatchFragment.attach(((FragmentActivity)context).getSupportFragmentManager())
                .getDispatcher();//绑定生命周期
        init();
    }

    /**
     * The activity comes from fragment.getActivity(), so the fragment must be attached. Lifecycle
     * follows the child fragment manager, and the fragment's arguments are merged into every
     * params bundle.
     */
    public DynamicContainer(Fragment fragment, String identifier){
        mFragment = fragment;
        mContext = fragment.getActivity();
        mIdentifier = identifier;
        mRootView = new FrameLayout(mContext);
        mLifecycleDispatcher = PageLifecycleDispatchFragment
                .attach(fragment.getChildFragmentManager()).getDispatcher();//绑定生命周期
        init();
    }

    /**
     * Runs last in each constructor, because it needs mContext for the factory and
     * mLifecycleDispatcher for the subscription. Every lifecycle event from then on goes to
     * handleLifecycleEvent.
     */
    private void init(){
        mComponentFactory = new ComponentFactory(mContext);
        mComponentFactory.bindOpenContext(this);
        mLifecycleDispatcher.add((io.reactivex.functions.Consumer<PageLifecycle>) lifecycle -> handleLifecycleEvent(lifecycle));

    }

    /**
     * No constructor builds mParams, and it starts as an empty Bundle, so the first call here
     * builds it from the intent before the factory is handed out.
     */
    public IComponentFactory getComponentFactory(){
        if(mParams == null || mParams.size() == 0){
            updateParams();//首次进入可能的初始化操作
        }
        return mComponentFactory;
    }

    /**
     * 添加组件运行时配置项
     * @param name
     * @param config
     */
    public void addComponentConfigurableInfo(String name, ComponentConfigurableInfo config){
        mConfigEditor.addConfig(name, config);
    }

    /**
     * start runs at once with this container, so only presenters added before launch take part in
     * its parameter merge.
     */
    public void addCustomPresenter(CustomPresenter presenter){
        if(presenter != null){
            mCustoms.add(presenter);
            presenter.start(this);
        }
    }

    public boolean isImmersive(){
        return mImmersive;
    }

    /**
     * Builds a new root view each time it is called. Layers assembled before the call stay in the
     * previous root, and getView returns the new root only from this point on.
     */
    public void enableImmersive(boolean immersive){
        mImmersive = immersive;
        if(mImmersive){
            mRootView = new CustomInsetsFrameLayout(mContext);
            mRootView.setFitsSystemWindows(true);
        }else {
            mRootView = new FrameLayout(mContext);
        }
    }

    /**
     * When true, the first render made while mLayers is empty attaches MonitorNodeHelper to this
     * container.
     */
    public void enableMonitor(boolean enabled){
        mEnableMonitor = enabled;
    }

    /**
     * 初始化需要传入的数据
     * @param args
     */
    public void setInitParams(Bundle args){
        if(args != null){
            mInitParams = args;
        }
        updateParams();
    }

    /**
     * Replaces mParams with a fresh bundle on every call, which also takes the next
     * containerUniqueId, and then binds the collected configs to it. Bundles returned earlier by
     * getParam are copies and do not change.
     */
    private void updateParams(){
        Intent intent = mContext.getIntent();
        mParams = parseIntent(intent, mFragment==null ? null : mFragment.getArguments());
        mConfigEditor.bindConfigs(mParams);
    }

    @Nullable
    private Bundle getContextBundle(){
        return mFragment == null ? mContext.getIntent().getExtras() : mFragment.getArguments();
    }

    private Bundle parseIntent(Intent intent){
        return parseIntent(intent, null);
    }

    /**
     * Later steps override earlier ones: intent extras, then extraArgs, then appVersion,
     * containerUniqueId, immersive, identifier and pageConfigExt, then mInitParams. URI query
     * values are added only for keys that are still absent. For example, with an intent extra
     * identifier=a, mIdentifier b and a query ?identifier=c, the result is b, unless mInitParams
     * holds identifier=d, which gives d. A null intent gives an empty bundle with none of the
     * fixed keys.
     */
    private Bundle parseIntent(Intent intent, @Nullable Bundle extraArgs){
        Bundle bundle = null;
        if(intent == null){
            return new Bundle();
        }
        try {
            bundle = intent.getExtras();
        } catch (IllegalArgumentException e) {
            MessageLog.e(TAG, "intent.getExtras() exception!!! " + e.toString());
        }
        if(bundle == null){
            bundle = new Bundle();
        }

        if(extraArgs != null){
            bundle.putAll(extraArgs);
        }
        bundle.putString("appVersion", String.valueOf(ApplicationBuildInfo.getVersionCode()));
        bundle.putInt("containerUniqueId", UNIQUE_ID++);
        bundle.putBoolean("immersive", mImmersive);
        bundle.putString("identifier", mIdentifier);
        if(!TextUtils.isEmpty(mExt)){//配置中存储的动态数据
            bundle.putString("pageConfigExt", mExt);
        }
        if(mInitParams != null && mInitParams.size() > 0){
            bundle.putAll(mInitParams);
        }
        Uri uri = intent.getData();
        if(uri != null){
            Set<String> queryParams = uri.getQueryParameterNames();
            if(queryParams != null && !queryParams.isEmpty()){
                //Intent 已经存储过的字段，URL中不会覆盖，例如containerUniqueId
                for (String str : queryParams){
                    if(!bundle.containsKey(str)){
                        // Query values are always stored as strings.
                        bundle.putString(str, uri.getQueryParameter(str));
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Maps dispatcher events onto the container callbacks. Only resume, pause and destroy do any
     * work, because the other callbacks are empty; events not listed are ignored.
     */
    final void handleLifecycleEvent(PageLifecycle event){
        switch (event){
            case PAGE_CREATE:
                DynamicContainer.this.onCreate();
                break;
            case PAGE_RESUME:
                DynamicContainer.this.onResume();
                break;
            case PAGE_START:
                DynamicContainer.this.onStart();
                break;
            case PAGE_PAUSE:
                DynamicContainer.this.onPause();
                break;
            case PAGE_STOP:
                DynamicContainer.this.onStop();
                break;
            case PAGE_DESTORY:
                DynamicContainer.this.onDestroy();
                break;
        }
    }

    public FrameLayout getView() {
        return mRootView;
    }

    /**
     * Returns early when there is no track provider or user-track info, or when pageName or spm is
     * empty. It is called from render(PageConfigProtocol) and from every onResume, so the page
     * name and properties are applied again each time the page resumes.
     */
    private void pageUT(){
        PageTrackProvider pageTrackProvider = ConfigManager.getInstance().getPageTrackProvider();
        if (pageTrackProvider == null || utInfo == null
                || TextUtils.isEmpty(utInfo.pageName)
                || TextUtils.isEmpty(utInfo.spm)) {
            return;
        }
        // Put into mParams before the spm template is bound, so the binding can read it.
        mParams.putString(KEY_PAGE_SPM_A, Constants.DynamicParams.sSpmA);
        String spm = utInfo.spm;
        spm = MDCUtil.bindParamWith$(spm, mParams, false);
        Bundle bundle = getContextBundle();
        if(bundle != null){
            // The bound spm and page name go to three places: the context bundle, mParams and,
            // below, the activity intent.
            bundle.putString(KEY_PAGE_SPM, spm);
            bundle.putString(KEY_PAGE_NAME, utInfo.pageName);
        }
        mParams.putString(KEY_PAGE_SPM, spm);
        mParams.putString(KEY_PAGE_NAME, utInfo.pageName);
        // Failures while writing the intent are only logged, and tracking still goes ahead.
        try {
            mContext.getIntent().putExtra(KEY_PAGE_SPM, spm);
            mContext.getIntent().putExtra(KEY_PAGE_NAME, utInfo.pageName);
        } catch (Exception e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }

        //页面名称
        pageTrackProvider.updatePageName(mContext, utInfo.pageName);
        //spm
        Map<String, String> cntParams = new HashMap<>();
        // Page properties always carry spm-cnt, and next-page properties carry spm-url. Each
        // configured property value is bound against mParams first.
        cntParams.put("spm-cnt", spm);
        if (!CollectionUtil.isEmpty(utInfo.cntProps)) {
            for (Map.Entry<String, ?> entry : utInfo.cntProps.entrySet()) {
                // cntProps values are cast to String, so each value must be a string.
                cntParams.put(entry.getKey(), MDCUtil.bindParamWith$((String) entry.getValue(), mParams, false));

            }
        }
        pageTrackProvider.updatePageProperties(mContext, cntParams);

        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("spm-url", spm);
        if (!CollectionUtil.isEmpty(utInfo.urlProps)) {
            for (Map.Entry<String, ?> entry : utInfo.urlProps.entrySet()) {
                urlParams.put(entry.getKey(), MDCUtil.bindParamWith$((String) entry.getValue(), mParams, false));
            }
        }
        pageTrackProvider.updateNextPageProperties(urlParams);

        JSONObject utParams = new JSONObject();
        if (!CollectionUtil.isEmpty(utInfo.utProps)) {
            for (Map.Entry<String, String> entry : utInfo.utProps.entrySet()) {
                utParams.put(entry.getKey(), MDCUtil.bindParamWith$(entry.getValue(), mParams, false));
            }
        }
        // utProps values are bound against mParams and sent together as one JSON string.
        pageTrackProvider.updatePageUtparam(mContext, utParams.toJSONString());
    }

    /**
     * With no presenters, one empty Bundle is emitted. Otherwise zip waits for one item from each
     * presenter's beforeParse and merges the Bundle items in presenter order, so a later presenter
     * overwrites the same keys and items that are not Bundles are skipped. The merged bundle is
     * stored in the context and params are rebuilt, and then the config is looked up and rendered.
     */
    public void launch(String appKey){
        Observable<Bundle> observable = (mCustoms.isEmpty() ? Observable.just(new Bundle()) : Observable.zip(JAVA8.map(mCustoms, custom -> custom.beforeParse()),
                params -> {
                    Bundle ret = new Bundle();
                    for (Object b : params) {
                        if(b instanceof Bundle){
                            ret.putAll((Bundle) b);
                        }
                    }
                    return ret;
                }
        ))
        .ofType(Bundle.class)
        .doOnNext(params -> {
            Bundle bundle = getContextBundle();//包含初始化参数
            // A fragment that already has arguments gets the new values merged in, a fragment
            // without arguments takes the bundle as its arguments, and an activity gets them as
            // intent extras. The later updateParams then picks them up.
            if(bundle != null && mFragment != null){
                bundle.putAll(params);//便于刷新时获取到新参数
            }else{
                if(mFragment != null){
                    mFragment.setArguments(params);
                }else{
                    mContext.getIntent().putExtras(params);
                }
            }
            updateParams();//从新生成参数
        });

        mDisposables.add(
        observable.subscribe(params -> {
            JAVA8.forEach(mCustoms, custom -> custom.afterParse());

            // The placeholders in appKey are bound against the merged presenter bundle, not
            // against mParams.
            String configKey = MDCUtil.bindParamWith$(appKey, params, false);
                // With no configurable info provider nothing is rendered. Otherwise the remote
                // JSON is tried first, and the default config for the same key is used only when
                // that yields nothing.
                ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
                if (configurableInfoProvider != null){
                    PageConfigProtocol config = null;
                    String json = configurableInfoProvider.getConfig(Constants.DynamicParams.sConfigNamespaceKey,
                            configKey, "");
                    if (!TextUtils.isEmpty(json)) {
                        config = JSONObject.parseObject(json, PageConfigProtocol.class);
                    }
                    if (config == null && !CollectionUtil.isEmpty(Constants.DynamicParams.sDefaultConfigs)) {
                        config = Constants.DynamicParams.sDefaultConfigs.get(configKey);
                    }

                    if(config != null){
                        // Copied into an effectively final local so that the lambda can capture
                        // it.
                        PageConfigProtocol finalConfig = config;
                        JAVA8.forEach(mCustoms, custom -> custom.beforeRender(finalConfig));
                        render(config);
                        JAVA8.forEach(mCustoms, custom -> custom.afterRender());
                    }
                }
            },
            throwable -> new ExceptionReporter(TAG, true, getDispatchNode())));
    }

    /**
     * 根据渲染内容
     * @param config
     */
    public void render(PageConfigProtocol config){
        MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0)
                .module(21)
                .point(1001).build());

        if(config == null || CollectionUtil.isEmpty(config.components)){
            if(Env.isDebug()){
                throw new IllegalArgumentException("MDC type components count error");
            }else {
                RTErrorUtil.reportRTError("count_error", null);
            }
            return;
        }

        if(CollectionUtil.isEmpty(mLayers) && mEnableMonitor){
            MonitorNodeHelper.attach(this);
        }

        mExt = config.ext;
        updateParams();//存放配置中的动态数据
        utInfo = config.userTrack;
        pageUT();

        mConfigEditor.addConfigs(config.componentConfig);//对新参数绑定
        mConfigEditor.bindConfigs(mParams);

        renderImpl(config.components);
    }

    /**
     * 根据渲染内容
     * @param components
     */
    public void render(List<ComponentInfo> components){
        MessageLog.ftl(new MessageLog.FormatLog.Builder().type(0)
                .module(21)
                .point(1001).build());
        if(CollectionUtil.isEmpty(components)){
            return;
        }

        if(CollectionUtil.isEmpty(mLayers) && mEnableMonitor){
            MonitorNodeHelper.attach(this);
        }

        updateParams();//存放配置中的动态数据
        renderImpl(components);
    }


    /**
     * Sends renderStart to the extension nodes, loads each non-null info, then assembles each
     * loaded component. renderEnd fires when the assembled count equals the list size. That size
     * includes null entries and failed loads, so with three infos of which one is null, only two
     * can be assembled and renderEnd never fires.
     */
    private void renderImpl(@NonNull List<ComponentInfo> layerInfos){
        dispatch(BubbleEvent.obtain("event.base.frame.renderStart"));
        int count = layerInfos.size();
        AtomicInteger loadedCount = new AtomicInteger();
        long startTimeStamp = TimeStamp.getCurrentTimeStamp();
        mDisposables.add(
                Observable.fromIterable(layerInfos)
                .filter((componentInfo) -> componentInfo != null)
                .compose(new LoadComponentTransformer(this, mParams))
                .subscribe((runtimeContext) -> {
                    IComponentized component = runtimeContext.getComponent();
                    ComponentInfo componentInfo = runtimeContext.getComponentInfo();
                    if(component != null && componentInfo != null) {
                        // A positive delay on the info wins; otherwise an ILayer supplies its own.
                        // For example, an info delay of 0 and a layer delay of 300 posts the
                        // assembly after 300. Zero or less assembles it synchronously.
                        long delayInitTime = 0;
                        if(componentInfo.delayInitTime > 0){
                            delayInitTime = componentInfo.delayInitTime;
                        }else if(component instanceof ILayer){
                            delayInitTime = ((ILayer)component).delayInitTime();
                        }
                        Runnable assembleRunnable = () -> {
                            assembleLayer(runtimeContext, null, startTimeStamp);
                            if(loadedCount.incrementAndGet() == count){
                                dispatch(BubbleEvent.obtain("event.base.frame.renderEnd", mLayers.values()));
                            }
                        };

                        if(delayInitTime <= 0){
                            assembleRunnable.run();//同步调用，保证以下逻辑中所有layer都被添加
                        }else{
                            MDCUtil.postDelayed(assembleRunnable, delayInitTime);
                        }
                    }else{
                        // A missing component or info throws in debug builds and is counted as a
                        // failed load in release.
                        if(Env.isDebug()){
                            throw new IllegalArgumentException("LayerInfo is null!!!");
                        }else {
                            MsgAsyncMonitor.commitFail("MDC", "loadLayerRate", "",
                                    "layer is null: " + componentInfo.name);
                        }
                    }
                },
                throwable -> {
                    // An error ends the RxJava stream, so components not yet emitted are not
                    // loaded.
                    MsgAsyncMonitor.commitFail("MDC", "loadLayerRate", "",
                            throwable.toString());
                    ExceptionReporter.report(TAG, throwable.toString(), true, getDispatchNode());
                }));

    }

    public void refresh(List<ComponentInfo> infos, String newId) {
        // The identifier is set first so that the params rebuilt by refresh carry the new one.
        mIdentifier = newId;
        refresh(infos);
    }

    /**
     * 根据传入的Config，刷新所有ROOT层的数据
     * @param infos
     */
    public void refresh(List<ComponentInfo> infos) {
        updateParams();//更新参数
        ComponentInfo info;
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            info = infos.get(i);
            boolean found = false;
            for(IComponentized component : mLayers.values()){
                if (TextUtils.equals(component.getName(), info.name)) {
                    found = true;
                    // Records the AbsComponent id, which the removal pass below compares against
                    // this list. Other layers are not removed there, so their name is recorded.
                    keys.add(component instanceof AbsComponent ? ((AbsComponent)component).getId() : component.getName());
                    Object baseProps = createBaseProps(info.props, component);
                    component.componentWillReceiveProps(baseProps);
                    break;
                }
            }

            //未找到的layer添加进容器
            if (!found) {
                addLayer(info.name, info.zIndex, info.bizId, info.bizData);
            }
        }

        //移除找不到的layer
        for(IComponentized component : new ArrayList<>(mLayers.values())){
            if(component instanceof AbsComponent){
                String id = ((AbsComponent)component).getId();
                if(!keys.contains(id)){
                    removeLayerById(id);
                }
            }
        }
    }

    /**
     * 加载组件
     * @param info
     */
    public void assembleComponent(ComponentInfo info){
        render(Collections.singletonList(info));
    }

    /**
     * 根据用户单独创建的Component加载到容器中
     * @param component
     */
    public void assembleComponent(IComponentized component){
        assembleComponent(component, new Object());
    }

    /**
     * 根据用户单独创建的Component加载到容器中
     * @param component
     * @param props
     */
    public void assembleComponent(IComponentized component, Object props){
        ComponentInfo info = new ComponentInfo();
        info.name = component.getName();
        info.bizId = component instanceof AbsComponent ? ((AbsComponent)component).getId() : null;
        info.fullScreen = true;
        component.onCreate(new RuntimeContext(this, mParams));//初始化之后等待调用assemble后加入容器
        assembleLayer(component, info, props, 0);
    }

    private void assembleLayer(RuntimeContext runtimeContext, Object props, long startTimeStamp){
        assembleLayer(runtimeContext.getComponent(), runtimeContext.getComponentInfo(), props, startTimeStamp);
    }

    /**
     * Registers an interceptor and the extension nodes on groups, mounts the component with props,
     * attaches its view to the root, notifies presenters and only then records it in mLayers.
     * Until then, find calls for this layer wait on map changes. A second layer with the same key
     * replaces the map entry, while the earlier view stays in the root.
     */
    private void assembleLayer(IComponentized component, ComponentInfo info, Object props, long startTimeStamp){
        //用于拦截未遍历到的事件&锁定事件
        if(component instanceof AbsComponentGroup){
            AbsComponentGroup group = (AbsComponentGroup)component;
            DefaultEventIntercept intercept = new DefaultEventIntercept();
            String key = DefaultEventIntercept.defaultKey(group.getName(), group.getId());
            mDefaultEventHandlers.put(key, intercept);
            // The default interceptor is added at level 0 before the extension nodes collected so
            // far.
            group.addExtensionNode(intercept, 0);
            for (Pair<IEventNode, Integer> entry : mExtensionNodes){
                if(entry != null){
                    group.addExtensionNode(entry.first, entry.second);
                }
            }
        }

        MessageLog.d("MDC_TAG" + "addLayer", component.getName());

        // Explicit props take priority; otherwise props are parsed from info.props by the
        // component's generic type, falling back to a bare Object.
        Object baseProps = props != null ? props : createBaseProps(info.props, component);
        component.componentWillMount(baseProps);//将传入的参数传递给业务组件

        View view = component.getUIView();
        if(view != null){
            //启动监控
            IMonitorTerminatorListener monitor = GlobalContainer.getInstance().get(IMonitorTerminatorListener.class);
            if(monitor != null){
                String scene = mParams.containsKey("monitor_scene_key") ? mParams.getString("monitor_scene_key") : "unknown";
                // The scene defaults to "unknown" when params carry no monitor_scene_key.
                monitor.assembleLayer(scene, ComponentUniqueAllocator.allocKey(component.getName(), info.bizId), view);
            }

            ViewGroup parent = (ViewGroup)view.getParent();
            if(parent != null){
                // The view is detached from any earlier parent first, because addView throws
                // IllegalStateException for a view that already has one.
                parent.removeView(view);
            }
            //设置Z轴位置
            ViewCompat.setElevation(view, info.zIndex);
            //设置大小
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The view keeps its own width and height and falls back to MATCH_PARENT for both when
            // it has no layout params.
            int height = layoutParams == null ? FrameLayout.LayoutParams.MATCH_PARENT : layoutParams.height;
            int width = layoutParams == null ? FrameLayout.LayoutParams.MATCH_PARENT : layoutParams.width;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            //非全屏，加上屏幕状态栏的高度，否则被遮挡
            boolean fullScreen = false;
            if(component instanceof ILayer){
                fullScreen = ((ILayer)component).fullScreen();
            }
            // A non-null fullScreen on the info overrides ILayer.fullScreen(); a component that is
            // not an ILayer and has no info value is treated as not full screen.
            if(info.fullScreen != null && !info.fullScreen){
                fullScreen = false;
            }else if(info.fullScreen != null && info.fullScreen){
                fullScreen = true;
            }
            if(!fullScreen) {
                // The top margin is the scaled value of 100 plus the status bar height.
                lp.topMargin = Float.valueOf(SizeUtil.getRealPxByWidth(100)).intValue() + SizeUtil.getStatusBarHeight(mContext);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A null outline provider means the view casts no elevation shadow, while the
                // elevation still orders the views.
                view.setOutlineProvider(null);
            }
            mRootView.addView(view, lp);
            // componentDidMount is only called for components that have a view.
            component.componentDidMount();
        }

        for (CustomPresenter present : mCustoms){
            present.onRootComponentLoaded(component.getName(), component);
        }
        mLayers.put(TextUtils.isEmpty(info.bizId) ? info.name : info.bizId , component);//添加到map,可在流程中查找到
        MsgAsyncMonitor.commitSuccess("MDC", "loadLayerRate");
        if(startTimeStamp > 0){
            monitor(info.name, startTimeStamp, true);
        }
    }

    /**
     * Never returns null, so componentWillMount and componentWillReceiveProps always get an
     * object.
     */
    private Object createBaseProps(String props, IComponentized component){
        Object baseProps = ReflectUtil.getPropsByGeneric(props, component);
        if(baseProps == null){
            baseProps = new Object();
        }
        return baseProps;
    }

    @Nullable
    private IEventNode getDispatchNode(){
        Collection<IComponentized> roots = mLayers.values();
        if(!CollectionUtil.isEmpty(roots)){
            return (IEventNode) roots.toArray()[0];
        }
        return null;
    }

    /**
     * Sends the elapsed time since startTime, labelled by name and load type, as a layer or
     * component load-time stat.
     */
    private void monitor(String name, long startTime, boolean layer){
        HashMap<String, String> dimension = new HashMap<>(2);
        dimension.put("name", name);
        dimension.put("loadType", MDCMonitor.getLoadType(name));
        HashMap<String, Double> metric = new HashMap<>(1);
        metric.put("time", (double)(TimeStamp.getCurrentTimeStamp() - startTime));
        MsgAsyncMonitor.commitStat("MDC", layer ? "loadLayerTime" : "loadComponentTime", dimension, metric);
    }

    ///////////////////////////////////////// 生命周期回调

    @Override
    public void onResume() {
        for (CustomPresenter present : mCustoms){
            present.onResume();
        }

        //页面曝光UT
        pageUT();
    }

    @Override
    public void onPause() {
        for (CustomPresenter present : mCustoms){
            present.onPause();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCreate() {
    }

    /**
     * Subscriptions are disposed first, so pending loads and observers stop before layers unmount.
     * Presenters, interceptors, observables and extension nodes are then cleared. Views are not
     * removed from the root, the factory is untouched, and the new empty map does not reach
     * subscribers of the old one.
     */
    @Override
    public void onDestroy() {
        mDisposables.dispose();//取消动态注册


        for (IComponentized component : mLayers.values()){
            component.componentWillUnmount();
        }
        for(CustomPresenter present : mCustoms){
            present.onDestroy();
        }
        mCustoms.clear();
        for(DefaultEventIntercept intecept : mDefaultEventHandlers.values()){
            intecept.destroy();
        }

        mGlobalObservables.clear();
        mDefaultEventHandlers.clear();
        mExtensionNodes.clear();
        mLayers = new ObservableArrayMap<>();
    }

    /**
     * A new event is built for each layer. requestCode and resultCode travel both as int fields
     * and in the data map.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IComponentized component : mLayers.values()){
            NotifyEvent event = new NotifyEvent("event.base.container.onActivityResult");
            event.intArg0 = requestCode;
            event.intArg1 = resultCode;
            event.object = data;
            Map<String, Object> map = new HashMap<>();
            map.put("requestCode", requestCode);
            map.put("resultCode", resultCode);
            map.put("data", data);
            event.data = map;
            component.onReceive(event);//通知到同一级，规避父节点消耗事件的情况
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (IComponentized component : mLayers.values()){
            NotifyEvent event = new NotifyEvent("event.base.container.onPermissionResult");
            Map<String, Object> map = new HashMap<>();
            map.put("requestCode", requestCode);
            map.put("permissions", permissions);
            map.put("grantResults", grantResults);
            event.data = map;
            component.onReceive(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            NotifyEvent notifyEvent = new NotifyEvent("event.base.container.onBackPress");
            notifyEvent.intArg0 = keyCode;
            notifyEvent.object = event;
            for (IComponentized component : mLayers.values()){
                component.onReceive(notifyEvent);
            }
            return notifyEvent.boolArg0;
        }
        return false;
    }


    @Override
    public Activity getContext() {
        return mContext;
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public Observable<PageLifecycle> getPageLifecycle() {
        return mLifecycleDispatcher.getObservable();
    }

    @Override
    public <T> void registerObservable(String bindKey, ObservableSource<T> observable) {
        if(TextUtils.isEmpty(bindKey) || observable == null){
            MessageLog.e(TAG, "registerObservable fail!!!");
            return;
        }
        mGlobalObservables.put(bindKey, observable);
    }

    @Override
    public <T> void registerObserver(String bindKey, DisposableObserver<T> observer) {
        ObservableSource observable = mGlobalObservables.get(bindKey);
        if(observable != null && observer != null){
            observable.subscribe(observer);
            mDisposables.add(observer);
        }
    }

    @Override
    public Bundle getParam() {
        return mParams == null ? new Bundle() : new Bundle(mParams);
    }

    @Nullable
    @Override
    public IComponentized createComponent(String name) {
        Class clazz = ClassPool.instance().get(name);
        if(clazz != null) {
            try {
                return (IComponentized) clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public Observable<IComponentized> getComponent(String name) {
        final long startTimeStamp = TimeStamp.getCurrentTimeStamp();
        return mComponentFactory.getComponent(name)
                .doOnNext(it -> {
                    MsgAsyncMonitor.commitSuccess("MDC", "loadComponentRate");
                    monitor(name, startTimeStamp, false);
                })
                .doOnError(it -> {
                    MsgAsyncMonitor.commitFail("MDC", "loadComponentRate", name,
                            it.toString());
                    ExceptionReporter.report(TAG, it.toString(), false, getDispatchNode());
                });
    }

    @Override
    public Observable<IComponentized> getComponent(String name, String uniqueId) {
        final long startTimeStamp = TimeStamp.getCurrentTimeStamp();
        return mComponentFactory.getComponent(name, uniqueId)
                .doOnNext(it -> {
                    MsgAsyncMonitor.commitSuccess("MDC", "loadComponentRate");
                    monitor(name, startTimeStamp, false);
                })
                .doOnError(it -> {
                    MsgAsyncMonitor.commitFail("MDC", "loadComponentRate", name,
                            it.toString());
                    ExceptionReporter.report(TAG, it.toString(), false, getDispatchNode());
                });
    }

    @Override
    public Observable<IComponentized> getComponent(@NonNull ComponentInfo info) {
        final long startTimeStamp = TimeStamp.getCurrentTimeStamp();
        return mComponentFactory.getComponent(info)
                .doOnNext(it -> {
                    MsgAsyncMonitor.commitSuccess("MDC", "loadComponentRate");
                    monitor(info.name, startTimeStamp, false);
                })
                .doOnError(it -> {
                    MsgAsyncMonitor.commitFail("MDC", "loadComponentRate", info.name,
                            it.toString());
                    ExceptionReporter.report(TAG, it.toString(), false, getDispatchNode());
                });
    }

    /**
     * Returns a snapshot list; later map changes do not show up in it.
     */
    public List<IComponentized> getComponents() {
        List<IComponentized> layers = new ArrayList<>();
        JAVA8.forEach(mLayers.values(), component -> layers.add(component));
        return layers;
    }

    @Override
    public IComponentized getComponentFromMemory(String name) {
        return mComponentFactory.getComponentFromMemory(name);
    }

    @Override
    public IComponentized getComponentFromMemory(String name, String uniqueId) {
        return mComponentFactory.getComponentFromMemory(name, uniqueId);
    }

    @Override
    public IComponentized pollComponentFromMemory(String name) {
        return mComponentFactory.pollComponentFromMemory(name);
    }

    @Override
    public IComponentized pollComponentFromMemory(String name, String uniqueId) {
        return  mComponentFactory.pollComponentFromMemory(name, uniqueId);
    }

    @Override
    public void layout(ViewGroup root, View view, String id, String name) {
        LayoutManager.instance().layout(root, view, id, name);
    }

    public Observable<BubbleEvent> subscribeEvents(String name, boolean bubble, boolean collect) {
        return subscribeEvents(name, bubble, collect, null);
    }

    /**
     * Merges only the interceptors that exist now, so groups assembled later are not covered. With
     * a non-empty sourceId, only events whose sourceId equals it pass; for example, "a" keeps
     * events from "a" and drops events from "b".
     */
    public Observable<BubbleEvent> subscribeEvents(String name, boolean bubble, boolean collect, String sourceId) {
        List<Observable<BubbleEvent>> events = new ArrayList<>();
        for(DefaultEventIntercept intercept : mDefaultEventHandlers.values()){
            events.add(intercept.subscribe(name, bubble, collect));
        }
        Observable<BubbleEvent> ret = Observable.merge(events);
        return ret.filter(event -> {
            return TextUtils.isEmpty(sourceId) ? true : TextUtils.equals(event.sourceId, sourceId);
        });
    }

    /**
     * Only groups assembled after this call get the node, but the render events reach it from now
     * on.
     */
    public void addExtensionNode(IEventNode node, int level) {
        mExtensionNodes.add(Pair.create(node, level));
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Reaches only the extension nodes, not the layers.
     */
    private void dispatch(BubbleEvent event){
        JAVA8.forEach(mExtensionNodes, extension -> {
            if(extension != null && extension.first != null){
                extension.first.dispatch(event);
            }
        });
    }

    /**
     * Emits a present layer at once. Otherwise it waits for the first map change whose value has
     * the given name; an empty name never matches while waiting.
     */
    @Override
    public Observable<IComponentized> findLayerByName(String name) {
        for (IComponentized component : mLayers.values()){
            if(TextUtils.equals(name, component.getName())){
                return Observable.just(component);
            }
        }

        return RxObservable.transform(mLayers)
                .filter(event -> {
                    // A removal event leaves no value at the key and is skipped.
                    IComponentized value = event.getMap().get(event.getKey());
                    String baseName = value == null ? null : value.getName();
                    return !TextUtils.isEmpty(name) && name.equals(baseName);
                })
                .map(event -> {
                    return event.getMap().get(event.getKey());
                })
                .firstOrError()
                .toObservable();
    }

    @Override
    public Observable<IComponentized> findLayerById(String id) {
        IComponentized component = mLayers.get(id);
        if(component != null){
            return Observable.just(component);
        }else{
            return RxObservable.transform(mLayers)
                    .filter(event -> {
                        return TextUtils.equals(id, event.getKey());
                    })
                    .map(event -> {
                        return event.getMap().get(event.getKey());
                    })
                    .firstOrError()
                    .toObservable();
        }
    }

    @Override
    public Observable<IComponentized> findLayerByClass(Class clazz) {
        if(clazz == null){
            return Observable.error(new IllegalArgumentException("findLayerByClass -> clazz is null"));
        }

        for(IComponentized component : mLayers.values()){
            if(clazz.isAssignableFrom(component.getClass())){
                return Observable.just(component);
            }
        }

        return RxObservable.transform(mLayers)
                .filter(event -> {
                    IComponentized value = event.getMap().get(event.getKey());
                    return value != null && clazz.isAssignableFrom(value.getClass());
                })
                .map(event -> {
                    return event.getMap().get(event.getKey());
                })
                .firstOrError()
                .toObservable();
    }

    @Override
    public int addLayer(String name, int zIndex, String id, String bizData) {
        if(TextUtils.isEmpty(name)){
            return -1;
        }

        if(zIndex < 0){
            return -2;
        }

        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.name = name;
        componentInfo.zIndex = zIndex;
        componentInfo.bizId = id;
        componentInfo.bizData = bizData;
        List<ComponentInfo> infos = new ArrayList<>();
        infos.add(componentInfo);
        render(infos);
        return 0;
    }

    @Override
    public int removeLayer(String name) {
        IComponentized target = null;
        Iterator<IComponentized> iterator = mLayers.values().iterator();
        while (iterator.hasNext()){
            IComponentized next = iterator.next();
            if(TextUtils.equals(name, next.getName())){
                target = next;
            }
        }

        return removeLayerImpl(target);
    }

    @Override
    public int removeLayerById(String id) {
        IComponentized target = mLayers.get(id);
        return removeLayerImpl(target);
    }

    /**
     * Unmounts the layer, detaches its view, destroys its interceptor and removes its entry from
     * mLayers. Returns 0 on success and -1 when there is no target.
     */
    private int removeLayerImpl(IComponentized root){
        if(root != null){
            root.componentWillUnmount();
            // Removing through the values view deletes the map entry, and the map change is
            // observed.
            mLayers.values().remove(root);
            mRootView.removeView(root.getUIView());
            if(root instanceof AbsComponent){
                // Interceptors are registered only for groups, so for other AbsComponents this
                // lookup finds nothing.
                DefaultEventIntercept intecept = mDefaultEventHandlers.remove(DefaultEventIntercept.defaultKey(root.getName(), ((AbsComponent)root).getId()));
                if(intecept != null){
                    intecept.destroy();
                }
            }
            return 0;
        }
        return -1;
    }

    @Override
    public int showLayer(String name) {
        IComponentized target = null;
        Iterator<IComponentized> iterator = mLayers.values().iterator();
        while (iterator.hasNext()){
            IComponentized next = iterator.next();
            if(TextUtils.equals(name, next.getName())){
                target = next;
            }
        }

        return showLayerImpl(target);
    }

    @Override
    public int showLayerById(String id) {
        IComponentized target = mLayers.get(id);
        return showLayerImpl(target);
    }

    /**
     * Returns -1 when there is no layer, -2 when it has no view and 0 once it is visible.
     */
    private int showLayerImpl(IComponentized root){
        if(root != null){
            View view = root.getUIView();
            if(view != null){
                view.setVisibility(View.VISIBLE);
                return 0;
            }
            return -2;
        }
        return -1;
    }

    @Override
    public int hideLayer(String name) {
        IComponentized target = null;
        Iterator<IComponentized> iterator = mLayers.values().iterator();
        while (iterator.hasNext()){
            IComponentized next = iterator.next();
            if(TextUtils.equals(name, next.getName())){
                target = next;
            }
        }

        return hideLayerImpl(target);
    }

    @Override
    public int hideLayerById(String id) {
        IComponentized root = mLayers.get(id);
        return hideLayerImpl(root);
    }

    /**
     * GONE also frees the layer's layout space; the return codes are the same as for
     * showLayerImpl.
     */
    private int hideLayerImpl(IComponentized root){
        if(root != null){
            View view = root.getUIView();
            if(view != null){
                view.setVisibility(View.GONE);
                return 0;
            }
            return -2;
        }
        return -1;
    }

    @Override
    public void removeAllLayers() {
        // Iterates over a copy of the keys, because each removal changes the map.
        Iterator<String> iterator = new ArrayList<>(mLayers.keySet()).iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            // Passes map keys, which are bizId or name, to removeLayerById.
            removeLayerById(key);
        }
    }

    @Override
    public void notifyLayer(NotifyEvent e, String name) {
        IComponentized target = null;
        Iterator<IComponentized> iterator = mLayers.values().iterator();
        while (iterator.hasNext()){
            IComponentized next = iterator.next();
            if(TextUtils.equals(name, next.getName())){
                target = next;
            }
        }

        if(target != null && e != null){
            target.onReceive(e);
        }
    }

    @Override
    public void notifyLayerById(NotifyEvent e, String id) {
        IComponentized root = mLayers.get(id);
        if(root != null && e != null){
            root.onReceive(e);
        }
    }

    @Override
    public void notifyLayers(NotifyEvent e) {
        // An event with an empty name is not delivered.
        if(e != null && !TextUtils.isEmpty(e.name)){
            for (IComponentized component : mLayers.values()){
                component.onReceive(e);
            }
        }
    }

    @Override
    public int getLayerCount() {
        return mLayers.size();
    }

    @Override
    public IComponentized getLayerAt(int numOfContainer) {
        return mLayers.valueAt(numOfContainer);
    }

    @Override
    public ILayerManager getLayerManager() {
        return this;
    }

    /**
     * Shared by all containers and incremented on each params rebuild; two containers rebuilding
     * twice each use the values 0 to 3 between them.
     */
    private static int UNIQUE_ID = 0;

}
