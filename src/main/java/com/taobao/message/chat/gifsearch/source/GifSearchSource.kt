/*
 * Turns framework commands into sticker searches and sends the results back as
 * "action.frm.std.updateOriginal" actions. use() reads the command and calls performSearch, which
 * subscribes to rxPerformSearch. That either zips the hot-word and hot-sticker requests or runs
 * one keyword search, each built from an Mtop request. Shared state is the latest search
 * subscription, which a newer performSearch command disposes, and a pending hide runnable, which
 * clears the view after a timeout and is pushed back by scroll events. The identifier should be
 * set before use(), or a provider-supplied one is used.
 */
package com.taobao.message.chat.gifsearch.source

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.message.account.AccountContainer
import com.taobao.message.chat.gifsearch.mtop.MtopTaobaoWirelessAmp2StickerThirdpartyHotStickersRequest
import com.taobao.message.chat.gifsearch.mtop.MtopTaobaoWirelessAmp2StickerThirdpartyHotWordsRequest
import com.taobao.message.chat.gifsearch.mtop.MtopTaobaoWirelessAmp2StickerThirdpartySearchRequest
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.kit.util.ValueUtil
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.inner2.Command
import com.taobao.message.lab.comfrm.inner2.Source
import com.taobao.message.lab.comfrm.support.UserIdentifier
import com.taobao.message.launcher.TaoIdentifierProvider
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import com.taobao.tao.remotebusiness.MtopBusiness
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.IMTOPDataObject
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop

/**
 * Serves as the framework Source and receives the user identifier through UserIdentifier; only
 * use() does real work here.
 */
class GifSearchSource : Source<String>, UserIdentifier {

    /**
     * Subscription of the most recent search; only the performSearch command disposes it before
     * starting another, while initSource overwrites it directly.
     */
    private var lastSearchTask: Disposable? = null
    /**
     * Stays null until a non-empty search with a positive timeout succeeds, so scroll events
     * before that have nothing to reschedule.
     */
    private var hideGifSearchTask: Runnable? = null  //超时自动隐藏搜索结果视图
    /**
     * Null until identifier() is called, in which case use() falls back to TaoIdentifierProvider.
     */
    private var userIdentifier: String? = null

    override fun identifier(userIdentifier: String?) {
        this.userIdentifier = userIdentifier
    }

    @SuppressLint("CheckResult")
    override fun use(command: Command<String>?, props: Map<String, Any>, actionDispatcher: ActionDispatcher?) {
        if (command == null) {
            return
        }

        // The timeout below is read only when command.data is a Map holding a String; "3000" gives
        // 3000L, while a numeric 3000 or "abc" gives 0, which disables auto-hide.
        val identifier = userIdentifier ?: TaoIdentifierProvider.getIdentifier()
        //超时自动隐藏时间
        val timedAutoHideMillis = ((command.data as? Map<*, *>)?.get("timedAutoHideMillis") as? String)?.toLongOrNull() ?: 0L
        // Command names not listed here are ignored.
        when (command.name) {
            "initSource" -> {
                // Without a style prop no search runs, and an empty payload is dispatched instead.
                if (props["style"] == null) {
                    actionDispatcher?.dispatch(
                        Action.Build("action.frm.std.updateOriginal")
                        .data(JSONObject())
                        .build())
                    return
                }
                val initText = props["initText"] as? String ?: ""
                // The initial search uses a page size of 100 and a keyword limit of 10 characters.
                lastSearchTask = performSearch(identifier, props, initText, 100,10, timedAutoHideMillis, actionDispatcher)
            }
            "event.chat.input.associateGifScrollBegin", "event.chat.input.associateGifScrollEnd" -> {
                //重新计时，5s后自动隐藏视图
                hideGifSearchTask?.let {
                    // Removing before posting keeps a single pending hide; the delay is a fixed
                    // 5000 ms whatever timedAutoHideMillis was.
                    UIHandler.removeCallbacks(it)
                    UIHandler.postDelayed(it, 5000L)
                }
            }
            "performSearch" -> {
                // The search word comes from the "text" key; non-map data yields an empty word.
                val searchWord = (command.data as? Map<String, String>)?.let { ValueUtil.getString(it, "text") } ?: ""
                var pageSize = 100
                var maxKeywordsLength = 10
                (command.data as? Map<String, Any>)?.let {
                    // Results of 0 or less fall back to the defaults, so pageSize -5 becomes 100
                    // and maxKeywordsLength 0 becomes 10.
                    pageSize = ValueUtil.getInteger(it, "pageSize").let { if (it > 0) it else 100 }
                    maxKeywordsLength = ValueUtil.getInteger(it,"maxKeywordsLength").let { if (it > 0) it else 10 }
                }

                // Disposing first stops a slower earlier response from overwriting this newer
                // result.
                lastSearchTask?.dispose()
                lastSearchTask = performSearch(identifier, props, searchWord, pageSize, maxKeywordsLength, timedAutoHideMillis, actionDispatcher)
            }
        }
    }

