/*
 * Registers a container layer that hosts the message category list. componentWillMount builds a
 * grey, full-size FrameLayout and then subscribes to the runtime's
 * "component.message.category.list" component. When that component arrives, it is assembled as a
 * child and its view is added to the container. getChildProps supplies that child's props: a
 * single conversation category plus the static modelCode, so modelCode must be set before the list
 * is created.
 */
package com.taobao.live4anchor.push.message.docking;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.legacy.category.ComponentCategoryList;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

@ExportComponent(name = VirtualGroupCategoryComponent.NAME, register = true)
public class VirtualGroupCategoryComponent extends BaseLayer {

    public static final String NAME = "layer.message.democomponent.virtualgroupcategory";


    /**
     * Stays null until componentWillMount runs, so getUIView returns null before mounting.
     */
    private FrameLayout container;
    private CompositeDisposable disposables = new CompositeDisposable();

    private ComponentCategoryList categoryList;

    /**
     * Static and public, so every instance shares one value; getChildProps reads it each time it
     * builds the list props.
     */
    public static String modelCode;

    @Nullable
    @Override
    public View getUIView() {
        return container;
    }

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);

        container = new FrameLayout(getRuntimeContext().getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(Color.rgb(244, 244, 244));

        // ofType drops any emitted component that is not a ComponentCategoryList, so the cast in
        // accept holds for everything that passes through.
        disposables.add(getRuntimeContext().getComponent("component.message.category.list")
                .ofType(ComponentCategoryList.class)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onCategoryListLoaded((ComponentCategoryList) o);
                    }

                    public void onCategoryListLoaded(ComponentCategoryList list) throws Exception {
                        categoryList = list;
                        layoutCategoryList();
                    }}));

    }

    private void layoutCategoryList() {
        // assembleComponent runs before the list's UI view is read and attached to the container.
        assembleComponent(categoryList);
        container.addView(
                categoryList.getUIView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected Object getChildProps(String layerName, Object defaultProps) {

        // Only the category list gets custom props; every other child layer keeps the defaults the
        // framework passed in.
        if ("component.message.category.list".equals(layerName)) {
            ContractCategoryList.Props props = new ContractCategoryList.Props();
            props.addons = new ArrayList<>();
            ContractCategoryList.Item categoryItem = new ContractCategoryList.Item();

            categoryItem.name = "component.message.category.conversation";
            // A JSON string holding one contentColors rule for view.content, made of a hit pattern
            // and a color value; the same string is passed again through setExtra below.
            categoryItem.bizData="{\"contentColors\":[{\"key\":\"view.content\",\"hit\":\"\\\\{\\\\%\\\\S+?\\\\%\\\\}\",\"value\":\"#FF5000\"}]}";
            props.addons.add(categoryItem);
            props.modelCode = modelCode;
            props.isNoShimmerHead = false;
            props.setExtra(categoryItem.bizData);
            return props;
        }

        return defaultProps;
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
