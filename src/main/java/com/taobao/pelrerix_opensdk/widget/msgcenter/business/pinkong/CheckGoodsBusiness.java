/*
 * Starts the goods check call for a live column, passing the live uuid and column id to the
 * inherited request path.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business.pinkong;

import android.text.TextUtils;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * 商品中心的商品数据
 */
public class CheckGoodsBusiness extends BasePreStat {
	
	public CheckGoodsBusiness(INetworkListener netListener) {
		super(netListener);
	}
	
	public void checkGoodsInfo(String uuid,String liveColumnId) {
		// Null or empty column id: nothing is sent, so the listener gets no callback.
		if(TextUtils.isEmpty(liveColumnId)){
			return;
		}
		CheckGoodsRequest request = new CheckGoodsRequest();
		request.liveUuid = uuid;
		request.liveColumnId = liveColumnId;
		startRequest(0, request, CheckGoodsResponse.class);
	}
}
