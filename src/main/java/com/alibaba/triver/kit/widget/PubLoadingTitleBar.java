/*
 * Title bar that installs the same three actions on a TRiverTitleView for every context:
 * PubBackAction on the left, PubMoreAction on the right and PriLoadingAction at the bottom. Title
 * text and logo go to the view. Visibility and destroy events, content view and bar height are
 * also delegated to it. The other customization methods are no-ops that return false, 0 or null.
 */
package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.widget.action.PriLoadingAction;
import com.alibaba.triver.kit.widget.action.PubBackAction;
import com.alibaba.triver.kit.widget.action.PubMoreAction;

import java.util.Map;

public class PubLoadingTitleBar implements ITitleBar {
    protected Context mContext;
    protected TRiverTitleView mTitleView;

    /**
     * mContext is assigned before initTitleBar runs. A subclass override of the protected
     * initTitleBar runs during construction, before that subclass's fields are set.
     */
    public PubLoadingTitleBar(Context context) {
        mContext = context;
        mTitleView = new TRiverTitleView(mContext);
        initTitleBar();
    }

    protected void initTitleBar() {
        // There is no push-in check here; the action set is fixed.
        mTitleView.addLeftAction(new PubBackAction());
        mTitleView.addRightAction(new PubMoreAction(mTitleView));
        mTitleView.addBottomAction(new PriLoadingAction());
    }

    @Override
    public boolean addLeftButton(Drawable icon, View.OnClickListener onClickListener) {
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
    public boolean setLogo(String logo) {
        mTitleView.setLogo(logo);
        return true;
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

    @Override
    public void onShow() {
        mTitleView.onShow();
    }

    @Override
    public void onHide() {
        mTitleView.onHide();
    }

    @Override
    public void attachPage(Page page) {

    }

    @Override
    public View getDivider() {
        return null;
    }

    @Override
    public View getContentView() {
        return mTitleView.getContentView();
    }

    @Override
    public int getBarHeight() {
        return mTitleView.getBarHeight();
    }

    @Override
    public <T> T getAction(Class<T> clazz) {
        if (mTitleView != null) {
            return mTitleView.getAction(clazz);
        } else {
            return null;
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public long getTitleColor() {
        return 0;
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

    @Override
    public void onDestroy() {
        // The null guard lets onDestroy run safely even if a subclass has cleared mTitleView.
        if (mTitleView != null) {
            mTitleView.onDestroy();
        }
    }

    @Override
    public void enableFavor() {

    }

    @Override
    public boolean showBackToHomepage() {
        return false;
    }
}
