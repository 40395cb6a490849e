/*
 * Builds a tab page with one RecommendTabController per category tab. Each controller is inflated
 * from the same item layout and registered under the tab's ttName. The controllers are stored in
 * cards in tab order, so a tab index picks its controller directly. On a tab change the page
 * re-enables scrolling and asks the newly shown controller to load recommends with arguments 0 and
 * 20. On page destroy it clears every controller's items.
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

public class RecommendTabsPage extends CustomTabPage {

    public RecommendTabsPage(Activity activity, List<RecommendsCategorys.Tab> tabs) {
        super(activity,tabs.size());
        // Sized to the tab count because exactly one controller is added per tab below.
        cards=new ArrayList<>(tabs.size());
        for(RecommendsCategorys.Tab tab:tabs){
            RecommendTabController controller=new RecommendTabController(activity.getLayoutInflater().inflate(R.layout.recommed_tab_item_layout,null),tab);
            addViewController(tab.ttName,controller);
            cards.add(controller);
        }
        // Selects the first tab once all controllers are registered, so index 0 already has a
        // controller in cards.
        setCurrentTab(0);
    }

    /**
     * Index i holds the controller for tabs.get(i); onTabChanged relies on this to map
     * currentTabIndex to a controller.
     */
    List<RecommendTabController> cards;

    @Override
    protected CustomTabPageView onCreateTabViewPage(Context context, int tabCount) {
        return new RecommendTabPageView(context,tabCount);
    }

    @Override
    public void onTabChanged(int lastTabIndex, int currentTabIndex) {
        super.onTabChanged(lastTabIndex, currentTabIndex);
        enableScroll(true);
        // Loading happens on every change to a tab, including a return to one already shown.
        cards.get(currentTabIndex).loadRecommends(0,20);
    }

    @Override
    public boolean onTabClicked(int i) {
        return false;
    }

    @Override
    public void setCurrentTab(int index) {
        super.setCurrentTab(index);

    }

    @Override
    public void onPageDestory() {
        super.onPageDestory();
        for(RecommendTabController tabController:cards){
            tabController.clearItems();
        }
    }
}
