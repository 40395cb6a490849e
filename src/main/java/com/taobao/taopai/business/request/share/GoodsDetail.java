package com.taobao.taopai.business.request.share;

import java.io.Serializable;

/** One goods of the share page's goods detail list: its picture, title and price text. */
public class GoodsDetail implements Serializable {
    public String picUrl;
    public String title;
    public String price;
}
