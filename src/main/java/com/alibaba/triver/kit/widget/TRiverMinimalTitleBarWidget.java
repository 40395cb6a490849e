/*
 * Provides a bare title bar with a back action on the left, a more action on the right and a
 * loading action at the bottom, all added once at construction. Only the title, logo, height, show
 * and hide, action lookup and destroy reach the title view. Every other TitleBar method is a no-op
 * or returns false, 0 or null, so page, style, background and transparency have no effect. The
 * content view comes from the title view itself rather than from a wrapping container.
 */
package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.widget.TitleBar;
import com.alibaba.triver.kit.widget.action.BackAction2;
import com.alibaba.triver.kit.widget.action.LoadingAction;
import com.alibaba.triver.kit.widget.action.MoreAction;

import java.util.Map;

public class TRiverMinimalTitleBarWidget implements TitleBar {

    protected TRiverTitleView titleView;
    protected Context context;

    public TRiverMinimalTitleBarWidget(Context context) {
        this.context = context;
        this.titleView = new TRiverTitleView(this.context);
        initActions();
    }

    /**
     * Called from the constructor, so an override in a subclass runs before that subclass's own
     * field initializers.
     */
    protected void initActions() {
        this.titleView.addLeftAction(new BackAction2());
        this.titleView.addRightAction(new MoreAction(titleView));
        this.titleView.addBottomAction(new LoadingAction());
    }

    @Override
    public void setPage(PageContext page) {

    }

    @Override
    public void setBackgroundImage(String url) {

    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {

    }

    @Override
    public void setTitleBarBgColor(String titleBg) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onPageVisible() {

    }

    @Override
    public int getTitleBarHeight() {
        return this.titleView.getBarHeight();
    }

    @Override
    public boolean setStatusBarStyle(String style) {
        return false;
    }

    /**
     * Both title setters ignore subtitle, logo, drawable and tag, and return true for any title,
     * including null.
     */
    @Override
    public boolean setTitleInfo(String title, String subtitle, String logo, String tag) {
        this.titleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setTitleWithDrawable(String title, String subtitle, Drawable drawable, String tag) {
        this.titleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setAnimTypeStart(NavigatorBarAnimType type) {
        return false;
    }

    @Override
    public boolean setAnimTypeEnd(NavigatorBarAnimType type) {
        return false;
    }

    @Override
    public long getContentBgColor() {
        return 0;
    }

    @Override
    public boolean toggleBackAction() {
        return false;
    }

    @Override
    public boolean addCustomLeftAction(Drawable img, View.OnClickListener callback) {
        return false;
    }

    @Override
    public boolean addCustomRightAction(String text, View.OnClickListener callback) {
        return false;
    }

    @Override
    public boolean setLogoUrl(String url) {
        this.titleView.setLogo(url);
        return true;
    }

    @Override
    public boolean handleAction(String actionId, Map<String, Object> params) {
        return false;
    }

    @Override
    public boolean removeAction(String id) {
        return false;
    }

    @Override
    public void addFavorAction() {

    }

    @Override
    public boolean setTransparentTitleBar(boolean transparent) {
        return false;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public boolean applyAlpha(int alpha) {
        return false;
    }

    @Override
    public void show() {
        this.titleView.onShow();
    }

    @Override
    public void hide() {
        this.titleView.onHide();
    }

    @Override
    public View getContentView() {
        return titleView.getContentView();
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public <T> T getAction(Class<T> clazz) {
        // Returns null when there is no title view; otherwise the lookup is delegated to it.
        return titleView != null ? titleView.getAction(clazz) : null;
    }

    @Override
    public void destroy() {
        if (this.titleView != null) {
            this.titleView.onDestroy();
        }
    }

    @Override
    public boolean hasBottomAction() {
        return false;
    }
}
