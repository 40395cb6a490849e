package com.taobao.live4anchor.hompage;

/** The main screen's goods tab (商品): the Weex page under the argument "PELRERIX_GOODS_CENTER_URL". */
public class MarketFragmentV2 extends WeexTabFragment {
    public MarketFragmentV2() {
        super("PELRERIX_GOODS_CENTER_URL", "GoodsCenter");
    }
}
