/*
 * Holds a static table that maps activity and fragment class names to "id|label" scene
 * descriptors, plus scene id constants and a shared Context. ResourceManager2.enterActivity splits
 * each value on '|' and parses the first part as the scene id. context is a public static field
 * that MtkInteractor passes to PPS.init, so it has to be set before a submit there.
 */
package com.taobao.android.hresource;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SceneConfig {

    public static Context context;


    /**
     * 16 is also the id of the scanning entry in the table. HuaweiInteractor maps 16 to 7, maps 17
     * to a skip, and keeps 1 as 1.
     */
    public static final int TAOBAO_SCENE_ENTER_SHOP = 14;
    public static final int TAOBAO_SCENE_ENTER_SAOMA = 16;
    public static final int TAOBAO_SCENE_DECODE = 17;

    public static final int TABAO_SCENE_APP_START = 1;
    public static final int TAOBAO_SCENE_ENTER_WEITAO = 3;


    /**
     * Shared static state, and getSceneActivities returns this same map, so any change made
     * through the returned map is seen by every caller. Several keys share an id, for example an
     * activity and its fragment both map to 3.
     */
    private static Map<String, String> sceneActivities = new HashMap<>(15);
    static {
        sceneActivities.put("com.taobao.search.searchdoor.SearchDoorActivity", "2|搜索页面");
        sceneActivities.put("com.taobao.wetao.home.WeTaoMainActivity", "3|微淘页面");
        sceneActivities.put("com.taobao.wetao.home.WeTaoTNodeMainFragment", "3|微淘页面");
        sceneActivities.put("com.taobao.message.category.MsgCenterCategoryTabActivity", "5|消息页面");
        sceneActivities.put("com.taobao.message.category.MsgCenterCategoryFragment", "5|消息页面");
        sceneActivities.put("com.taobao.android.trade.cart.CartTabActivity", "6|购物车页面");
        sceneActivities.put("com.taobao.android.trade.cart.CartFragment", "6|购物车页面");
        sceneActivities.put("com.taobao.tao.mytaobao.MyTaoBaoActivity", "7|我的淘宝页面");
        sceneActivities.put("com.taobao.mytaobao.homepage.MyTaobaoFragment", "7|我的淘宝页面");
        sceneActivities.put("com.taobao.tao.homepage.MainActivity3", "18|首页");
        sceneActivities.put("com.taobao.tao.homepage.HomepageFragment", "18|首页");
        sceneActivities.put("com.taobao.taobao.scancode.gateway.activity.ScancodeGatewayActivity", "16|扫描页面");
        sceneActivities.put("com.taobao.android.detail.wrapper.activity.DetailActivity", "10|宝贝详情页面");
        sceneActivities.put("com.taobao.tao.detail.activity.DetailActivity", "10|宝贝详情页面");
        sceneActivities.put("com.taobao.order.list.OrderListActivity", "12|我的订单页面");
        sceneActivities.put("com.taobao.order.detail.ui.OrderDetailActivity", "13|订单详情页面");
        sceneActivities.put("com.taobao.ju.android.ui.main.TabMainActivity", "8|聚划算");
        sceneActivities.put("com.taobao.search.sf.MainSearchResultActivity", "19|搜索结果");

    }

    public Map<String, String> getSceneActivities() {
        return sceneActivities;
    }
}
