package com.alibaba.triver.kit.api.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;

import java.util.Map;

/**
 * A page's title bar as the mini program kit drives it: the page binds it, the page's settings
 * (title, colours, style, transparency, custom actions) go to it, and it hands out its pieces.
 * The boolean calls answer whether the bar took the call.
 */
public interface TitleBar {

    void setPage(PageContext page);

    void refresh();

    void onPageVisible();

    void setBackgroundImage(String url);

    void setBackgroundDrawable(Drawable drawable);

    void setTitleBarBgColor(String color);

    int getTitleBarHeight();

    boolean setStatusBarStyle(String style);

    boolean setTitleInfo(String title, String subtitle, String imageUrl, String imageWidth);

    boolean setTitleWithDrawable(String title, String subtitle, Drawable image, String imageWidth);

    boolean setAnimTypeStart(NavigatorBarAnimType type);

    boolean setAnimTypeEnd(NavigatorBarAnimType type);

    long getContentBgColor();

    boolean toggleBackAction();

    boolean addCustomLeftAction(Drawable icon, View.OnClickListener listener);

    boolean addCustomRightAction(String icon, View.OnClickListener listener);

    boolean setLogoUrl(String url);

    boolean handleAction(String action, Map<String, Object> params);

    boolean removeAction(String name);

    void addFavorAction();

    boolean setTransparentTitleBar(boolean transparent);

    boolean isTransparent();

    boolean applyAlpha(int alpha);

    void show();

    void hide();

    View getContentView();

    View getCustomView();

    <T> T getAction(Class<T> type);

    boolean hasBottomAction();

    void destroy();
}
