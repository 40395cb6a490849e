/*
 * Goods check request: API name, version, ecode and session flags, plus the live uuid and column
 * id that CheckGoodsBusiness sets.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business.pinkong;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class CheckGoodsRequest implements INetDataObject {
	private String API_NAME = "mtop.taobao.iliad.share.item.checkinfo";
	private String VERSION = "1.0";
	public boolean NEED_ECODE = true;
	public boolean NEED_SESSION = true;
	public String liveUuid;
	public String liveColumnId; //直播栏目id
}
