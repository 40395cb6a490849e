/*
 * Maps bottom-tab indexes 0 to 4 to page names from the HResourceEnv table and forwards them to
 * HResourceManager.enterPage, so tab switches count as page visits. Any other index is ignored.
 */
package com.taobao.android.hresource;

import com.taobao.tao.navigation.ITBOnTabChangeListener;

class TabChangeListener implements ITBOnTabChangeListener {

    /**
     * This has to be assigned before the first tab change, because onTabChanged calls it without a
     * null check.
     */
    HResourceManager manager;

    @Override
    public void onTabChanged(int index, String label) {
        switch (index) {
            case 0:
                // 首页
                manager.enterPage("com.taobao.tao.homepage.HomepageFragment", System.currentTimeMillis());
                break;
            case 1:
                // 微淘
                manager.enterPage("com.taobao.wetao.home.WeTaoTNodeMainFragment", System.currentTimeMillis());
                break;
            case 2:
                // 消息
                manager.enterPage("com.taobao.message.category.MsgCenterCategoryFragment", System.currentTimeMillis());
                break;
            case 3:
                // 购物车
                manager.enterPage("com.taobao.android.trade.cart.CartFragment", System.currentTimeMillis());
                break;
            case 4:
                // 我的淘宝
                manager.enterPage("com.taobao.tao.mytaobao.MyTaoBaoActivity", System.currentTimeMillis());
                break;
            default:
                break;
        }
    }
}
