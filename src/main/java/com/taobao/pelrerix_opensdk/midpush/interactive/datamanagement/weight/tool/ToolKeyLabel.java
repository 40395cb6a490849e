/*
 * An immutable pair of a tool key and its display label; instances expose the pair only through
 * getters. Public static strings supply five predefined key and label pairs, for the item, add
 * item, interact, promotion and more entries, with the labels in Chinese.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool;

public class ToolKeyLabel {
    // 商品
    public static String ITEM_KEY = "item";
    public static String ITEM_LABEL = "商品";

    // 上架
    public static String ADD_ITEM_KEY = "addItem";
    public static String ADD_ITEM_LABEL = "上架";

    // 互动
    public static String INTERACT_KEY = "interact";
    public static String INTERACT_LABEL = "互动";

    // 推广
    public static String PROMOTION_KEY = "promotion";
    public static String PROMOTION_LABEL = "推广";

    // 更多
    public static String MORE_KEY = "more";
    public static String MORE_LABEL = "更多";

    /**
     * key
     */
    private String key;

    /**
     * label
     */
    private String label;


    public ToolKeyLabel(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

}
