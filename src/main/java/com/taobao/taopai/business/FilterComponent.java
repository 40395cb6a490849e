/*
 * Declares what a filter component exposes, namely a FilterManager and the Session it was built
 * with, and the builder that needs an Activity, params and session before build().
 */
package com.taobao.taopai.business;

import android.app.Activity;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.Session;

public interface FilterComponent {
	
	public FilterManager filter();
	
	public Session session();
	
	public  interface Builder{
		
		public  Builder withActivity(Activity activity);
		public  Builder withParams(TaopaiParams params);
		public  Builder withSession(Session session);
		
		FilterComponent build();
	}

	
}
