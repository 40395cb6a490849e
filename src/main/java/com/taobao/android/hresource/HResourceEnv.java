/*
 * Keeps the shared application context and a static table mapping page class names to one
 * "id|label" string each, plus scene id constants. HResourceManager.enterPage looks a page up
 * here, splits the value at the pipe and parses the prefix as the scene id. The backend
 * interactors read the same constants when they map scene ids.
 */
package com.taobao.android.hresource;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HResourceEnv {
    /**
     * MTKResourceInteractor reads this when it initializes the performance service, so it has to
     * be set before a submit reaches that backend.
     */
    public static Context context;

    /**
     * Each value must be digits, a pipe, then a label, because enterPage parses the part before
     * the pipe as an int and reads the part after it. Several pages share one id, such as an
     * activity and its fragment.
     */
    private static Map<String, String> ACTIVITY_WHITE_LIST = new HashMap<String, String>(15);

    public static final int TABAO_SCENE_APP_START = 1;

    public static final int TAOBAO_SCENE_ENTER_WEITAO = 3;
    public static final int TAOBAO_SCENE_ENTER_SHOP = 14;
    public static final int TAOBAO_SCENE_ENTER_SAOMA = 16;

    public static final int TAOBAO_SCENE_DECODE = 17;

    static {
        ACTIVITY_WHITE_LIST.put("com.taobao.search.searchdoor.SearchDoorActivity", "2" + "|搜索页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.wetao.home.WeTaoMainActivity", TAOBAO_SCENE_ENTER_WEITAO + "|微淘页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.wetao.home.WeTaoTNodeMainFragment", TAOBAO_SCENE_ENTER_WEITAO + "|微淘页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.message.category.MsgCenterCategoryTabActivity", "5" + "|消息页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.message.category.MsgCenterCategoryFragment", "5" + "|消息页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.android.trade.cart.CartTabActivity", "6" + "|购物车页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.android.trade.cart.CartFragment", "6" + "|购物车页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.tao.mytaobao.MyTaoBaoActivity", "7" + "|我的淘宝页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.mytaobao.homepage.MyTaobaoFragment", "7" + "|我的淘宝页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.tao.homepage.MainActivity3", "18" + "|首页");
        ACTIVITY_WHITE_LIST.put("com.taobao.tao.homepage.HomepageFragment", "18" + "|首页");
        ACTIVITY_WHITE_LIST.put("com.taobao.taobao.scancode.gateway.activity.ScancodeGatewayActivity", TAOBAO_SCENE_ENTER_SAOMA + "|扫描页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.android.detail.wrapper.activity.DetailActivity", "10" + "|宝贝详情页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.tao.detail.activity.DetailActivity", "10" + "|宝贝详情页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.order.list.OrderListActivity", "12" + "|我的订单页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.order.detail.ui.OrderDetailActivity", "13" + "|订单详情页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.ju.android.ui.main.TabMainActivity", "8" + "|聚划算");
        ACTIVITY_WHITE_LIST.put("com.taobao.search.sf.MainSearchResultActivity", "19" + "|搜索结果");
    }

    /**
     * Returns the static map itself, so changes made through it are seen by every caller.
     */
    public Map<String, String> getActivityWhiteList() {
        return ACTIVITY_WHITE_LIST;
    }
}
