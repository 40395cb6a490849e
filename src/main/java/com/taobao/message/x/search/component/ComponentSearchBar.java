/*
 * Search-bar component for the container, exported under NAME with preload and register set. It
 * pairs a ViewSearchBar and a PresenterSearchBar built from the same Props, and it has no model.
 * changeKeyWord lets outside code replace the typed text and optionally focus the field.
 */
package com.taobao.message.x.search.component;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.kit.util.UIHandler;

/**
 * description 搜索框组件
 *
 */
@ExportComponent(name = "component.message.search.bar", preload = true, register = true)
public class ComponentSearchBar extends BaseComponent<ContractSearchBar.Props, ContractSearchBar.State, ViewSearchBar, PresenterSearchBar, Void> {

    public static final String NAME = "component.message.search.bar";

    private PresenterSearchBar mPresenter;
    private ViewSearchBar mView;

    @Override
    public void componentWillMount(ContractSearchBar.Props mProps) {
        // These are created before super.componentWillMount runs, so getViewImpl and
        // getPresenterImpl already return them during that call. Before mounting, both are null.
        mView = new ViewSearchBar(mProps);
        mPresenter = new PresenterSearchBar(mProps);
        super.componentWillMount(mProps);
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Nullable
    @Override
    protected Void getModelImpl() {
        return null;
    }

    @Nullable
    @Override
    protected ViewSearchBar getViewImpl() {
        return mView;
    }

    @Nullable
    @Override
    protected PresenterSearchBar getPresenterImpl() {
        return mPresenter;
    }

    public void changeKeyWord(final String keyWord, final boolean requestFocus){
        // Posted to the UI handler because it touches views. An empty or null keyword leaves the
        // text unchanged, but focus is still requested when asked.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.changeKeyWord(keyWord);
                if (requestFocus){
                    mView.requestFocus();
                }
            }
        });
    }

}
