/*
 * Builds a full-screen base layer whose FrameLayout root holds a background component and a
 * navigation header, both configured from the runtime context's JSON bizData. componentWillMount
 * parses bizData and applies the status-bar style. It then asks the runtime for the two children,
 * and each one arrives through an Rx subscription that mounts its view and binds a method proxy.
 * getChildProps turns the "container" and "naviBar" sections of bizData into child props.
 * getRemoteInterface hands out proxies that turn interface calls into named events, and every
 * bubble event is also rebroadcast to the other layers, aimed at the weex component key.
 */
package com.taobao.message.container.ui.layer;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.ILayerManager;
import com.taobao.message.container.common.layer.RemoteInterfaceProxy;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.background.BackgroundContract;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.tao.util.SystemBarDecorator;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 基础普通layer类
 */
@ExportComponent(name = CommonLayer.NAME, preload = true, register = true)
public class CommonLayer extends BaseLayer<Object> {

    /**
     * Instance id passed with the background component key when the background is requested from
     * the runtime context; HEADER_C_ID plays the same role for the header.
     */
    public static final String BACKGROUND_C_ID = "component.id.base.bg";
    public static final String HEADER_C_ID = "component.id.base.naviBar";

    public static final String NAME = "layer.key.base.common";

    /**
     * Collects the subscriptions made during mount, including both proxy bindings, so
     * componentWillUnmount can cancel them all at once.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    private FrameLayout mRoot;
    private BackgroundComponent mBackgroundComponent;

    private ILayerManager mManager;
    /**
     * Parsed bizData, which is null when parsing yields null; every reader checks for null before
     * use. It is replaced on each componentWillReceiveProps.
     */
    private JSONObject mExtJsonObject;
    /**
     * Set by the "immersive" param or by a recognised statusBar fontColor; getChildProps then
     * defaults the header to not use the action bar. Nothing in this class resets it to false.
     */
    private boolean mImmersiveStatusBar;

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        // Kept for handleEvent, which forwards events only once this is set.
        mManager = getRuntimeContext().getLayerManager();
        mRoot = new FrameLayout(getRuntimeContext().getContext());
        mExtJsonObject = JSON.parseObject(getRuntimeContext().getBizData());
        // The key must be present and its value true; a present but false value leaves the flag
        // unchanged.
        if (getRuntimeContext().getParam().containsKey("immersive")&&getRuntimeContext().getParam().getBoolean("immersive")){
            mImmersiveStatusBar = true;
        }

        // Runs before the child components are requested below, so a flag set from
        // statusBar.fontColor is already in place for the header's props.
        update(getRuntimeContext().getContext());

        mDisposables.add(getRuntimeContext().getComponent("component.key.base.bg", BACKGROUND_C_ID)

                .ofType(BackgroundComponent.class)
                .subscribe(new Consumer<BackgroundComponent>() {
                    @Override
                    public void accept(BackgroundComponent component) {
                        mBackgroundComponent = component;
                        // The background view is attached here only when bizData has a "container"
                        // section. Otherwise it stays detached until BackgroundMethodProxy
                        // attaches it on the first call through the background interface.
                        if(mExtJsonObject!=null&&mExtJsonObject.containsKey("container")){
                            assembleBackgroundComponent();
                        }
                        // Binds the proxy to the delivered component so calls through
                        // BackgroundContract.Interface reach it; the binding is disposed together
                        // with the layer.
                        mDisposables.add(mBackMethodProxy.subscribe(component));
                    }
                }));

