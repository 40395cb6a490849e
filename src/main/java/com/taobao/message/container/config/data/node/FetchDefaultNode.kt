/*
 * Supplies built-in default resource models for a package by asking the module registry for an
 * IDefaultFetcher. When none is registered, the package passes through with its models unchanged.
 */
package com.taobao.message.container.config.data.node

import com.taobao.message.container.config.adapter.IDefaultFetcher
import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.IAsyncNode
import com.taobao.message.container.config.data.INode
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.container.config.model.Scene
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * 内置default
 */
class FetchDefaultNode : IAsyncNode<ResourcePackage>, INode<ResourcePackage>{

	override fun apply(upstream: Observable<ResourcePackage>): ObservableSource<ResourcePackage> {
		// exec runs as soon as each package reaches flatMap, not when the inner observable is
		// subscribed, and its status code is dropped.
		return upstream.flatMap { pkg ->
			Observable.just(exec(pkg)).map { pkg }
		}
	}

	/**
	 * Returns 1 after replacing the models, or 2 when no fetcher is registered.
	 */
	override fun exec(pkg: ResourcePackage): Int {
		val defaultFetcher = ModuleManager.get(IDefaultFetcher::class.java)
		if (defaultFetcher != null) {
			val models = defaultFetcher.fetchDefault(pkg.request.sceneList)
			pkg.models = models
			return 1
		}
		return 2
	}

	fun get(sceneList: List<Scene>): List<ResourceModel> {
		return ModuleManager.get(IDefaultFetcher::class.java)?.fetchDefault(sceneList) ?: emptyList()
	}

}
