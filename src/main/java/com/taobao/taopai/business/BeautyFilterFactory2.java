/*
 * Builds a FilterManager from a context, data service and resource cache, adding the product
 * template id, business line and business scene taken from the TaopaiParams.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.material2.ResourceCache;

class BeautyFilterFactory2 {

	static FilterManager createFilter(Context cxt, DataService dataService, ResourceCache cache, TaopaiParams params){
		return new FilterManager(cxt,dataService,cache,params.getProductTemplateId(),params.bizLine,params.bizScene);
	}
}
