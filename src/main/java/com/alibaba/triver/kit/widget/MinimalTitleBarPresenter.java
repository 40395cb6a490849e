/*
 * Provides a minimal title bar that wraps one TRiverTitleView, with a close action on the right
 * and a loading-tips action at the bottom. Only the two title setters write through to the view,
 * getContentView hands back that view, and getAction looks actions up on it. Every other TitleBar
 * call is a no-op or returns false, zero or null, so callers can see the request was not handled.
 */
package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.widget.TitleBar;
import com.alibaba.triver.kit.widget.action.CloseAction;
import com.alibaba.triver.kit.widget.action.LoadingTipsAction;

import java.util.Map;

public class MinimalTitleBarPresenter implements TitleBar {

    /**
     * Created once in the constructor and never reassigned; the title setters and getAction all
     * work on this view.
     */
    protected TRiverTitleView titleBar;
    protected Context context;

    public MinimalTitleBarPresenter(Context context) {
        this.context = context;
        titleBar = new TRiverTitleView(this.context);
        // Runs after titleBar is assigned because it adds actions to it; a subclass override runs
        // here, before that subclass's own field initializers.
        addDefaultActions();
    }

    /**
     * Hook for subclasses: replacing it changes which actions the bar starts with.
     */
    protected void addDefaultActions() {
        titleBar.addRightAction(new CloseAction());
        titleBar.addBottomAction(new LoadingTipsAction());
    }


    @Override
    public void refresh() {

    }

    @Override
    public void setPage(PageContext page) {

    }

    @Override
    public boolean addCustomLeftAction(Drawable icon, View.OnClickListener listener) {
        return false;
    }

    @Override
    public void setBackgroundImage(String backgroundImage) {
    }

    @Override
    public boolean setTitleInfo(String title, String subtitle, String titleImgUrl,
            String titleImgWidth) {
        // Only the title text is used; subtitle, image URL and width are ignored, and the call
        // reports success even for a null title.
        titleBar.setTitle(title);
        return true;
    }

    @Override
    public boolean setTitleWithDrawable(String title, String subtitle, Drawable titleImage,
            String titleImgWidth) {
        // The drawable is ignored, so a caller passing only an image still gets just the text set.
        titleBar.setTitle(title);
        return true;
    }

    @Override
    public boolean applyAlpha(int alpha) {
        return false;
    }

    @Override
    public View getContentView() {
        // Returns the title view itself with no container, so the caller adds it straight into its
        // own layout.
        return titleBar;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public <T> T getAction(Class<T> type) {
        return titleBar != null ? titleBar.getAction(type) : null;
    }

    @Override
    public boolean removeAction(String actionName) {
        return false;
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {

    }

    @Override
    public boolean setAnimTypeStart(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public boolean addCustomRightAction(String icon, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean toggleBackAction() {
        return false;
    }

    @Override
    public boolean handleAction(String actionName, Map<String, Object> param) {
        return false;
    }

    @Override
    public boolean setTransparentTitleBar(boolean transparent) {
        return false;
    }

    @Override
    public void onPageVisible() {

    }

    @Override
    public void hide() {

    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public void setTitleBarBgColor(String backgroundColor) {

    }

    @Override
    public boolean setAnimTypeEnd(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public int getTitleBarHeight() {
        // Zero is returned whatever the view's measured size is, so layout code that offsets
        // content by this value gets no offset.
        return 0;
    }

    @Override
    public boolean setStatusBarStyle(String statusBarStyle) {
        return false;
    }

    @Override
    public long getContentBgColor() {
        return 0;
    }

    @Override
    public boolean hasBottomAction() {
        return false;
    }

    @Override
    public void addFavorAction() {

    }

    @Override
    public boolean setLogoUrl(String logoUrl) {
        return false;
    }

    @Override
    public void show() {

    }

    @Override
    public void destroy() {

    }
}