    /**
     * No schedulers are applied, so the request starts on the caller's thread and both callbacks
     * run on whichever thread the Mtop listener fires on.
     */
    private fun performSearch(identifier: String,
                              props: Map<String, Any>,
                              searchWord: String,
                              pageSize: Int,
                              maxKeywordsLength: Int,
                              timedAutoHideMillis: Long,
                              actionDispatcher: ActionDispatcher?): Disposable {
        return rxPerformSearch(identifier, props, searchWord, pageSize, maxKeywordsLength).subscribe(
            //页面赋值
            { gifListData ->
                gifListData.put("searchWord", searchWord)
                // Style 1 is written into every result, including the hot-word branch.
                gifListData.put("style", 1)

                // The hide timer is armed before the result is dispatched.
                considerStartDelayHideTask(searchWord, timedAutoHideMillis, actionDispatcher)

                actionDispatcher?.dispatch(
                    Action.Build("action.frm.std.updateOriginal")
                        .data(gifListData)
                        .build())
            },
            { error ->
                val data = JSONObject()
                data.put("searchWord", searchWord)
                data.put("style", 1)
                // The error payload carries only searchWord and style, with no gifList or
                // hotWords.
                actionDispatcher?.dispatch(
                    Action.Build("action.frm.std.updateOriginal")
                        .data(data)
                        .build())
            })
    }

    private fun rxPerformSearch(identifier: String,
                                props: Map<String, Any>,
                                searchWord: String,
                                pageSize: Int,
                                maxKeywordsLength: Int): Observable<JSONObject> {
        // The hot branch needs an empty word and a style prop equal to the String "0"; an Int 0
        // takes the keyword branch, where an empty word makes no request.
        return if (searchWord.isEmpty() && props["style"] == "0") Observable.zip(
            fetchHotWords(identifier, props),
            fetchHotGifList(identifier, props),
            BiFunction { hotWords: JSONArray,
                     gifListData: JSONObject ->
                val json = JSONObject()
                json.put("hotWords", hotWords)
                json.put("gifList", gifListData)
                json
            }).onErrorReturnItem(JSONObject())
        else fetchGifList(identifier, props, searchWord, pageSize, maxKeywordsLength).map {
            val json = JSONObject()
            json.put("gifList", it)
            json
        }
    }

    private fun fetchHotWords(identifier: String,
                              props: Map<String, Any>): Observable<JSONArray> {
        // Wraps one callback-style request as an Observable; every listener path emits one array
        // and completes, so zip always gets an item.
        return Observable.create<JSONArray> { emitter ->
            val bizType = props["bizType"] as? String ?: ""
            val request = MtopTaobaoWirelessAmp2StickerThirdpartyHotWordsRequest()
            request.setBizType(bizType)
            request.setAccessKey(Env.getMtopAccessKey("im_cc"))
            request.setAccessSecret(Env.getMtopAccessToken("im_cc"))
            // The request carries the user id looked up from the identifier.
            val mtopBusiness = MtopBusiness.build(Mtop.instance("INNER", Env.getApplication()), request as IMTOPDataObject, Env.getTTID())
            mtopBusiness.setUserInfo(AccountContainer.getUserId(identifier))
            mtopBusiness.registerListener(object: IRemoteBaseListener {
                override fun onSuccess(code: Int, mtopResponse: MtopResponse?, baseOutDo: BaseOutDo?, o: Any?) {
                    // A parse exception becomes an empty array rather than an error.
                    val items = try {
                        JSONArray.parseArray(mtopResponse?.dataJsonObject?.getJSONArray("result")?.toString())
                    } catch (e: Throwable) {
                        JSONArray()
                    }
                    emitter.onNext(items)
                    emitter.onComplete()
                }

                override fun onSystemError(code: Int, mtopResponse: MtopResponse?, o: Any?) {
                    emitter.onNext(JSONArray())
                    emitter.onComplete()
                }

                override fun onError(code: Int, mtopResponse: MtopResponse?, o: Any?) {
                    emitter.onNext(JSONArray())
                    emitter.onComplete()
                }

            })

            // startRequest returns before the response arrives; the emission comes later from the
            // listener.
            mtopBusiness.startRequest()
        }.onErrorReturnItem(JSONArray())
    }

