/*
 * Fills each ResourceModel's resJson from one of three sources, tried in order: an in-memory LRU
 * cache, a file on disk, then a download through DownloadManager. The disk path is a fixed base
 * directory plus the MD5 of the resource address. batchDownload starts one download per model on a
 * new thread and zips the results. Models are updated in place, so the zip simply emits the
 * original list. Every download error is turned into the unchanged model, so a batch still emits
 * even if some resources fail.
 */
package com.taobao.message.container.config.data.node

import android.util.LruCache

import anetwork.channel.download.DownloadManager

import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.kit.cache.CacheConfig
import com.taobao.message.kit.util.FileUtil
import com.taobao.message.kit.util.MD5Util
import com.taobao.message.kit.util.TextUtils

import io.reactivex.internal.schedulers.NewThreadScheduler as d
import io.reactivex.Observable

import java.io.File

internal object CDNDownloadNode {

    private const val DIR_PATH = "msg_config"


    /**
     * Holds up to 50 entries that map a resource address to its JSON text.
     */
    private val cache = LruCache<String,String>(50)
    fun async(pkg: ResourcePackage): Observable<ResourcePackage> {
        // When models is null, the package is emitted unchanged.
        return pkg.models?.let {
            batchDownload(it).map { models ->
                pkg.models = models
                pkg
            }
        }?: Observable.just(pkg)
    }



    fun batchDownload(models:List<ResourceModel>): Observable<List<ResourceModel>> {
        return if (models.isNotEmpty()){
            val subNodes = mutableListOf<Observable<ResourceModel>>()
            models.forEach {
                // observeOn with a new-thread scheduler runs each model's flatMap on its own
                // thread, so the downloads proceed concurrently.
                val subNode = Observable.just(it).observeOn(d())
                    .flatMap {  model ->
                        download(model)
                    }
                subNodes.add(subNode)
            }
            // zip emits once, after every sub-observable has emitted. The combiner ignores the
            // emitted values and returns the list whose models were already mutated.
            Observable.zip(subNodes) {
                models
            }
        }else{
            // An empty list is emitted at once, without building a zip.
            Observable.just(models)
        }

    }



    fun download(model:ResourceModel):Observable<ResourceModel>{
        // The path is computed when download is called, not when the Observable is subscribed. For
        // example, it takes the form DISK_BASE/msg_config/<md5 of address bytes>.
        val dir = ofFileDir(model.resAddress)
        return Observable.create<ResourceModel>{
            val cacheData = cache.get(model.resAddress)
            // A cache hit skips both the disk read and the network.
            if(!TextUtils.isEmpty(cacheData)){
                model.resJson = cacheData
                it.onNext(model)
                it.onComplete()
                return@create
            }
            val files = FileUtil.readFile(dir)
            // A non-empty file already on disk is used as-is and is also stored in the cache.
            if (files != null && files.isNotEmpty()){
                model.resJson = String(files)
                cache.put(model.resAddress,model.resJson)
                it.onNext(model)
                it.onComplete()
                return@create
            }
           // The download writes into dir. onSuccess then reads the file from the path it is
           // given, rather than from dir.
           DownloadManager.getInstance().enqueue(model.resAddress,dir,object: DownloadManager.DownloadListener{

                override fun onFail(i: Int, i1: Int, s: String?) {
                    // Only the second code and the message are kept in the error.
                    it.onError(IllegalAccessException("download fail. code: $i1. msg:  $s"))
                }

                override fun onSuccess(i: Int, s: String?) {
                    val reads = FileUtil.readFile(s)
                    // An empty or unreadable downloaded file counts as a failure.
                    if (reads!=null && reads.isNotEmpty()){
                        model.resJson = String(reads)
                        cache.put(model.resAddress,model.resJson)
                        it.onNext(model)
                        it.onComplete()
                    }else{
                        it.onError(IllegalAccessException("download empty."))
                    }
                }

                override fun onProgress(i: Int, l: Long, l1: Long) {
                }

            })
        }.onErrorReturn {
            model
        }
    }

    private fun ofFileDir(s:String):String{
        return "${CacheConfig.DISK_BASE}${File.separator}$DIR_PATH${File.separator}${MD5Util.getInstance().getMD5String(s.toByteArray())}"
    }

    private fun touchFileDir(s:String):String{
        return "${CacheConfig.DISK_BASE}${File.separator}$DIR_PATH${File.separator}${MD5Util.getInstance().getMD5String(s)}"
    }
}
