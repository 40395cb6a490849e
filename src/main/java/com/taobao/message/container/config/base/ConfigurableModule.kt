/*
 * Wires one configuration module into ModuleManager. A ResourceModelDAO and a ResourceRepository
 * are registered under the given identifier. The remote and default fetchers are registered by
 * class alone, with no identifier. The open-point processor is optional.
 */
package com.taobao.message.container.config.base

import com.taobao.message.container.config.adapter.IDefaultFetcher
import com.taobao.message.container.config.adapter.IRemoteFetcher
import com.taobao.message.container.config.adapter.OpenPointProcessor
import com.taobao.message.container.config.data.ResourceRepository
import com.taobao.message.container.config.db.orm.ResourceModelDAO

object ConfigurableModule {
    @JvmStatic
    fun init(identifier:String,remoteFetcher:IRemoteFetcher,defaultFetcher:IDefaultFetcher,processor:OpenPointProcessor?){
        ModuleManager.register(ResourceModelDAO::class.java,identifier,ResourceModelDAO(identifier))
        ModuleManager.register(ResourceRepository::class.java,identifier,ResourceRepository(identifier))
        ModuleManager.register(IRemoteFetcher::class.java,remoteFetcher)
        ModuleManager.register(IDefaultFetcher::class.java,defaultFetcher)
        // A null processor skips registration entirely.
        processor?.let {
            ModuleManager.register(OpenPointProcessor::class.java,it)
        }
    }
}
