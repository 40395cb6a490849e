package com.taobao.taopai.business.request.topic;

import com.taobao.taopai.business.request.share.GoodsDetail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The details of the queried goods, in the order of the query's ids.
 */
public class GoodsDetailModel implements Serializable {
    public ArrayList<GoodsDetail> list;
}
