/*
 * Adapts the title bar for pages other than the app's index or first page. After the base class
 * binds the page, setPage shows the progress action, sets the logo from the page style, then swaps
 * the back action for a back-to-home action.
 */
package com.alibaba.triver.kit.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.widget.TitleBarAction;
import com.alibaba.triver.kit.api.widget.action.BackActionApi;
import com.alibaba.triver.kit.api.widget.action.LogoAction;
import com.alibaba.triver.kit.api.widget.action.ProgressAction;
import com.alibaba.triver.kit.widget.action.BackHomeAction;

public class SubPageTitleBarPresenter extends PlainTitleBar {
    public SubPageTitleBarPresenter(Context context) {
        super(context);
    }

    public SubPageTitleBarPresenter(View view) {
        super(view);
    }

    @Override
    public void setPage(PageContext page) {
        // Runs first because the lines below read this.page and look up actions on titleView.
        super.setPage(page);
        ProgressAction progressAction = titleView.getAction(ProgressAction.class);
        if(progressAction != null){
            progressAction.setProgress(View.VISIBLE);
        }
        LogoAction logoAction = titleView.getAction(LogoAction.class);
        if (logoAction != null) {
            // The logo shows only when the style exists and showLogo is set to true; a missing
            // style, a null flag or false all give View.GONE.
            if(this.page.getTitleBarStyle()!=null && this.page.getTitleBarStyle().showLogo != null){
                logoAction.setLogoVisibility(this.page.getTitleBarStyle()==null? View.GONE : this.page.getTitleBarStyle().showLogo ? View.VISIBLE : View.GONE);
            }else {
                logoAction.setLogoVisibility(View.GONE);
            }
        }
        // Called on every setPage so a page that is bound again gets the home action again.
        toggleBackAction();
    }


    @Override
    public boolean toggleBackAction() {
        // Index and first pages keep their existing back action, and false tells the caller
        // nothing was changed.
        if (page == null || page.isIndexPage() || page.isFirstPage()) {
            return false;
        }
        BackActionApi backAction = titleView.getAction(BackActionApi.class);
        if (backAction != null) {
            titleView.removeAction((TitleBarAction) backAction);
        }
        BackHomeAction backHomeAction = titleView.getAction(BackHomeAction.class);
        // Looked up first so repeated calls reuse one BackHomeAction; a new one is bound to the
        // page before being added.
        if (backHomeAction == null) {
            backHomeAction = new BackHomeAction();
            backHomeAction.setPage(page);
            titleView.addLeftAction(backHomeAction);
        }
        backHomeAction.show();
        return true;
    }

}