    private fun fetchHotGifList(identifier: String,
                                props: Map<String, Any>): Observable<JSONObject> {
        // Hot stickers are always requested as page 0 with 100 items, regardless of the pageSize
        // from the command.
        return Observable.create<JSONObject> { emitter ->
            val bizType = props["bizType"] as? String ?: ""
            val request = MtopTaobaoWirelessAmp2StickerThirdpartyHotStickersRequest()
            request.setBizType(bizType)
            request.setAccessKey(Env.getMtopAccessKey("im_cc"))
            request.setAccessSecret(Env.getMtopAccessToken("im_cc"))
            request.setPageNo(0L)
            request.setPageSize(100L)
            val mtopBusiness = MtopBusiness.build(Mtop.instance("INNER", Env.getApplication()), request as IMTOPDataObject, Env.getTTID())
            mtopBusiness.setUserInfo(AccountContainer.getUserId(identifier))
            mtopBusiness.registerListener(object: IRemoteBaseListener {
                override fun onSuccess(code: Int, mtopResponse: MtopResponse?, baseOutDo: BaseOutDo?, o: Any?) {
                    val items = try {
                        JSONArray.parseArray(mtopResponse?.dataJsonObject?.getJSONArray("stickers")?.toString())
                    } catch (e: Throwable) {
                        JSONArray()
                    }
                    val data = JSONObject()
                    data.put("list", items)
                    // success 1 marks a real response; generateErrorData marks failures with -1,
                    // so the view can tell an empty result from a failure.
                    data.put("success", 1)
                    emitter.onNext(data)
                    emitter.onComplete()
                }

                override fun onSystemError(code: Int, mtopResponse: MtopResponse?, o: Any?) {
                    // System and business errors both become the same -1 payload, so the
                    // subscriber's error callback is not used for them.
                    emitter.onNext(generateErrorData())
                    emitter.onComplete()
                }

                override fun onError(code: Int, mtopResponse: MtopResponse?, o: Any?) {
                    emitter.onNext(generateErrorData())
                    emitter.onComplete()
                }
            })

            mtopBusiness.startRequest()
        }.onErrorReturnItem(generateErrorData())
    }

    private fun fetchGifList(identifier: String,
                             props: Map<String, Any>,
                             searchWord: String,
                             pageSize: Int,
                             maxKeywordsLength: Int): Observable<JSONObject> {
        // Empty words and words longer than the limit skip the network; with a limit of 10, an
        // 11-character word returns {"success":1} with no list.
        return if (searchWord.isEmpty() || searchWord.length > maxKeywordsLength) Observable.just(JSONObject().also { it.put("success", 1) })
        else Observable.create<JSONObject> { emitter ->
            val bizType = props["bizType"] as? String ?: ""
            val request = MtopTaobaoWirelessAmp2StickerThirdpartySearchRequest()
            request.setBizType(bizType)
            request.setKeyword(searchWord)
            request.setAccessKey(Env.getMtopAccessKey("im_cc"))
            request.setAccessSecret(Env.getMtopAccessToken("im_cc"))
            request.setPageNo(0L)
            // Only this keyword search uses the page size passed in with the command.
            request.setPageSize(pageSize.toLong())
            val mtopBusiness = MtopBusiness.build(Mtop.instance("INNER", Env.getApplication()), request as IMTOPDataObject, Env.getTTID())
            mtopBusiness.setUserInfo(AccountContainer.getUserId(identifier))
            mtopBusiness.registerListener(object: IRemoteBaseListener {
                override fun onSuccess(code: Int, mtopResponse: MtopResponse?, baseOutDo: BaseOutDo?, o: Any?) {
                    val items = try {
                        JSONArray.parseArray(mtopResponse?.dataJsonObject?.getJSONArray("stickers")?.toString())
                    } catch (e: Throwable) {
                        JSONArray()
                    }
                    val data = JSONObject()
                    data.put("list", items)
                    data.put("success", 1)
                    emitter.onNext(data)
                    emitter.onComplete()
                }

                override fun onSystemError(code: Int, mtopResponse: MtopResponse?, o: Any?) {
                    emitter.onNext(generateErrorData())
                    emitter.onComplete()
                }

                override fun onError(code: Int, mtopResponse: MtopResponse?, o: Any?) {
                    emitter.onNext(generateErrorData())
                    emitter.onComplete()
                }
            })

            mtopBusiness.startRequest()
        }.onErrorReturnItem(generateErrorData())
    }

    /**
     * Shared failure payload for both sticker requests, also used by their onErrorReturnItem.
     */
    fun generateErrorData(): JSONObject {
        return JSONObject().also { json -> json.put("success", -1) }
    }

    /**
     * Arms auto-hide only after a non-empty search; with timedAutoHideMillis 3000 the view is
     * cleared 3 s later unless a scroll event resets it to 5 s.
     */
    private fun considerStartDelayHideTask(searchWord: String, timedAutoHideMillis: Long, actionDispatcher: ActionDispatcher?) {
        if (searchWord.isNotEmpty() && timedAutoHideMillis > 0) {
            // The previous runnable is removed so that a superseded search cannot clear the view
            // early.
            hideGifSearchTask?.let { UIHandler.removeCallbacks(it) }

            hideGifSearchTask = Runnable {
                // Dispatching an empty JSONObject is the same clearing signal that initSource uses
                // when style is missing.
                actionDispatcher?.dispatch(
                    Action.Build("action.frm.std.updateOriginal")
                    .data(JSONObject())
                    .build())
            }
            UIHandler.postDelayed(hideGifSearchTask, timedAutoHideMillis)
        }
    }

    /**
     * The lifecycle hooks have empty bodies; this source pushes data only through the dispatch
     * calls made from use().
     */
    override fun subscribe(actionDispatcher: ActionDispatcher?) {}

    /**
     * Returning null leaves the original data unchanged for every action.
     */
    override fun updateOriginalData(action: Action<String>, data: String): String? =  null

    override fun dispose() {}
}
