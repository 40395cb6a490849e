/*
 * Shop name and user id strings; unlike its sibling types, it implements no interface.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

public class Seller {
	public String shopName;
	public String userId;
}
