/*
 * Callback that PickerTemplateRecyclerAdapter fires when a template row is tapped, carrying the
 * bound position and item.
 */
package com.taobao.taopai.business.qianniu.template;

import com.taobao.taopai.business.qianniu.request.template.TemplateListModel;

public interface ITemplateItemClick {
	public void itemClick(int position, TemplateListModel.TemplateItemInfo itemInfo);
}
