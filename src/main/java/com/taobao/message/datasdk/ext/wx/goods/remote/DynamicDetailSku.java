/*
 * Carries the skus list as a fastjson JSONArray rather than typed objects.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import com.alibaba.fastjson.JSONArray;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynamicDetailSku implements IMTOPDataObject {
	
	public JSONArray skus;
}
