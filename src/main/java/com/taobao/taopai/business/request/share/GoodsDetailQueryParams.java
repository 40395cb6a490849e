/*
 * Carries goods item ids for a detail query, serialized as one comma-joined string.
 */
package com.taobao.taopai.business.request.share;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GoodsDetailQueryParams implements Serializable {

	private String[] itemIds;

	@JSONField
	public String getItemIds() {
		return itemIds != null ? TextUtils.join(",",itemIds) : null;
	}

	public void setItemIdList(String... itemIds) {
		this.itemIds = itemIds;
	}
}
