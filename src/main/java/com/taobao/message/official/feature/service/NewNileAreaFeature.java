/*
 * Chat feature that mounts a configurable nile component below the message flow. It acts only when
 * config supplies an address. It waits for both the "DefaultFeedComponent" message flow and the
 * injected nile component, then assembles the nile component with that address as its URL. After
 * that it adds a fixed-height blank header and a footer frame that hosts the nile view. The zip
 * makes sure mMessageFlow and mNileComponent are both set before any view work runs.
 */
package com.taobao.message.official.feature.service;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.x.decoration.operationarea.frame.FrameContract;

import io.reactivex.Observable;

@ExportExtension
public class NewNileAreaFeature extends ChatBizFeature {
    public final static String NAME = "extension.message.official.newNileArea";

    private final static String TAG = "NewNileAreaFeature";
    /**
     * Config key whose value is the script address passed to the nile component.
     */
    private static final String ORANGE_KEY_NILE = "nileJSAddr";
    private static final String JSI_ADDR = "https://dev.cdn.example/mpds/chat_service_official_area/0.0.1/bundle.js";
    private static final String COMPONENT_NILE_OFFICIAL_BANNER = "component.nile.official.container";
    /**
     * Filled by the generated binder through InjectHelper.inject, not by this class.
     */
    @Component(name = COMPONENT_NILE_OFFICIAL_BANNER)
    public IComponentized mNileComponent;
    private FrameLayout mNileComponentView;
    private MessageFlowComponent mMessageFlow;
    private View mHeaderView;


    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull final AbsComponentGroup component) {
        super.componentWillMount(component);
        // An empty default means that without this config entry nothing is subscribed and no views
        // are added.
        final String addr = ConfigCenterManager.getBusinessConfig(ORANGE_KEY_NILE,"");
        if (!TextUtils.isEmpty(addr)) {
            // zip waits for the first message flow and the injection result, then runs the
            // combiner once with both. The subscription is kept in mDisposables.
            mDisposables.add(Observable.zip(
                    observeComponentById("DefaultFeedComponent", MessageFlowComponent.class).take(1),
                    InjectHelper.inject(this, component.getRuntimeContext()), (messageFlowOpenComponent, injectResult) -> {
                        mMessageFlow = messageFlowOpenComponent;
                        FrameContract.Props props = new FrameContract.Props();
                        props.setUrl(addr);
                        // Assembles the injected component into this group with props whose url is
                        // the configured address.
                        component.assembleComponent(mNileComponent, props);
                        return new Object();
                    })
                    .subscribe(o -> {
                        // Runs only after the combiner has set mMessageFlow and assembled the
                        // component.
                        addHeaderAndFooter();
                    }, throwable -> {
                        // Failures from either source, or from the combiner, are only logged, and
                        // no header or footer is added.
                        MessageLog.e(TAG, throwable.toString());
                    }));
        }
    }

    /**
     * Synchronized, and creates the host frame only once. Despite the flag name, a true
     * addHeaderFlag adds the frame as a footer view. The nile view is placed only when the
     * component and its UI view exist.
     */
    private synchronized void addMarketingArea(boolean addHeaderFlag) {
        if (mNileComponentView == null) {
            mNileComponentView = new FrameLayout(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mNileComponentView.setLayoutParams(params);
        }

        if (addHeaderFlag && mMessageFlow != null) {
            mMessageFlow.addFooterView(mNileComponentView);
        }
        if (mNileComponentView != null && mNileComponent != null && mNileComponent.getUIView() != null) {
            // The frame starts as WRAP_CONTENT, which is -2 and so not above 0. On the first pass
            // this sets a fixed 125dp height and 20dp bottom padding; later passes keep the set
            // height.
            if (mNileComponentView.getLayoutParams().height <= 0) {
                mNileComponentView.getLayoutParams().height = DisplayUtil.dip2px(125.0f);
                mNileComponentView.setPadding(0, 0, 0, DisplayUtil.dip2px(20.0f));
            }
            // The child count check makes sure the nile view is added to the frame only once.
            if (mNileComponentView.getChildCount() == 0) {
                mNileComponentView.addView(mNileComponent.getUIView());
                MessageLog.e(TAG, "addMarketingArea 添加营销区");
            }
            // Scrolls to the bottom of the flow, where the footer frame sits.
            mMessageFlow.scrollToBottom();
        }
    }

    /**
     * Adds a 60dp blank header view once, then mounts the footer area.
     */
    private void addHeaderAndFooter() {
        if (mHeaderView == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(60.0f));
            mHeaderView = new View(mContext);
            mHeaderView.setLayoutParams(layoutParams);
            mMessageFlow.addHeaderView(mHeaderView);
        }
        addMarketingArea(true);
    }
}
