package com.taobao.umipublish.util;

import com.taobao.orange.OrangeConfig;

/** The publishing kit's remote switches (config group "umi_publish"), each with its local default. */
public class UmiOrange {
    public static final String GROUP = "umi_publish";

    /** The weex page that lets a user pick goods. */
    public static String getSelectGoodsUrl() {
        return OrangeConfig.getInstance().getConfig(GROUP, "select_goods_url",
                "https://h5.m.taobao.com/umi/goods_select.html");
    }
}
