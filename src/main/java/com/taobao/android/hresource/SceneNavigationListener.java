/*
 * Turns bottom-tab selections into page class names and passes them to
 * ResourceManager2.enterActivity, so a tab switch counts as a scene change just like an activity
 * start. Every name used is a key in the SceneConfig table.
 */
package com.taobao.android.hresource;

import com.taobao.tao.navigation.TabSelectListener;

class SceneNavigationListener implements TabSelectListener {

    /**
     * Must be assigned before the first tab event, because onTabSelected dereferences it.
     */
    ResourceManager2 manager;

    @Override
    public void onTabSelected(int tabIndex, String s) {
        long time = System.currentTimeMillis();


        switch (tabIndex) {
            case 0:
                manager.enterActivity("com.taobao.tao.homepage.HomepageFragment", time);
                break;
            case 1:
                manager.enterActivity("com.taobao.wetao.home.WeTaoTNodeMainFragment", time);
                break;
            case 3:
                manager.enterActivity("com.taobao.android.trade.cart.CartFragment", time);
                break;
            case 4:
                manager.enterActivity("com.taobao.tao.mytaobao.MyTaoBaoActivity", time);
                break;
            case 2:
                manager.enterActivity("com.taobao.message.category.MsgCenterCategoryFragment", time);
                break;
            // Any other index does nothing, so the current scene stays active.
            default:

        }
    }
}
