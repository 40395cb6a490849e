/*
 * Loads a JSON animation description either from the app assets or from a URL, optionally swaps
 * image paths inside its "assets" array, and hands the resulting string to a callback on the main
 * thread. Both public loaders build an RxJava Single, run the read and the image swap on the io
 * scheduler, and store the subscription in lastTask. Starting a new load disposes the previous
 * one, so only the latest pending load can still deliver. Remote files are cached on disk under
 * the MD5 of their URL, and the remote path errors out after timeoutMillis. dispose() cancels
 * whatever load is pending.
 */
package com.taobao.message.chat.component.interactive

import android.content.Context
import android.support.annotation.WorkerThread
import android.util.Log
import anetwork.channel.download.DownloadManager
import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.FileUtil
import com.taobao.message.kit.util.MD5Util
import com.taobao.message.kit.util.MessageLog
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit

class InteractiveResourceManager {
    private val TAG = "InteractiveResourceManager"
    /**
     * Resolved on first access, which is the first remote load; cached downloads live in the
     * "reactive" folder of the app's disk cache dir.
     */
    private val dir: String by lazy { FileUtil.getDiskCacheDir(Env.getApplication() as Context, "reactive") }
    /**
     * Shared by both loaders, so an asset load cancels a pending remote load and the reverse.
     */
    private var lastTask: Disposable? = null
    /**
     * Applied only to rxDownload, covering both a cache read and a network download; a timeout
     * reaches the error consumer, which just logs it.
     */
    private var timeoutMillis = 5000.toLong()

    @WorkerThread
    private fun considerReplaceImg(
        s: String,
        imgReplaceMap: JSONObject?
    ): String {
        // A null or empty map returns the text untouched, without parsing it.
        if (imgReplaceMap.isNullOrEmpty()) {
            return s
        }

        // Malformed JSON throws here, inside the io-thread map, so it ends up in the loader's
        // logging error consumer.
        val fileJson = JSONObject.parseObject(s)

        //替换图片
        fileJson.getJSONArray("assets").forEach {
            // Entries that are not objects or have no string "p" are left as they are.
            val asset = it as? JSONObject ?: return@forEach
            val pKey = asset.get("p") as? String ?: return@forEach
            val imgInfo = imgReplaceMap.getJSONObject(pKey)
            // Example: asset {"p":"img_0.png"} with map
            // {"img_0.png":{"resourceType":"1","localFileName":"/x/a.png"}} becomes
            // {"p":"/x/a.png"}; any other resourceType or a missing localFileName keeps the
            // original "p".
            val p = if (imgInfo?.getString("resourceType") == "1") {
                imgInfo?.getString("localFileName") ?: ""
            } else {
                ""
            }
            if (p.isNotEmpty()) {
                asset["p"] = p
            }
        }
        // Re-serialized from the modified tree, so the caller gets the swapped paths.
        return fileJson.toJSONString()
    }

