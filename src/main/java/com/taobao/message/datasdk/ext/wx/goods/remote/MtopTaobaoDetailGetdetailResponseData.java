/*
 * Payload of the detail response: typed skuBase, item and seller, an apiStack array of
 * DynamicDetailData, and raw fastjson rate and feature objects. Fields are private, start null,
 * and are read back exactly as set.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoDetailGetdetailResponseData implements IMTOPDataObject {
	private DynamicDetailSku skuBase;
	/**
	 * Null until set, so check it before indexing or reading its length.
	 */
	private DynamicDetailData[] apiStack;
	private DetailItem item = null;
	private Seller seller;
	/**
	 * Rate and feature stay raw JSON, as in DynamicDetailValue.
	 */
	private JSONObject rate;
	private JSONObject feature;
	

	public JSONObject getFeature() {
		return feature;
	}

	public void setFeature(JSONObject feature) {
		this.feature = feature;
	}

	public DynamicDetailSku getSkuBase() {
		return skuBase;
	}

	public void setSkuBase(DynamicDetailSku skuBase) {
		this.skuBase = skuBase;
	}

	public DynamicDetailData[] getApiStack() {
		return apiStack;
	}

	public void setApiStack(DynamicDetailData[] apiStack) {
		this.apiStack = apiStack;
	}

	public DetailItem getItem() {
		return item;
	}

	public void setItem(DetailItem item) {
		this.item = item;
	}

	public Seller getSeller() {
		return seller;
	}

	public void setSeller(Seller seller) {
		this.seller = seller;
	}

	public JSONObject getRate() {
		return rate;
	}

	public void setRate(JSONObject rate) {
		this.rate = rate;
	}
}
