/*
 * Mounts a layer that first creates a grey, full-size FrameLayout, then waits for the child
 * component "component.message.category.list" and, once it arrives, assembles it, gives it an
 * empty-list view and adds its view to the frame. getChildProps supplies that child's props: one
 * conversation addon carrying a JSON colour rule, model code "list", and the same JSON as extra.
 * getUIView returns null until componentWillMount runs, and the frame stays empty until the
 * subscription delivers the component.
 */
package com.taobao.live4anchor.push.message.docking;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.live4anchor.R;
import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.kit.util.ResourceUtil;
import com.taobao.message.legacy.category.ComponentCategoryList;
import com.taobao.message.legacy.category.ViewCategoryList;
import com.taobao.uikit.extend.component.TBErrorView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

@ExportComponent(name = ComponentLayer.NAME, register = true)
public class ComponentLayer extends BaseLayer {
    public static final String NAME = "layer.message.democomponent.category";
    private FrameLayout mRootView;
    /**
     * Holds the subscription made in componentWillMount.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private ComponentCategoryList mComponent;

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    @Override
    public void componentWillMount(Object o) {
        super.componentWillMount(o);
        // The frame is built at mount time because it needs the Context from the runtime context.
        mRootView = new FrameLayout(getRuntimeContext().getContext());
        mRootView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // rgb(244, 244, 244) is the light grey #F4F4F4.
        mRootView.setBackgroundColor(Color.rgb(244, 244, 244));
        // ofType lets through only objects that are ComponentCategoryList, so initComponents never
        // gets another type; each matching emission runs it once.
        mDisposables.add(getRuntimeContext().getComponent("component.message.category.list")
                .ofType(ComponentCategoryList.class)
                .subscribe(new Consumer<ComponentCategoryList>() {
                    @Override
                    public void accept(ComponentCategoryList componentConversationList) throws Exception {
                        // The field is set before initComponents, which reads mComponent rather
                        // than taking a parameter.
                        mComponent = componentConversationList;
                        initComponents();
                    }
                }));

    }

    private void initComponents(){
        assembleComponent(mComponent);
        // The listener builds a new empty view each time it is called.
        mComponent.setOnLoadEmptyViewListener(new ViewCategoryList.OnLoadEmptyViewListener() {
            @Override
            public View onLoadEmptyView() {
                // Inflated with a null parent, so the layout's root layout parameters are not
                // applied.
                ViewGroup emptyRootView = (ViewGroup) LayoutInflater.from(mRootView.getContext()).inflate(R.layout.view_no_conversation, null);
                TBErrorView errorView = (TBErrorView) emptyRootView.findViewById(R.id.error_view);
                errorView.setTitle(ResourceUtil.getStringResourceById(R.string.msgcenter_router_empty_tip));
                errorView.setSubTitle(" ");
                errorView.setIcon(R.drawable.empty_message);
                // Hiding the right button leaves only the icon, title and blank subtitle in the
                // empty view.
                errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
                return emptyRootView;
            }
        });
        mRootView.addView(mComponent.getUIView(), new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected Object getChildProps(String childName, Object originalProps) {
        // Only the list child gets custom props; any other child receives originalProps unchanged.
        if("component.message.category.list".equals(childName)){
            ContractCategoryList.Props props = new ContractCategoryList.Props();
            props.addons = new ArrayList<ContractCategoryList.Item>();
            ContractCategoryList.Item item = new ContractCategoryList.Item();
            item.name = "component.message.category.conversation";
            // After Java and JSON unescaping, hit is the regex \{\%\S+?\%\}, a lazy match of
            // non-space text between "{%" and "%}", e.g. "{%abc%}"; it is paired with key
            // view.content and value #FF5000 under contentColors.
            item.bizData = "{\"contentColors\":[{\"key\":\"view.content\",\"hit\":\"\\\\{\\\\%\\\\S+?\\\\%\\\\}\",\"value\":\"#FF5000\"}]}";
            props.addons.add(item);
            props.modelCode = "list";
            props.isNoShimmerHead = false;
            // The same JSON string is used both as the addon's bizData and as the props extra.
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
