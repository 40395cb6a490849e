/*
 * Describes one scene's customization as a plain bean whose fields match the keys of the
 * DEFAULT_CONFIG JSON string. That string's top-level keys (detail, order, their _shepinBiz
 * variants, order_fz, order_edit_address, order_edit_info and order_urge) each hold an object of
 * this shape: an actionKey, an optional disable flag, an interact template and, for order entries,
 * a notice template. Template strings carry ${name} placeholders such as ${orderId} or
 * ${totalPrice}; nothing in this file fills them in. Keep stops code shrinking from removing or
 * renaming these members, whose names have to match the JSON keys.
 */
package com.taobao.message.x.decoration.resource.scene;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

/**
 * 奢品定制类
 */
@Keep
public class SceneCustomBean {

    /**
     * Names the value that identifies the subject; the default config uses itemId for detail
     * entries and orderId for order entries.
     */
    public String actionKey;
    /**
     * Defaults to false when the JSON omits it; in the default config only order_fz sets it to
     * true, and that entry has no interact or notice, so both stay null.
     */
    public boolean disable;
    /**
     * Every default-config entry except order_fz has an interact template.
     */
    public TemplateCustomBean interact;
    /**
     * In the default config only order entries (order, order_shepinBiz, order_edit_address,
     * order_edit_info and order_urge) set this; detail entries leave it null.
     */
    public TemplateCustomBean notice;

    /**
     * One template reference plus its fill-in data, kept under the same Keep rule as the outer
     * class; being static, it can be created without an outer instance.
     */
    @Keep
    public static class TemplateCustomBean {
        /**
         * Kept as a string, such as 113001 in the default config, so callers must parse it if they
         * need a number.
         */
        public String templateId;
        /**
         * Keys differ per template, so this stays a general JSON object rather than a string map;
         * in the default order notice, E3_keyValueDescArray is an array of key/desc objects, not a
         * string.
         */
        public JSONObject templateData;
        /**
         * Only notice templates in the default config set this; interact templates leave it null.
         */
        public String summary;
        /**
         * Parts are separated by \n\n and use the same ${...} placeholders as templateData; only
         * notice templates in the default config set it.
         */
        public String noticeText;
    }

