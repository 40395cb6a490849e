package com.alibaba.triver.kit.api.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.api.PageContext;

/**
 * One piece of a mini program's title bar (back button, menu button, title ...): it makes its
 * view once and restyles it when the bar's theme changes. A "dark" theme means dark content (text
 * and icons) on a light bar.
 */
public abstract class Action3 {

    /** Where the bar placed the piece: 0 left, 1 right, 2 center, 3 bottom (set by the bar). */
    public int position;

    public abstract View getView(Context context);

    /** Takes the bar's theme; the base hands it to applyTheme. */
    public void setTheme(String theme) {
        applyTheme(theme);
    }

    /** Restyles the view for theme; nothing to do in the base. */
    public void applyTheme(String theme) {
    }

    /** The page the bar is on; pieces that act on the page keep it. */
    public void setPageContext(PageContext pageContext) {
    }

    /** The same as setPageContext, under the name the bars and most pieces use. */
    public void setPage(PageContext page) {
        setPageContext(page);
    }

    protected boolean isDark(String theme) {
        return "dark".equals(theme);
    }

    protected boolean isDarkStyle(String theme) {
        return isDark(theme);
    }

    /** The bar's text style ("light" / "dark"), handed on as the theme. */
    public void setStyle(String style) {
        setTheme(style);
    }

    /** The bar was shown or hidden; nothing to do in the base. */
    public void onShow() {
    }

    public void onHide() {
    }
}