    public fun loadRemoteResource(
        remoteUrl: String,
        imgReplaceMap: JSONObject?,
        successCallback: Consumer<String>
    ) {
        // Cancels the earlier load so its callback cannot overwrite this one's result.
        lastTask?.dispose()
        // subscribeOn makes the read and considerReplaceImg run on io; only the callbacks switch
        // to the main thread. On failure successCallback is never called, the error is only
        // logged.
        val task = rxDownload(remoteUrl)
            .map { s ->
                considerReplaceImg(s, imgReplaceMap)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(successCallback,
                Consumer<Throwable> { errMsg ->
                    MessageLog.e(TAG, "loadRemoteResource failed, remoteUrl: ${remoteUrl}, errMsg: ${errMsg}")
                }
            )
        lastTask = task
    }

    public fun loadAssetsResource(
        dir: String,
        fileName: String,
        imgReplaceMap: JSONObject?,
        successCallback: Consumer<String>
    ) {
        // An empty name returns early and leaves any earlier load running.
        if (fileName.isEmpty()) {
            return
        }
        lastTask?.dispose()
        val task = rxLoadAssets(dir, fileName)
            .map { s ->
                considerReplaceImg(s, imgReplaceMap)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(successCallback,
                Consumer<Throwable> { errMsg ->
                    MessageLog.e(TAG, "loadAssetsResource failed, fileName: ${fileName}, errMsg: ${errMsg}")
                }
            )
        lastTask = task
    }

    /**
     * lastTask is not cleared, which is harmless because later loads replace it.
     */
    public fun dispose() {
        lastTask?.dispose()
    }

    private fun rxLoadAssets(dir: String, fileName: String): Single<String> {
        return Single.create(object : SingleOnSubscribe<String> {
            @Throws(Exception::class)
            override fun subscribe(emitter: SingleEmitter<String>) {
                // The path is relative to the assets root; an empty dir means the file sits at the
                // root.
                val path =
                    if (dir.isEmpty()) fileName else dir + File.separator + fileName
                var fileContent: ByteArray? = null

                var inputStream: InputStream? = null
                try {
                    inputStream = Env.getApplication().getResources().getAssets().open(path)
                    val length = inputStream.available()
                    fileContent = ByteArray(length)
                    inputStream.read(fileContent)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    fileContent = null
                } finally {
                    try {
                        inputStream?.close()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // An empty file is treated as an error, the same as a failed read.
                if (fileContent != null && fileContent.isNotEmpty()) {
                    emitter.onSuccess(String(fileContent))
                } else {
                    emitter.onError(RuntimeException("rxLoadAssets fileContent is empty"))
                }
            }
        })
    }

    private fun rxDownload(
        remoteUrl: String
    ): Single<String> {
        return Single.create(object : SingleOnSubscribe<String> {
            @Throws(Exception::class)
            override fun subscribe(emitter: SingleEmitter<String>) {
                // The same URL always maps to the same file name, so a second load is served from
                // disk.
                val md5 = MD5Util.getInstance()
                    .getMD5String(remoteUrl.toByteArray())
                val realFile = File(dir, md5)
                // 本地已有缓存时直接读取, 不再下载
                if (realFile.exists() && realFile.length() > 0) {
                    val fileContent = FileUtil.readFile(realFile.absolutePath)
                    if (fileContent != null && fileContent.isNotEmpty()) {
                        emitter.onSuccess(String(fileContent))
                    } else {
                        emitter.onError(RuntimeException("rxDownload fileContent is empty"))
                    }
                    // Returning here skips the network download.
                    return
                }
                // Downloads into dir under the md5 name, which fills the cache checked above for
                // later calls.
                DownloadManager.getInstance().enqueue(
                    remoteUrl,
                    dir,
                    md5,
                    object : DownloadManager.DownloadListener {
                        override fun onSuccess(taskId: Int, filePath: String?) {
                            Log.e(TAG, "downloadSuccess filePath: ${filePath}")
                            val fileContent = FileUtil.readFile(filePath)
                            if (fileContent != null && fileContent.isNotEmpty()) {
                                emitter.onSuccess(String(fileContent))
                            } else {
                                // RxJava2 reroutes onError on a disposed emitter to the global
                                // error handler, so the check keeps errors from cancelled loads
                                // out of it.
                                if (!emitter.isDisposed) emitter.onError(RuntimeException("fileContent is empty"))
                            }
                        }

                        override fun onFail(taskId: Int, code: Int, msg: String?) {
                            Log.e(TAG, "download failed")
                            if (!emitter.isDisposed) emitter.onError(RuntimeException("download fail. code: $code. msg:  $msg"))
                        }

                        // Progress is ignored; only the final result matters.
                        override fun onProgress(taskId: Int, current: Long, total: Long) {
                        }
                    })
            }
        })
            .timeout(timeoutMillis, TimeUnit.MILLISECONDS)
    }
}