    /**
     * 定制化默认配置
     */
    public static final String DEFAULT_CONFIG =
        "{\"detail\":{\"actionKey\":\"itemId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"${title}\",\"btnText\":\"发送商品\",\"iconUrl\":\"${imageUrl}\",\"price\":\"${price}\"}}},\"order\":{\"actionKey\":\"orderId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"你可能想咨询该订单\",\"btnText\":\"发送订单\",\"iconUrl\":\"${firstItemUrl}\",\"content\":\"共${itemQuantity}件商品：合计 ${totalPrice}\"}},\"notice\":{\"templateId\":\"164002\",\"templateData\":{\"E1_title\":\"我要咨询这笔订单\",\"E2_pic\":\"${firstItemUrl}\",\"E2_title\":\"${firstItemName}\",\"E2_content\":\"共${totalQuantity}件商品\",\"E4_buttonIconText\":\"查看订单\",\"E2_price\":\"${totalNonCurrencyPrice}\",\"E2_actionUrl\":\"https://tm.m.taobao.com/order/order_detail.htm?archive=0&bizOrderId=${orderId}\",\"E4_buttonAction\":\"https://tm.m.taobao.com/order/order_detail.htm?archive=0&bizOrderId=${orderId}\",\"E3_keyValueDescArray\":[{\"key\":\"订单号\",\"desc\":\"${orderId}\"},{\"key\":\"创建时间\",\"desc\":\"${createTime}\"}]},\"summary\":\"你正在咨询的订单\",\"noticeText\":\"订单号:${orderId}\\n\\n共${itemQuantity}件商品,合计${totalPrice}\\n\\n交易时间:${createTime}\"}},\"detail_shepinBiz\":{\"actionKey\":\"itemId\",\"interact\":{\"templateId\":\"228009\",\"templateData\":{\"title\":\"${title}\",\"btnText\":\"发送商品\",\"iconUrl\":\"${imageUrl}\",\"price\":\"${price}\"}}},\"order_shepinBiz\":{\"actionKey\":\"orderId\",\"interact\":{\"templateId\":\"228010\",\"templateData\":{\"title\":\"你可能想咨询该订单\",\"btnText\":\"发送订单\",\"iconUrl\":\"${firstItemUrl}\",\"content\":\"共${itemQuantity}件商品：合计 ${totalPrice}\"}},\"notice\":{\"templateId\":\"228006\",\"templateData\":{\"orderTitle\":\"你正在咨询的订单\",\"itemUrl\":\"${firstItemUrl}\",\"itemTitle\":\"${firstItemName}\",\"itemQuantity\":\"${itemQuantity}\",\"btnText\":\"查看\",\"totalPrice\":\"${totalPrice}\",\"orderId\":\"${orderId}\",\"orderCreateTime\":\"${createTime}\"},\"summary\":\"你正在咨询的订单\",\"noticeText\":\"订单号:${orderId}\\n\\n共${itemQuantity}件商品,合计${totalPrice}\\n\\n交易时间:${createTime}\"}},\"order_fz\":{\"actionKey\":\"orderId\",\"disable\":true},\"order_edit_address\":{\"actionKey\":\"orderId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"您希望修改地址的订单\",\"btnText\":\"发送订单\",\"iconUrl\":\"${firstItemUrl}\",\"content\":\"共${itemQuantity}件商品：合计 ${totalPrice}\"}},\"notice\":{\"templateId\":\"114001\",\"templateData\":{\"orderTitle\":\"您希望修改地址的订单\",\"itemUrl\":\"${firstItemUrl}\",\"itemTitle\":\"${firstItemName}\",\"itemQuantity\":\"${itemQuantity}\",\"btnText\":\"查看\",\"totalPrice\":\"${totalPrice}\",\"orderId\":\"${orderId}\",\"orderCreateTime\":\"${createTime}\"},\"summary\":\"以下订单消费者希望修改收货地址\",\"noticeText\":\"以下订单消费者希望修改收货地址\\n\\n订单号:${orderId}\\n\\n共${itemQuantity}件商品,合计${totalPrice}\\n\\n交易时间:${createTime}\"}},\"order_edit_info\":{\"actionKey\":\"orderId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"您希望修改商品信息的订单\",\"btnText\":\"发送订单\",\"iconUrl\":\"${firstItemUrl}\",\"content\":\"共${itemQuantity}件商品：合计 ${totalPrice}\"}},\"notice\":{\"templateId\":\"114001\",\"templateData\":{\"orderTitle\":\"您希望修改商品信息的订单\",\"itemUrl\":\"${firstItemUrl}\",\"itemTitle\":\"${firstItemName}\",\"itemQuantity\":\"${itemQuantity}\",\"btnText\":\"查看\",\"totalPrice\":\"${totalPrice}\",\"orderId\":\"${orderId}\",\"orderCreateTime\":\"${createTime}\"},\"summary\":\"以下订单消费者希望修改商品信息\",\"noticeText\":\"以下订单消费者希望修改商品信息\\n\\n订单号:${orderId}\\n\\n共${itemQuantity}件商品,合计${totalPrice}\\n\\n交易时间:${createTime}\"}},\"order_urge\":{\"actionKey\":\"orderId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"你想催促该订单发货\",\"btnText\":\"发送订单\",\"iconUrl\":\"${firstItemUrl}\",\"content\":\"共${itemQuantity}件商品：合计 ${totalPrice}\"}},\"notice\":{\"templateId\":\"114001\",\"templateData\":{\"orderTitle\":\"请尽快帮我发货\",\"itemUrl\":\"${firstItemUrl}\",\"itemTitle\":\"${firstItemName}\",\"itemQuantity\":\"${itemQuantity}\",\"btnText\":\"查看\",\"totalPrice\":\"${totalPrice}\",\"orderId\":\"${orderId}\",\"orderCreateTime\":\"${createTime}\"},\"summary\":\"以下订单消费者希望尽快发货\",\"noticeText\":\"以下订单消费者希望尽快发货\\n\\n订单号:${orderId}\\n\\n共${itemQuantity}件商品,合计${totalPrice}\\n\\n交易时间:${createTime}\"}}}";

}
