package com.taobao.taopai.business.module.upload;

import java.io.Serializable;

/**
 * A goods item of the Qianniu shop, as the goods pages list and pick it.
 */
public class GoodsListItemModel implements Serializable {
    public String itemId;
    public String title;
    public String picUrl;
    public boolean selected;
}
