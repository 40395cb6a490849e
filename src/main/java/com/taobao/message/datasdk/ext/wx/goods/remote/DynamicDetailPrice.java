/*
 * Success flag plus a main DetailPrice and an extra DetailPrice array, both null by default.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DynamicDetailPrice implements IMTOPDataObject {
	
	public boolean success;
	public DetailPrice price = null;
	public DetailPrice[] extraPrices = null;
}
