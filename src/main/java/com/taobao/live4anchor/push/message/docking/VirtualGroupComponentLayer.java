/*
 * Builds a full-screen layer that hosts the message category list component. componentWillMount
 * creates a light grey FrameLayout and subscribes to the runtime's
 * "component.message.category.list" component. When that component arrives, it is assembled and
 * its view is added to the root. When the framework asks for that child's props, getChildProps
 * supplies a conversation addon config and the static nodeID.
 */
package com.taobao.live4anchor.push.message.docking;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.legacy.category.ComponentCategoryList;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

@ExportComponent(name = VirtualGroupComponentLayer.NAME, register = true)
public class VirtualGroupComponentLayer extends BaseLayer {


    public final static String NAME = "layer.message.democomponent.virtualgroupcategory";

    /**
     * Static and shared by all instances. It is read only when the category list's props are
     * built, so it must be assigned before then or modelCode is null.
     */
    public static String nodeID;

    /**
     * Stays null until componentWillMount runs, so getUIView returns null before mounting.
     */
    private FrameLayout mRootView;

    private ComponentCategoryList mComponent;

    /**
     * Holds the subscription made in componentWillMount.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    @Override
    @Nullable
    public View getUIView() {
        return mRootView;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(Object data) {
        super.componentWillMount(data);
        mRootView = new FrameLayout(getRuntimeContext().getContext());
        mRootView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mRootView.setBackgroundColor(Color.rgb(244,244,244));

        // The consumer runs only when the runtime emits a ComponentCategoryList. It stores the
        // component first, because initComponents reads mComponent.
        mDisposables.add(getRuntimeContext().getComponent("component.message.category.list")
                .ofType(ComponentCategoryList.class).subscribe(new Consumer<ComponentCategoryList>() {
                    @Override
                    public void accept(ComponentCategoryList componentCategoryList) throws Exception {
                        VirtualGroupComponentLayer.this.mComponent = componentCategoryList;
                        initComponents();
                    }
                }));

    }

    /**
     * Needs mComponent to be set and mRootView to exist, which the subscription in
     * componentWillMount guarantees. The component is assembled before its view is taken and added
     * to fill the root.
     */
    private void initComponents() {
        assembleComponent(mComponent);
        mRootView.addView(mComponent.getUIView(),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    protected Object getChildProps(String componentName, Object props) {
        // Only the category list child gets its props replaced. Every other child name falls
        // through and receives the incoming props unchanged.
        if("component.message.category.list".equals(componentName)){
            ContractCategoryList.Props categoryList = new ContractCategoryList.Props();
            categoryList.addons = new ArrayList<>();

            ContractCategoryList.Item conversationAddon = new ContractCategoryList.Item();
            conversationAddon.name = "component.message.category.conversation";
            // JSON config for the conversation addon: content text under "view.content" that
            // matches the escaped pattern is colored #FF5000.
            String conversationConfig = "{\"contentColors\":[{\"key\":\"view.content\",\"hit\":\"\\\\{\\\\%\\\\S+?\\\\%\\\\}\",\"value\":\"#FF5000\"}]}";

            conversationAddon.bizData = conversationConfig;
            categoryList.addons.add(conversationAddon);
            categoryList.modelCode = nodeID;
            categoryList.isNoShimmerHead = false;
            // The same JSON string goes both to the addon's bizData and to the list props' extra.
            categoryList.setExtra(conversationAddon.bizData);
            return categoryList;
        }

        return props;
    }

}
