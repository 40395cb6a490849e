/*
 * Supplies FilterManager instances to the record and filter components. It holds four providers,
 * and each get() pulls a context, data service, resource cache and TaopaiParams from them and
 * hands all four to BeautyFilterFactory2. Nothing is cached here, so each get() builds a new
 * FilterManager; the components wrap this factory in DoubleCheck to keep a single one.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.material2.ResourceCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BeautyFilterProvider implements Factory<FilterManager> {
	  private final javax.inject.Provider<Context> contextProvider;
	  private final javax.inject.Provider<DataService> dataServiceProvider;
	  private final javax.inject.Provider<ResourceCache> managerProvider;
	  private final javax.inject.Provider<TaopaiParams> paramsProvider;

	  /**
	   * Stores the providers without calling them, so no dependency is resolved until get() runs.
	   */
	  public BeautyFilterProvider(
	      javax.inject.Provider<Context> contextProvider, 
	      javax.inject.Provider<DataService> dataServiceProvider, 
	      javax.inject.Provider<ResourceCache> managerProvider, 
	      javax.inject.Provider<TaopaiParams> paramsProvider 
	      ) {
	    this.contextProvider = contextProvider;
	    this.dataServiceProvider = dataServiceProvider;
	    this.managerProvider = managerProvider;
	    this.paramsProvider = paramsProvider;

	  }

	  @Override
	  public FilterManager get() {
	    return proxyProvideBeautyFilter(
	        contextProvider.get(), dataServiceProvider.get(), managerProvider.get(),paramsProvider.get());
	  }

	  public static BeautyFilterProvider create(
	      javax.inject.Provider<Context> contextProvider, 
	      javax.inject.Provider<DataService> dataServiceProvider, 
	      javax.inject.Provider<ResourceCache> managerProvider, 
	      javax.inject.Provider<TaopaiParams> paramsProvider 
	      ) {
	    return new BeautyFilterProvider(contextProvider, dataServiceProvider, managerProvider,paramsProvider);
	  }

	  /**
	   * Static path used by get(); if the factory ever returns null, checkNotNull throws a
	   * NullPointerException carrying the message below instead of passing null on.
	   */
	  public static FilterManager proxyProvideBeautyFilter(
	      Context cxt, DataService dataService, ResourceCache cache, TaopaiParams param) {
	    return Preconditions.checkNotNull(
	    		BeautyFilterFactory2.createFilter(cxt, dataService,cache,param), "Cannot return null from a non-@Nullable @Provides method");
	  }
}
