/*
 * Holds an item's id, title, image array and two sell-count strings in public fields.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DetailItem implements IMTOPDataObject {
	
	public String itemId;
	public String title;
	public String[] images;
	public String vagueSellCount;
	public String sellCount;
	
}
