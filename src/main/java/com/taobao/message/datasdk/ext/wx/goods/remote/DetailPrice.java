/*
 * Price entry with a display text string and a lineThrough string.
 */
package com.taobao.message.datasdk.ext.wx.goods.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DetailPrice implements IMTOPDataObject {
	public String priceText;
	public String lineThrough;
}
