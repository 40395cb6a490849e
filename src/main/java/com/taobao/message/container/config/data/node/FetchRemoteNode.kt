/*
 * Turns each incoming resource package into remote resource models, downloads their CDN content
 * and saves them to the local store for this node's identifier. The apply path picks a remote call
 * from the request's first scene, writes the returned models into the same package, then passes it
 * through CDNDownloadNode.async and inDB. The standalone fetch path uses the same scene rule but
 * batch-downloads the models and returns them without touching any package or database. Both paths
 * emit an error when no IRemoteFetcher is registered or the first scene has neither scene name.
 */
package com.taobao.message.container.config.data.node

import android.text.TextUtils
import com.taobao.message.container.config.adapter.IRemoteFetcher
import com.taobao.message.container.config.base.ModuleManager
import com.taobao.message.container.config.data.IAsyncNode
import com.taobao.message.container.config.db.orm.ResourceModelDAO
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.container.config.model.ResourceRequest
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class FetchRemoteNode(private val identifier: String) : IAsyncNode<ResourcePackage> {
    override fun apply(upstream: Observable<ResourcePackage>): ObservableSource<ResourcePackage> {
        return upstream.flatMap { pkg: ResourcePackage ->
            val transformer = ObservableTransformer<List<ResourceModel>, ResourcePackage> { upstream ->
                upstream.map { models ->
                    pkg.models = models
                    pkg
                }.flatMap { rp -> CDNDownloadNode.async(rp) }.doOnNext { rp -> inDB(rp) }
            }
            // A scene with a dScene is fetched, one with only an aScene is pre-fetched
            ModuleManager.get(IRemoteFetcher::class.java)?.run {
                // Only sceneList[0] is checked and dScene takes priority: a first scene with empty
                // dScene and non-empty aScene goes to preFetchResource, while a null or empty list
                // falls to the error branch.
                if (pkg.request.sceneList != null
                        && pkg.request.sceneList!!.isNotEmpty()
                        && !TextUtils.isEmpty(pkg.request.sceneList!![0].dScene)) {
                    fetchResource(pkg.request).compose(transformer)
                } else if (pkg.request.sceneList != null
                        && pkg.request.sceneList!!.isNotEmpty()
                        && !TextUtils.isEmpty(pkg.request.sceneList!![0].aScene)) {
                    preFetchResource(pkg.request).compose(transformer)
                } else {
                    Observable.error(RuntimeException("remote node error!"))
                }
            } ?: Observable.error<ResourcePackage>(RuntimeException("remoteFeature is null!"))
        }
    }

    /**
     * Unlike apply, the models go through CDNDownloadNode.batchDownload and are neither attached
     * to a package nor stored.
     */
    fun fetch(request: ResourceRequest): Observable<List<ResourceModel>> {
        return ModuleManager.get<IRemoteFetcher>(IRemoteFetcher::class.java)
                ?.run {
                    if (request.sceneList != null
                            && request.sceneList!!.isNotEmpty()
                            && !TextUtils.isEmpty(request.sceneList!![0].dScene)) {
                        fetchResource(request)
                    } else if (request.sceneList != null
                            && request.sceneList!!.isNotEmpty()
                            && !TextUtils.isEmpty(request.sceneList!![0].aScene)) {
                        preFetchResource(request)
                    } else {
                        Observable.error(Exception("remote node error!"))
                    }
                }?.flatMap { models -> CDNDownloadNode.batchDownload(models) }
                ?: Observable.error(Exception("remote fetcher is null!"))
    }

    /**
     * Does nothing when models is null or no ResourceModelDAO is registered for this identifier.
     */
    private fun inDB(rp: ResourcePackage) {
        rp.models?.let {
            ModuleManager.get(ResourceModelDAO::class.java, identifier)?.addModels(it)
        }
    }
}
