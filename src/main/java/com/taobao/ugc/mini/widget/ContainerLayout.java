/*
 * A FrameLayout that delegates its work to a ContainerPresenterImpl. Rendering by key or url,
 * config, soft input, publishing, activity results and tags are all forwarded to the presenter,
 * which shows its output by calling displayView on this view. The presenter is torn down when the
 * view leaves the window.
 */
package com.taobao.ugc.mini.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.ugc.mini.callback.PublishCallback;
import com.taobao.ugc.mini.f.ViewDisplayer;
import com.taobao.ugc.mini.presenter.ContainerPresenter;
import com.taobao.ugc.mini.presenter.ContainerPresenterImpl;
import com.taobao.ugc.mini.widget.EmoticonViewResolver;

public class ContainerLayout extends FrameLayout implements ViewDisplayer {

    private ContainerPresenter mPresenter;

    static {
        // Runs once, when the class loads, so the "emoji" resolver is registered with
        // LayoutManager before any instance renders.
        LayoutManager.registerViewResolver("emoji", EmoticonViewResolver.class);
    }

    public ContainerLayout(Context context) {
        this(context, null);
    }

    public ContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains to this one, so each instance gets its own presenter, created
        // with this view as its displayer.
        mPresenter = new ContainerPresenterImpl(context, this);
    }

    public void render(String jsonKey) {
        mPresenter.render(jsonKey);
    }

    @Override
    public void setTag(Object obj) {
        // The tag is kept on the view and also passed to the presenter.
        super.setTag(obj);
        mPresenter.setTag(obj);
    }

    public void renderByUrl(String url) {
        mPresenter.renderByUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    public void setPublishCallback(PublishCallback callback) {
        mPresenter.setPublishCallback(callback);
    }

    public void showSoftInput() {
        mPresenter.showSoftInput();
    }

    public void hideSoftInput() {
        mPresenter.hideSoftInput();
    }

    public void setConfig(JSONObject jsonObject) {
        mPresenter.setConfig(jsonObject);
    }

    public void publish() {
        mPresenter.publish();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter is released before the superclass's detach runs.
        mPresenter.onDestory();
        super.onDetachedFromWindow();
    }

    public void hideBottomArea() {
        mPresenter.hideBottomArea();
    }

    @Override
    public void displayView(View view) {
        // Removes any current children first, so only the latest view is shown.
        if (getChildCount() != 0) {
            removeAllViews();
        }
        addView(view);
    }

}