        mDisposables.add(getRuntimeContext().getComponent("component.key.base.naviBar", HEADER_C_ID)
                .ofType(HeaderComponent.class)
                .subscribe(new Consumer<HeaderComponent>() {
                    @Override
                    public void accept(HeaderComponent headerComponent) {
                        assembleComponent(headerComponent);
                        // An action-bar header is not added to the root. A standalone header view
                        // is stacked at full width and its own height, with elevation 8 pixels so
                        // it draws above the background.
                        if (!headerComponent.isActionBar()) {
                            View view = headerComponent.getUIView();
                            ViewCompat.setElevation(view, 8);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            mRoot.addView(view, lp);
                        }
                        mDisposables.add(mHeaderMethodProxy.subscribe(headerComponent));
                    }
                }));

    }

    /**
     * Hands the background to assembleComponent and adds its view so that it fills the root. Does
     * nothing until the subscription has delivered the component.
     */
    private void assembleBackgroundComponent(){
        if(mBackgroundComponent != null){
            assembleComponent(mBackgroundComponent);
            mRoot.addView(mBackgroundComponent.getUIView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 根据 bizData 中 statusBar 的 fontColor 设置沉浸式状态栏
     */
    private void update(Activity context){
        // Only "dark" and "light" act. Dark calls enableImmersiveStatusBar(true) and light calls
        // it with false, and both set the flag; any other value or a missing key changes neither
        // the bar nor the flag.
        if(mExtJsonObject!=null&&mExtJsonObject.containsKey("statusBar")){
            JSONObject statusObj=mExtJsonObject.getJSONObject("statusBar");
            if(statusObj!=null){
                if(statusObj.containsKey("fontColor")){
                    String fontColor=statusObj.getString("fontColor");
                    SystemBarDecorator decorator = new SystemBarDecorator(context);
                    if(ViewType.DARK.equals(fontColor)){
                        mImmersiveStatusBar = true;
                        decorator.enableImmersiveStatusBar(true);
                    }else if(ViewType.LIGHT.equals(fontColor)){
                        mImmersiveStatusBar = true;
                        decorator.enableImmersiveStatusBar(false);
                    }

                }
            }
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Cancels pending component requests and proxy bindings; a disposed CompositeDisposable
        // also disposes anything added to it later.
        mDisposables.dispose();
    }

    @Override
    public void componentWillReceiveProps(Object nextProps) {
        super.componentWillReceiveProps(nextProps);
        // Here only bizData and the status bar are refreshed; the children already received are
        // not requested again.
        mExtJsonObject = JSON.parseObject(getRuntimeContext().getBizData());
        update(getRuntimeContext().getContext());
    }

    @Override
    @Nullable
    public View getUIView() {
        return mRoot;
    }

    @Override
    public boolean fullScreen() {
        return true;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        // Before mount mManager is null, so events go only to the base class. Otherwise the bubble
        // event's name, object and data are copied into a NotifyEvent targeted at the weex
        // component key and broadcast to the layers. Normal handling continues afterwards, and the
        // base class's return value is kept.
        if (mManager != null) {
            NotifyEvent notifyEvent = new NotifyEvent(event.name);
            notifyEvent.object = event.object;
            notifyEvent.data = event.data;
            notifyEvent.target = "component.key.base.weex";
            mManager.notifyLayers(notifyEvent);
        }
        
        return super.handleEvent(event);
    }

    @Override
    protected Object getChildProps(String id, Object props) {
        // For the two known child keys the incoming props are discarded and fresh ones are built;
        // any other id gets its props back unchanged.
        if ("component.key.base.bg".equals(id)) {
            props = new BackgroundContract.Props();
            // Without a "container" section the background receives empty Props.
            if(mExtJsonObject!=null&&mExtJsonObject.containsKey("container")){
                JSONObject containerObj=mExtJsonObject.getJSONObject("container");
                if(containerObj!=null){
                    ((BackgroundContract.Props) props).setBgImageUrl(containerObj.getString("bgImageUrl"));
                    ((BackgroundContract.Props) props).setBgColor(containerObj.getString("bgColor"));
                    ((BackgroundContract.Props) props).setBgGradientColor(containerObj.getObject("bgGradientColor",Style.BgGradientColor.class));
                }
            }
        } else if ("component.key.base.naviBar".equals(id)) {
            props = new HeaderContract.Props();
            // The immersive default is applied first so an explicit naviBar.useActionBar overrides
            // it: immersive true with useActionBar true still yields true.
            if(mImmersiveStatusBar){
                ((HeaderContract.Props) props).setUseActionBar(false);
            }
            if(mExtJsonObject!=null&&mExtJsonObject.containsKey("naviBar")){
                JSONObject naviObj=mExtJsonObject.getJSONObject("naviBar");
                if(naviObj!=null){
                    if(naviObj.containsKey("useActionBar")){
                        ((HeaderContract.Props) props).setUseActionBar(naviObj.getBooleanValue("useActionBar"));
                    }
                    // This flag and titleNeedCenter are read as strings where only "1" means true:
                    // "1" turns them on, while "0", "true" or a null value turn them off.
                    if(naviObj.containsKey("useDivideLine")){
                        ((HeaderContract.Props) props).setUseDivideLine("1".equals(naviObj.getString("useDivideLine")));
                    }
                    if(naviObj.containsKey("titleNeedCenter")){
                        ((HeaderContract.Props) props).setTitleInCenter("1".equals(naviObj.getString("titleNeedCenter")));
                    }

                    if(naviObj.containsKey("left")){
                        ((HeaderContract.Props) props).setLeft(naviObj.getObject("left",DynamicViewVO.class));
                    }
                    if(naviObj.containsKey("right")){
                        ((HeaderContract.Props) props).setRight(naviObj.getObject("right",DynamicViewVO.class));
                    }

                    if(naviObj.containsKey("more")){
                        ((HeaderContract.Props) props).setMore(naviObj.getObject("more",DynamicViewVO.class));
                    }
                    if(naviObj.containsKey("title")){
                        ((HeaderContract.Props) props).setTitle(naviObj.getObject("title",DynamicViewVO.class));
                    }
                    if(naviObj.containsKey("subTitle")){
                        ((HeaderContract.Props) props).setSubTitle(naviObj.getObject("subTitle",DynamicViewVO.class));
                    }

                    // visible is read as an Integer and passed on unchanged, including null.
                    if(naviObj.containsKey("visible")){
                        ((HeaderContract.Props) props).setVisible(naviObj.getInteger("visible"));
                    }
                    if(naviObj.containsKey("fontColor")){
                        ((HeaderContract.Props) props).setFontColor(naviObj.getString("fontColor"));
                    }
                    if(naviObj.containsKey("bgColor")){
                        ((HeaderContract.Props) props).setBgColor(naviObj.getString("bgColor"));
                    }
                    if(naviObj.containsKey("bgColorImmersive")){
                        ((HeaderContract.Props) props).setBgColorImmersive(naviObj.getString("bgColorImmersive"));
                    }
                }
            }
        }
        return props;
    }

    private class HeaderMethodProxy extends RemoteInterfaceProxy<HeaderComponent, HeaderContract.Interface> {
        @Nullable
        @Override
        public String method2Event(String method) {
            // Maps HeaderContract.Interface method names to the event names for the header; any
            // unlisted method maps to null.
            switch (method) {
                case "setTitle":
                    return "event.header.title.set";
                case "setSubTitle":
                    return "event.header.subTitle.set";
                case "setLeftItem":
                    return "event.header.left.set";
                case "setRightItem":
                    return "event.header.right.set";
                case "setMoreItem":
                    return "event.header.more.set";
                case "setBackground":
                    return "event.header.bgDrawable.set";
                case "setBackgroundColor":
                    return "event.header.bgColor.set";
                case "setBackgroundWithImmersive":
                    return "event.header.bgDrawableImsv.set";
                case "setBackgroundColorWithImmersive":
                    return "event.header.bgColorImsv.set";
                case "setFontColor":
                    return "event.header.fontColor.set";
                case "setVisibility":
                    return "event.header.visible.set";
                case "setStatusFontColor":
                    return "event.header.statusFontColor.set";
                default:
                    break;
            }
            return null;
        }
    }

    /**
     * Maps BackgroundContract.Interface method names to background events, and first attaches the
     * background view if it was left detached at delivery.
     */
    private class BackgroundMethodProxy extends RemoteInterfaceProxy<BackgroundComponent, BackgroundContract.Interface> {
        @Nullable
        @Override
        public String method2Event(String method) {
            // 背景组件尚未挂到视图上时，先装配
            if (mBackgroundComponent != null && mBackgroundComponent.getParent() == null) {
                assembleBackgroundComponent();
            }
            // Any method not listed here maps to null, though the attach step above has already
            // run.
            switch (method) {
                case "setBackground":
                    return "event.back.color.set";
                case "setBackground4BackImage":
                    return "event.back.image.set";
                case "setBackground4ForeImage":
                    return "event.fore.image.set";
                case "setErrorVisibility":
                    return "event.error.visibility.set";
                case "showErrorViewStr":
                    return "event.error.show.set";
                default:
                    break;
            }
            return null;
        }
    }

    /**
     * Both proxies exist from construction, so getRemoteInterface can return one at any time; each
     * is bound to its component only when the matching subscription delivers it.
     */
    private HeaderMethodProxy mHeaderMethodProxy = new HeaderMethodProxy();
    private BackgroundMethodProxy mBackMethodProxy = new BackgroundMethodProxy();

    @Override
    public <T> T getRemoteInterface(Class<T> clazz) {
        // isAssignableFrom matches the requested class or any supertype of the interface. A type
        // shared by both interfaces therefore gets the header proxy, which is checked first, and
        // any other class goes to the base class.
        if (clazz.isAssignableFrom(HeaderContract.Interface.class)) {
            return (T) mHeaderMethodProxy.newProxy(HeaderContract.Interface.class);
        } else if (clazz.isAssignableFrom(BackgroundContract.Interface.class)) {
            return (T) mBackMethodProxy.newProxy(BackgroundContract.Interface.class);
        }
        return super.getRemoteInterface(clazz);
    }


    /**
     * Source-only holder for the two statusBar fontColor values that update recognises.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
        String DARK = "dark";
        String LIGHT = "light";
    }
}
