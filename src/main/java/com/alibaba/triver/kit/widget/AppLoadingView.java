/*
 * Turns the title bar contract into a fixed loading header. On construction it builds one
 * TRiverTitleView and fills it with actions chosen from the hosting Activity's launch intent.
 * getView then hands out that inner view. Only logo, title and action lookup are forwarded to the
 * inner view. Every other setter returns false or does nothing, and the show, hide and lifecycle
 * callbacks are empty, so callers cannot restyle or animate the bar through this type.
 */
package com.alibaba.triver.kit.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.widget.TitleBar;
import com.alibaba.triver.kit.widget.action.BackAction;
import com.alibaba.triver.kit.widget.action.CloseAction;
import com.alibaba.triver.kit.widget.action.CloseMoreAction;
import com.alibaba.triver.kit.widget.action.LoadingAction;

import java.util.Map;

public class AppLoadingView implements TitleBar {
    /**
     * The single child view built in the constructor; the host places this view, returned by
     * getView, rather than the AppLoadingView object itself.
     */
    protected TRiverTitleView mTitleView;
    protected Context mContext;
    
    public AppLoadingView (Context context) {
        this.mContext = context;
        mTitleView = new TRiverTitleView(mContext);
        // initActions runs from the constructor once mTitleView exists, so a subclass overriding
        // it sees mContext and mTitleView set but its own field initialisers not yet run.
        initActions();
    }
    
    protected void initActions() {
        // With the push-in flag, a back action goes on the left and a close/more action that
        // receives the title view goes on the right; otherwise only a close action goes on the
        // right. The loading action is added to the bottom strip in both cases, so
        // getAction(LoadingAction.class) can find it.
        if (isWmlPushIn()) {
            mTitleView.addLeftAction(new BackAction());
            mTitleView.addRightAction(new CloseMoreAction(mTitleView));
        } else {
            mTitleView.addRightAction(new CloseAction());
        }
        mTitleView.addBottomAction(new LoadingAction());
    }

    // 根据标志位判断是否是wml的container
    private boolean isWmlPushIn() {
        // Only an Activity context carries a launch intent, so any other context yields false; a
        // missing extra also reads as false.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            Intent intent = activity.getIntent();
            boolean pushIn = intent.getBooleanExtra("_wml_push_in", false);
            return pushIn;
        }
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void attachPage(PageContext render) {

    }

    @Override
    public void setTitleBarBgDrawable(Drawable drawable) {

    }

    @Override
    public boolean setTitleBarAlpha(int alpha) {
        return false;
    }
    
    @Override
    public boolean setLogo(String url) {
        // The url reaches each LogoAction held by the inner view, and true is returned whether or
        // not any such action exists.
        mTitleView.setLogo(url);
        return true;
    }

    @Override
    public boolean setLogoUrl(String logoUrl) {
        return false;
    }

    @Override
    public boolean setTitle(String title, String Description, String subtitle, String url) {
        // Description, subtitle and url are ignored; the title goes to each ProgressAction in the
        // inner view, and true is returned even if there is none.
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean setTitleWithIcon(String title, String Description, Drawable drawable, String url) {
        // The drawable is dropped; only the title text is applied, exactly as in setTitle.
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public void setTag(String tag) {

    }

    @Override
    public boolean setIconClickListener(Drawable drawable, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean setTextClickListener(String text, View.OnClickListener clickListener) {
        return false;
    }

    @Override
    public boolean setTextColor(String color) {
        return false;
    }

    @Override
    public boolean addMenuItems(String menuConfig, Map<String, Object> params) {
        return false;
    }

    @Override
    public boolean setBackVisible(boolean show) {
        return false;
    }

    @Override
    public void setStyle(String style) {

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
    public View getTitleView() {
        // getTitleView yields null while getView yields the inner title view, so callers needing
        // the widget must use getView.
        return null;
    }

    @Override
    public View getView() {
        return mTitleView;
    }

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public int getStyleId() {
        return 0;
    }

    @Override
    public long getAnimationDuration() {
        return 0;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public <T> T getAction(Class<T> actionClass) {
        // Delegates to the inner view's linear search, which returns the first action, in
        // insertion order, that is an instance of the requested class, or null.
        if (mTitleView != null) {
            return mTitleView.getAction(actionClass);
        }
        return null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }
}
