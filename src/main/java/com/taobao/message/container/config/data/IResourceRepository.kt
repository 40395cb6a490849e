package com.taobao.message.container.config.data

import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourceRequest
import io.reactivex.Observable

/**
 * Gives the resources of the requested scenes from memory, the store, the server or the defaults.
 */
interface IResourceRepository {
    fun fetchSync(request: ResourceRequest): List<ResourceModel>

    fun fetchAsync(request: ResourceRequest): Observable<List<ResourceModel>>

    fun preFetch(request: ResourceRequest): Observable<List<ResourceModel>>

    fun checkModels()
}
