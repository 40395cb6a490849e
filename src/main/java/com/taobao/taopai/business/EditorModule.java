/*
 * Builds a FilterManager from a context, data service and content cache, taking the product
 * template id, bizLine and bizScene from the TaopaiParams, so params must not be null.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCache;

class EditorModule {
	static FilterManager newFilterManager(Context context, DataService dataService, DownloadableContentCache dlcCache,TaopaiParams params) {
		return new FilterManager(context, dataService, dlcCache, params.getProductTemplateId(), params.bizLine, params.bizScene);
	}

}
