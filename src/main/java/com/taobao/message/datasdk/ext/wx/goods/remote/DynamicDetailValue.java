/*
 * Bean that groups the sections of one detail result behind private fields with getter and setter
 * pairs. SKU base, item, price and seller are typed objects, while resource, price section, rate,
 * feature and trade are fastjson JSONObjects. Every field starts null, setters overwrite without
 * checks, and getters return the stored reference.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynamicDetailValue implements IMTOPDataObject {
	private DynamicDetailSku skuBase;
	private DetailItem item;
	/**
	 * Price block; its success flag and prices live in DynamicDetailPrice.
	 */
	private DynamicDetailPrice price;
	/**
	 * Kept as raw JSONObjects, so callers look keys up by name and get null for absent ones.
	 */
	private JSONObject resource;
	private JSONObject priceSectionData;
	private Seller seller;
	private JSONObject rate;
	private JSONObject feature;
	private JSONObject trade;
	
	
	public DynamicDetailSku getSkuBase() {
		return skuBase;
	}

	public void setSkuBase(DynamicDetailSku skuBase) {
		this.skuBase = skuBase;
	}

	public DetailItem getItem() {
		return item;
	}

	public void setItem(DetailItem item) {
		this.item = item;
	}

	public DynamicDetailPrice getPrice() {
		return price;
	}

	public void setPrice(DynamicDetailPrice price) {
		this.price = price;
	}

	public JSONObject getResource() {
		return resource;
	}

	public void setResource(JSONObject resource) {
		this.resource = resource;
	}

	public JSONObject getPriceSectionData() {
		return priceSectionData;
	}

	public void setPriceSectionData(JSONObject priceSectionData) {
		this.priceSectionData = priceSectionData;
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

	public JSONObject getFeature() {
		return feature;
	}

	public void setFeature(JSONObject feature) {
		this.feature = feature;
	}

	public JSONObject getTrade() {
		return trade;
	}

	public void setTrade(JSONObject trade) {
		this.trade = trade;
	}
	
	
}
