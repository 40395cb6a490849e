/*
 * Mounts a layer just like ComponentLayer under its own NAME: it creates a grey, full-size frame,
 * subscribes for "component.message.category.list", and once that component arrives, assembles it
 * and adds its view. Two things differ: getChildProps uses model code "folder-group", and no
 * empty-list view is set.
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

@ExportComponent(name = GroupComponentLayer.NAME, register = true)
public class GroupComponentLayer extends BaseLayer {
    public static final String NAME = "layer.message.democomponent.groupcategory";
    private FrameLayout mRootView;
    /**
     * Holds the subscription made in componentWillMount.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private ComponentCategoryList mComponent;

    @Nullable
    @Override
    public View getUIView() {
        // Null until componentWillMount has run.
        return mRootView;
    }

    @Override
    public void componentWillMount(Object o) {
        super.componentWillMount(o);
        mRootView = new FrameLayout(getRuntimeContext().getContext());
        mRootView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mRootView.setBackgroundColor(Color.rgb(244, 244, 244));
        // ofType drops emissions that are not ComponentCategoryList; each one that passes runs
        // initComponents once.
        mDisposables.add(getRuntimeContext().getComponent("component.message.category.list")
                .ofType(ComponentCategoryList.class)
                .subscribe(new Consumer<ComponentCategoryList>() {
                    @Override
                    public void accept(ComponentCategoryList componentConversationList) throws Exception {
                        // Stored first because initComponents reads the field.
                        mComponent = componentConversationList;
                        initComponents();
                    }
                }));

    }

    private void initComponents(){
        // Unlike ComponentLayer, no empty-view listener is set here before the view is added.
        assembleComponent(mComponent);
        mRootView.addView(mComponent.getUIView(), new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected Object getChildProps(String childName, Object originalProps) {
        // Any child other than the list gets originalProps unchanged.
        if("component.message.category.list".equals(childName)){
            ContractCategoryList.Props props = new ContractCategoryList.Props();
            props.addons = new ArrayList<ContractCategoryList.Item>();
            ContractCategoryList.Item item = new ContractCategoryList.Item();
            item.name = "component.message.category.conversation";
            // The same colour rule as ComponentLayer: text matching "{%...%}" under view.content
            // is paired with #FF5000.
            item.bizData = "{\"contentColors\":[{\"key\":\"view.content\",\"hit\":\"\\\\{\\\\%\\\\S+?\\\\%\\\\}\",\"value\":\"#FF5000\"}]}";
            props.addons.add(item);
            // This model code is the only prop that differs from ComponentLayer's "list".
            props.modelCode = "folder-group";
            props.isNoShimmerHead = false;
            // extra repeats the addon's bizData string.
            props.setExtra(item.bizData);
            return props;
        }
        return originalProps;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }




}
