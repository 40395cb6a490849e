/*
 * Minimal title bar around a TRiverTitleView whose actions depend on how the hosting Activity was
 * opened. Pages launched with the _wml_push_in extra get back and close-more actions; all others
 * get only a close action, and both get a loading action at the bottom. Only logo, title text and
 * action lookup reach the view. The remaining ITitleBar methods do nothing and return false, 0 or
 * null where a value is expected, so callers can see that a request was not handled.
 */
package com.alibaba.triver.kit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.widget.action.PriBackAction;
import com.alibaba.triver.kit.widget.action.PriCloseAction;
import com.alibaba.triver.kit.widget.action.PriCloseMoreAction;
import com.alibaba.triver.kit.widget.action.PriLoadingAction;

import java.util.Map;

public class PriLoadingTitleBar implements ITitleBar {
    protected Context mContext;
    protected TRiverTitleView mTitleView;

    /**
     * mContext must be assigned before initTitleBar runs, because isPushIn reads it. Since
     * initTitleBar is protected and called from the constructor, a subclass override runs before
     * that subclass's own fields are initialized.
     */
    public PriLoadingTitleBar(Context context) {
        mContext = context;
        mTitleView = new TRiverTitleView(mContext);
        initTitleBar();
    }

    protected void initTitleBar() {
        // Example: an Activity whose intent carries _wml_push_in=true gets PriBackAction on the
        // left and PriCloseMoreAction on the right. A missing or false extra, or a non-Activity
        // context, yields only PriCloseAction.
        boolean isPushIn = isPushIn();
        if (isPushIn) {
            mTitleView.addLeftAction(new PriBackAction());
            mTitleView.addRightAction(new PriCloseMoreAction(mTitleView));
        } else {
            mTitleView.addRightAction(new PriCloseAction());
        }
        mTitleView.addBottomAction(new PriLoadingAction());
    }

    /**
     * Any context that is not an Activity counts as not pushed in, and an absent extra defaults to
     * false.
     */
    private boolean isPushIn() {
        if (mContext instanceof Activity) {
            return ((Activity) mContext).getIntent().getBooleanExtra("_wml_push_in", false);
        }
        return false;
    }

    @Override
    public boolean setLogo(String logo) {
        mTitleView.setLogo(logo);
        return true;
    }

    @Override
    public boolean setTitle(String title, String subtitle, String icon, String color) {
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setTitle(String title, String subtitle, Drawable icon, String color) {
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public View getContentView() {
        // Returns the title view itself, not a view obtained from it.
        return mTitleView;
    }

    @Override
    public <T> T getAction(Class<T> clazz) {
        // mTitleView is set in the constructor, so this branch matters only if a subclass clears
        // the field.
        if (mTitleView != null) {
            return mTitleView.getAction(clazz);
        } else {
            return null;
        }
    }

    @Override
    public boolean addLeftButton(Drawable icon, View.OnClickListener onClickListener) {
        // Returning false reports that no button was added; the listener is never attached.
        return false;
    }

    @Override
    public boolean addLeftButton(String icon, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addLeftText(String text, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(Drawable icon, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(String icon, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, Map<String, Object> config) {
        return false;
    }

    @Override
    public boolean showTitleBar(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public boolean hideTitleBar(NavigatorBarAnimType animType) {
        return false;
    }

    @Override
    public boolean hideBackHome() {
        return false;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public boolean hideBackButton() {
        return false;
    }

    @Override
    public boolean setBackButton(String backButtonType) {
        return false;
    }

    @Override
    public boolean setStyle(String titleStyle) {
        return false;
    }

    @Override
    public boolean setBorderBottomColor(String color) {
        return false;
    }

    @Override
    public boolean setTranslucent(boolean isTransclude) {
        return false;
    }

    @Override
    public boolean isTranslucent() {
        return false;
    }

    /**
     * Reports a height of zero whatever the view's actual size.
     */
    @Override
    public int getBarHeight() {
        return 0;
    }

    /**
     * The page is not stored, so nothing here reacts to page changes.
     */
    @Override
    public void attachPage(Page page) {

    }

    @Override
    public View getDivider() {
        return null;
    }

    @Override
    public void reset() {

    }

    @Override
    public long getTitleColor() {
        return 0;
    }

    /**
     * Visibility changes are not forwarded to the title view, unlike in PubLoadingTitleBar.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void setTitleBarBgColor(String color) {

    }

    @Override
    public void setTitleBarBgDrawable(Drawable drawable) {

    }

    @Override
    public void setTitleBarBgDrawable(String drawableUrl) {

    }

    @Override
    public void resetBackground() {

    }

    @Override
    public boolean setAlpha(int alpha) {
        return false;
    }

    /**
     * The title view is not told about destruction here, unlike in PubLoadingTitleBar.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void enableFavor() {

    }

    @Override
    public boolean showBackToHomepage() {
        return false;
    }
}
