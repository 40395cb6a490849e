/*
 * Builds a tab page holding one recommendation grid per category tab and keeps a controller list
 * in tab order. Selecting a tab makes that tab's controller reload its first page, and destroying
 * the page clears every controller's data.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends;

import android.app.Activity;
import android.content.Context;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendsCategorys;
import com.taobao.tao.msgcenter.ui.viewpager.CustomTabPage;
import com.taobao.tao.msgcenter.ui.viewpager.CustomTabPageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendTabPage extends CustomTabPage {
    /**
     * Indexed by tab position, since controllers are added in the same order as the tabs are
     * registered.
     */
    List<RecommedsItemViewController> mControllers;

    public RecommendTabPage(Activity activity, List<RecommendsCategorys.Tab> tabList) {
        super(activity, tabList.size());
        mControllers = new ArrayList<>(tabList.size());
        for (RecommendsCategorys.Tab tab : tabList) {
            // Each tab gets its own freshly inflated layout, so the controllers share no views.
            RecommedsItemViewController recommedsItemViewController = new RecommedsItemViewController(activity.getLayoutInflater().inflate(R.layout.recommed_tab_item_layout, null), tab);
            addViewController(tab.ttName, recommedsItemViewController);
            mControllers.add(recommedsItemViewController);
        }
        setCurrentTab(0);
    }

    @Override
    protected CustomTabPageView onCreateTabViewPage(Context context, int position) {
        return new RecommendTabPageView(context, position);
    }

    @Override
    public boolean onTabClicked(int position) {
        // Returns false for every tab click.
        return false;
    }

    @Override
    public void onTabChanged(int lastTab, int currentTab) {
        super.onTabChanged(lastTab, currentTab);
        enableScroll(true);
        // Each selection reloads from offset 0, which clears that tab's list and shows loading
        // again instead of keeping earlier pages.
        mControllers.get(currentTab).queryRecommedsForTab(0, RecommedsItemViewController.MAX_QUERY_ITEM_NUM);
    }

    @Override
    public void setCurrentTab(int position) {
        super.setCurrentTab(position);
    }

    @Override
    public void onPageDestory() {
        super.onPageDestory();
        for (RecommedsItemViewController controller : mControllers) {
            controller.clear();
        }
    }
}
