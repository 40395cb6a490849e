/*
 * Adapts an ariver Page to the kit Page interface and links it to its owning TriverAppWrapper.
 * Questions about the page's role (home page, first tab, start page, can go back) are answered
 * from the owning App's tab bar, app config, page stack index and start URL. Window info is
 * converted from the page's start params on the first request and cached on the page.
 */
package com.alibaba.triver.app;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.WindowInfoModel;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.PageUtils;

public class TriverPageWrapper implements Page {
    private com.alibaba.ariver.app.api.Page mPage;
    private TriverAppWrapper mWrapperApp;
    public TriverPageWrapper(com.alibaba.ariver.app.api.Page page, TriverAppWrapper wrapperApp) {
        this.mPage = page;
        this.mWrapperApp = wrapperApp;
    }

    @Override
    public TinyApp getApp() {
        return mWrapperApp;
    }

    @Override
    public String getPagePath() {
        return mPage.getPageURI();
    }

    @Override
    public WindowInfoModel getWindowInfo() {
        // The first call converts the start params and stores the result on the page; later calls
        // return the stored model.
        WindowInfoModel model = mPage.getData(WindowInfoModel.class);
        if (model == null) {
            model = CommonUtils.convertWindowModel(mPage.getStartParams());
            mPage.setData(WindowInfoModel.class, model);
        }
        return model;
    }

    @Override
    public boolean isHomePage() {
        // A page with no owning App counts as the home page.
        if (mPage == null || mPage.getApp() == null) {
            return true;
        }
        boolean homePage = false;
        // Any tab page is a home page; otherwise the page must be the app config's first page and
        // also sit at the bottom of the stack.
        if (mPage.getApp().getAppContext() != null && mPage.getApp().getAppContext().getTabBar() != null
                && mPage.getApp().getAppContext().getTabBar().isTabPage(mPage)) {
            homePage = true;
        } else {
            AppConfigModel appConfigModel = mPage.getApp().getData(AppConfigModel.class);
            String url = mPage.getPageURI();

            if (PageUtils.isFirstPage(appConfigModel, url) && !canGoback()) {
                homePage = true;
            }
        }

        return homePage;
    }

    @Override
    public boolean isFirstTab() {
        if (mPage == null || mPage.getApp() == null) {
            return false;
        }

        if (mPage.getApp().getAppContext() != null && mPage.getApp().getAppContext().getTabBar() != null) {
            // With a tab bar, the tab bar model decides; without one, the first tab is the home
            // page.
            return PageUtils.isFirstTab(mPage.getApp().getAppContext().getTabBar().getTabbarModel(), mPage.getPageURI());
        } else {
            return isHomePage();
        }
    }


    public boolean isTabPage() {
        // True whenever the owning App has a tab bar, whichever page this is.
        return mPage != null && mPage.getApp() != null && mPage.getApp().getAppContext() != null && mPage.getApp().getAppContext().getTabBar() != null;
    }

    @Override
    public boolean canGoback() {
        // An index above 0 means at least one page lies below this one in the stack.
        return mPage != null && mPage.getApp() != null && mPage.getApp().getIndexOfChild(mPage) > 0;
    }

    public boolean isStartPage() {
        try {
            // Compares the start URL's page query parameter with this page's hash, both passed
            // through pageNameFilter; a parse failure or a missing parameter gives false.
            String startPage = Uri.parse(mWrapperApp.getStartUrl()).getQueryParameter("page");
            if (!TextUtils.isEmpty(startPage) && TextUtils.equals(PageUtils.pageNameFilter(startPage), PageUtils.pageNameFilter(UrlUtils.getHash(mPage.getPageURI())))) {
                return true;
            }
        } catch (Exception e) {
            //ignore
        }
        return false;
    }

    @Override
    public void reload() {
        mPage.getRender().reload();
    }

    @Override
    public void applyTransparentTitle(boolean transparent) {
        mPage.getPageContext().applyTransparentTitle(transparent);
    }




    @Override
    public Bundle getStartParams() {
        return mPage.getStartParams();
    }
}
