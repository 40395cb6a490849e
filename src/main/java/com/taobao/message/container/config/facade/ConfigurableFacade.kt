/*
 * Gives access to configuration for one identifier. Each call looks up the ResourceRepository that
 * ModuleManager holds for that identifier and passes fetch, prefetch and removal requests to it.
 * init should run first, because it sets up ConfigurableModule with the fetchers for this
 * identifier. When no repository is found, or it returns null, the facade returns an error
 * Observable or an empty list, or only logs an error.
 */
package com.taobao.message.container.config.facade

import com.taobao.message.container.config.adapter.IDefaultFetcher
import com.taobao.message.container.config.adapter.IRemoteFetcher
import com.taobao.message.container.config.adapter.OpenPointProcessor
import com.taobao.message.container.config.adapter.impl.PageConfigAdapter
import com.taobao.message.container.config.base.ConfigurableModule
import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.ResourceRepository
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourceRequest
import com.taobao.message.container.config.model.Scene
import com.taobao.message.kit.util.MessageLog
import io.reactivex.Observable
import org.greenrobot.greendao.query.WhereCondition as j

class ConfigurableFacade(val identifier: String) {

    /**
     * By default the remote fetcher is bound to this identifier and a chat open point processor is
     * used; callers may pass null for the processor.
     */
    fun init(defaultFetcher: IDefaultFetcher,
             remoteFetcher: IRemoteFetcher = PageConfigAdapter.RemoteFetcher(identifier),
             openPointProcessor: OpenPointProcessor? = PageConfigAdapter.ChatOpenPointProcessor()) {
        ConfigurableModule.init(identifier,remoteFetcher,defaultFetcher,openPointProcessor)
        // The lookup comes after ConfigurableModule.init, which receives this identifier's
        // fetchers; without a repository the models are left unchecked and only an error is
        // logged.
        val repository: ResourceRepository? = ModuleManager.get(ResourceRepository::class.java,identifier)
        if(repository != null){
            repository.checkModels()
        }else{
            MessageLog.e(TAG,"check model fail")
        }
    }

    /**
     * 异步拉取配置
     */
    fun fetchAsync(request: ResourceRequest):Observable<List<ResourceModel>>{
        val repository: ResourceRepository? = ModuleManager.get(ResourceRepository::class.java,identifier)
        if(repository != null){
            // A missing repository and a null result give the same "fetchAsync fail" error, so
            // subscribers cannot tell them apart.
            val result = repository.fetchAsync(request)
            if(result != null){
                return result
            }
            return Observable.error(RuntimeException("fetchAsync fail"))
        }
        return Observable.error(RuntimeException("fetchAsync fail"))
    }

    /**
     * 同步拉取配置
     */
    fun fetchSync(request: ResourceRequest):List<ResourceModel>{
        val repository: ResourceRepository? = ModuleManager.get(ResourceRepository::class.java,identifier)
        if(repository != null){
            // An empty list comes back both when no repository exists and when it returns null, so
            // emptiness does not signal failure.
            val result = repository?.fetchSync(request)
            if(result != null){
                return result
            }
            return emptyList()
        }
        return emptyList()
    }

    /**
     * 预拉取
     */
    fun preFetch(request: ResourceRequest):Observable<List<ResourceModel>>{
        val repository: ResourceRepository? = ModuleManager.get(ResourceRepository::class.java,identifier)
        if(repository != null){
            // This works like fetchAsync: a null result and a missing repository both give the
            // "preFetchAsync fail" error.
            val result = repository?.preFetch(request)
            if(result != null){
                return result
            }
        }else{
            return Observable.error(RuntimeException("preFetchAsync fail"))
        }
        return Observable.error(RuntimeException("preFetchAsync fail"))
    }

    /**
     * 删除缓存的配置
     */
    fun removeConfig(sceneList: List<Scene>){
        val repository: ResourceRepository? = ModuleManager.get(ResourceRepository::class.java,identifier)
        if (repository != null) {
            repository.removeStore(sceneList)
        } else {
            MessageLog.e(TAG,"remove config fail")
        }
    }

    /**
     * The conditions are greenDAO WhereCondition values, imported under the alias j, and are
     * handed to the repository as they are.
     */
    fun removeConfigByConditions(conditions:List<j>){
        val repository: ResourceRepository? = ModuleManager.get(ResourceRepository::class.java,identifier)
        if (repository != null) {
            repository.removeByConditions(conditions)
        } else {
            MessageLog.e(TAG,"remove config fail")
        }
    }

    companion object {

        private const val TAG = "ConfigurableFacade"

        @JvmStatic
        fun identifier(identifier: String):ConfigurableFacade{
            return ConfigurableFacade(identifier)
        }
    }

}
