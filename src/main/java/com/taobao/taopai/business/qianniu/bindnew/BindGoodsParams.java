/*
 * Serializable holder that carries a content id and an item id as public fields.
 */
package com.taobao.taopai.business.qianniu.bindnew;

import java.io.Serializable;

public class BindGoodsParams implements Serializable {
    public String contentId;
    public String itemId;
}
