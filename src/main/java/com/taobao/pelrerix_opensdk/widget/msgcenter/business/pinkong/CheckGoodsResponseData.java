/*
 * Goods check result as public fields: pool id and URL, column text, two percentage strings, and
 * item counts split by pool and newness.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business.pinkong;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CheckGoodsResponseData implements IMTOPDataObject {
	public long poolId;
	public String columnDesc;
	public String poolPersent;
	public int itemTotalNum;
	public int itemInpoolNum;
	public int itemLeftNotInpoolNum;
	public int itemIsNewNum;
	public int itemLeftNotNewNum;
	public String poolUrl;
	public String newerPersent;
}
