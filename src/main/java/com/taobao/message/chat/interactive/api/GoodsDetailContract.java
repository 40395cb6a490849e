/*
 * Holds string keys for a goods item's image, price and description, and the Props holder whose
 * three fields GoodsDetailComponent copies when it mounts.
 */
package com.taobao.message.chat.interactive.api;

public class GoodsDetailContract {

    public static final String GOODS_DETAIL_IMAGE = "goods_image";

    public static final String GOODS_DETAIL_PRICE = "goods_price";

    public static final String GOODS_DETAIL_CONTENT = "goods_content";

    public static class Props {
        public String goodsImage;
        public String goodsPrice;
        public String goodsContent;
    }
}
