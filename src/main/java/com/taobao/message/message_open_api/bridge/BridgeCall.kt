/*
 * Routes a dotted API name of the form "type.module.method" to a bridge module and reports the
 * outcome through an IObserver. call checks and splits the name, then sends "wx" names to
 * callWeexModule and "wv" names to callWindVane. callWeexModule builds a fresh module for each
 * call, gives it the Context taken from callContext, and adapts its JSCallback results into
 * onNext, onComplete or onError. callWindVane passes the whole parameter object to the WindVane
 * module's call2. Parameter problems end with code "-1", and a Throwable thrown during dispatch
 * ends with code "-2". Some branches post work to UIHandler, so the observer may be signalled
 * after call has returned.
 */
package com.taobao.message.message_open_api.bridge

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.message.chat.track.SpmTraceConstants
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.message_open_api.bridge.aliweex.adapter.module.WXEventModule
import com.taobao.message.message_open_api.bridge.aliweex.adapter.module.WXUserTrackModule
import com.taobao.message.message_open_api.bridge.aliweex.adapter.module.WXWindVaneModule
import com.taobao.message.message_open_api.bridge.aliweex.adapter.module.mtop.WXMtopModule
import com.taobao.message.message_open_api.bridge.weex.WXTBModalUIModule
import com.taobao.message.message_open_api.bridge.weex.bridge.JSCallback
import com.taobao.message.message_open_api.bridge.weex.http.WXStreamModule
import com.taobao.message.message_open_api.bridge.weexbase.param.usertrack.ParamCommitut
import com.taobao.message.message_open_api.bridge.weexbase.param.usertrack.ParamCustomAdvance
import com.taobao.message.message_open_api.core.CallException
import com.taobao.message.message_open_api.core.ICall
import com.taobao.message.message_open_api.core.IObserver
import com.taobao.message.message_open_api.util.ContextUtil

/**
 * Holds no fields. Every module object lives only for the duration of one dispatch.
 */
class BridgeCall : ICall<Any> {
    /**
     * wholeParam becomes jsParams on both paths, and callContext is used only to look up the
     * Context. Exactly one of the three branches below settles each error case, and the observer
     * gets no further signal after it.
     */
    override fun call(api: String, wholeParam: JSONObject, callContext: Map<String, Any>, observer: IObserver<Any>) {
        // An empty name gets the same "-1"/"param error" result that onParamError produces.
        if (TextUtils.isEmpty(api)) {
            observer.onError(CallException("-1", "param error"))
            return
        }

        // The split must yield exactly three parts. "wx.event.openURL" gives ["wx", "event",
        // "openURL"], while "wx.event" (2 parts) and "wv.a.b.c" (4 parts) are rejected with code
        // "-1". As a result, a WindVane method name that itself contains a dot cannot be reached.
        val list: List<String> = api.split(".")
        if (list.size != 3) {
            observer.onError(CallException("-1", "method should be type.module.mehtod, example wx.event.openURL"))
            return
        }
        val callType: String = list[0]
        val module: String = list[1]
        val method: String = list[2]
        // Splitting can produce empty segments while still giving three parts. "wx..openURL" is
        // one example, with an empty module, so each part is checked here.
        if (TextUtils.isEmpty(callType) || TextUtils.isEmpty(module) || TextUtils.isEmpty(method)) {
            onParamError(observer)
            return
        }

        // Only exceptions thrown on this thread during dispatch are caught. Failures inside
        // runnables posted to UIHandler, or inside module callbacks that run later, never reach
        // this catch.
        try {
            when (callType) {
                "wx" -> callWeexModule(module, callContext, method, wholeParam, observer)
                "wv" -> callWindVane(module, callContext, method, wholeParam, observer)
                else -> onParamError(observer)
            }
        } catch (e: Throwable) {
            // The full stack trace goes to the log, while the observer only receives e.toString()
            // under code "-2".
            MessageLog.e("cbq@jsi", Log.getStackTraceString(e));
            observer.onError(CallException("-2", "exception error: " + e.toString()))
        }
    }

    /**
     * Selects on the module segment first and then on the method segment. Required keys in
     * jsParams are checked by type and must be Strings. A JSON object or a number under such a key
     * is rejected rather than converted. An unknown module or method ends in onParamError.
     */
    private fun callWeexModule(
        module: String,
        callContext: Map<String, Any>,
        method: String,
        jsParams: JSONObject?,
        observer: IObserver<Any>
    ) {
        when (module) {
            "windvane" -> {
                val windVaneModule: WXWindVaneModule = WXWindVaneModule()
                val context: Context = ContextUtil.getContext(callContext)
                windVaneModule.setContext(context)
                when (method) {
                    "call2" -> {
                        // "name" and "param" must both be present as Strings, otherwise the call
                        // fails before the module is used.
                        if (jsParams == null || !(jsParams.get("name") is String) || !(jsParams.get("param") is String)) {
                            onParamError(observer)
                            return
                        }
                        val name: String = jsParams.get("name") as String
                        val param: String = jsParams.get("param") as String
                        // The first callback forwards every result, one-shot or keep-alive, to
                        // onNext. The second turns its argument into a JSON string used as the
                        // CallException message. No branch of this call sends onComplete.
                        windVaneModule.call2(
                            name,
                            param,
                            object : JSCallback {
                                override fun invoke(arg: Any?) {
                                    observer.onNext(arg);
                                }

                                override fun invokeAndKeepAlive(arg: Any?) {
                                    observer.onNext(arg);
                                }
                            },
                            object : JSCallback {
                                override fun invoke(arg: Any?) {
                                    observer.onError(CallException(JSON.toJSONString(arg)))
                                }

                                override fun invokeAndKeepAlive(arg: Any?) {
                                    observer.onError(CallException(JSON.toJSONString(arg)))
                                }
                            })
                    }
                    "call" -> {
                        if (jsParams == null || !(jsParams.get("param") is String)) {
                            onParamError(observer)
                            return
                        }
                        val param: String = jsParams.get("param") as String
                        // Only a success callback is given, so this branch can report results but
                        // cannot report errors through the observer.
                        windVaneModule.call(param, object : JSCallback {
                            override fun invoke(arg: Any?) {
                                observer.onNext(arg);
                            }

                            override fun invokeAndKeepAlive(arg: Any?) {
                                observer.onNext(arg);
                            }
                        })
                    }
                    else -> onParamError(observer)
                }
            }

            "event" -> {
                val eventModule: WXEventModule = WXEventModule()
                val context = ContextUtil.getContext(callContext)
                eventModule.setContext(context)
                when (method) {
                    "openURL" -> {
                        // openURL needs a String "url", and nothing else in jsParams is read.
                        if (jsParams == null || !(jsParams.get("url") is String)) {
                            onParamError(observer)
                            return
                        }
                        val url: String = jsParams.get("url") as String

                        // The keyboard check and the navigation run on the UI handler. onComplete
                        // fires there once openURL returns, not when call returns.
                        UIHandler.post(Runnable {
                            // 解决输入框跳转的时候，键盘没有收起
                            this.checkKeyboard(ContextUtil.getContext(callContext), url);
                            eventModule.openURL(url);
                            observer.onComplete()
                        });
                    }
                    else -> onParamError(observer)
                }
            }

            "mtop" -> {
                val mtopModule = WXMtopModule()
                val context = ContextUtil.getContext(callContext)
                mtopModule.setContext(context)
                when (method) {
                    "request" -> {
                        // jsParams is passed on unchecked, and may be null. A one-shot invoke
                        // sends onNext followed by onComplete, whereas a keep-alive result sends
                        // only onNext. Failures go to onError with the argument serialized as
                        // JSON.
                        mtopModule.request(
                            jsParams,
                            object : JSCallback {
                                override fun invoke(arg: Any?) {
                                    observer.onNext(arg);
                                    observer.onComplete()
                                }

                                override fun invokeAndKeepAlive(arg: Any?) {
                                    observer.onNext(arg);
                                }
                            },
                            object : JSCallback {
                                override fun invoke(arg: Any?) {
                                    observer.onError(CallException(JSON.toJSONString(arg)))
                                }

                                override fun invokeAndKeepAlive(arg: Any?) {
                                    observer.onError(CallException(JSON.toJSONString(arg)))
                                }
                            })
                    }
                    "send" -> {
                        // send needs a String "params". It has no failure callback, so success
                        // sends onNext plus onComplete, and nothing here reports an error.
                        if (jsParams == null || !(jsParams.get("params") is String)) {
                            onParamError(observer)
                            return
                        }
                        val params: String = jsParams.get("params") as String
                        mtopModule.send(params, object : JSCallback {
                            override fun invoke(arg: Any?) {
                                observer.onNext(arg);
                                observer.onComplete()
                            }

                            override fun invokeAndKeepAlive(arg: Any?) {
                                observer.onNext(arg);
                            }
                        })
                    }
                    else -> onParamError(observer)
                }
            }

            "stream" -> {
                val mtopModule = WXStreamModule()
                val context = ContextUtil.getContext(callContext)
                mtopModule.setContext(context)
                when (method) {
                    "fetch" -> {
                        // Both callbacks, the second one included, go to onNext. This branch
                        // therefore never sends onComplete or onError to the observer.
                        mtopModule.fetch(jsParams, object : JSCallback {
                            override fun invoke(arg: Any?) {
                                observer.onNext(arg);
                            }

                            override fun invokeAndKeepAlive(arg: Any?) {
                                observer.onNext(arg);
                            }
                        }, object : JSCallback {
                            override fun invoke(arg: Any?) {
                                observer.onNext(arg);
                            }

                            override fun invokeAndKeepAlive(arg: Any?) {
                                observer.onNext(arg);
                            }
                        })
                    }
                    else -> onParamError(observer)
                }
            }

            "userTrack" -> {
                val mtopModule = WXUserTrackModule()
                val context = ContextUtil.getContext(callContext)
                mtopModule.setContext(context)
                when (method) {
                    "commitut" -> {
                        if (jsParams == null) {
                            onParamError(observer)
                            return
                        }
                        // jsParams is written out as a JSON string and parsed back into
                        // ParamCommitut, so the fields are filled by matching JSON keys.
                        val commitut =
                            JSON.parseObject(jsParams.toJSONString(), ParamCommitut::class.java)

                        // SPM 由消息的 A 位加上传入的 B、C、D 位拼成
                        if (!TextUtils.isEmpty(commitut.spmb) && !TextUtils.isEmpty(commitut.spmc) && !TextUtils.isEmpty(commitut.spmd)) {
                            // For example, spmb "b1", spmc "c1" and spmd "d1" give the A section
                            // followed by ".b1.c1.d1". If any of the three is empty, no spm is
                            // added and params pass through as parsed.
                            val spm = SpmTraceConstants.MSG_SPM_A_SECTION + "." + commitut.spmb + "." + commitut.spmc + "." + commitut.spmd
                            // A map is created when params is absent so that spm has somewhere to
                            // go. A caller-supplied "spm" entry is overwritten by put.
                            if (commitut.params == null) {
                                commitut.params = mutableMapOf<String, String>()
                            }
                            commitut.params?.let {
                                it.put("spm", spm);
                            }
                        }
                        mtopModule.commitut(commitut.type, commitut.eventid, commitut.pageName, commitut.comName, commitut.arg1, commitut.arg2, commitut.arg3,
                                commitut.params);
                        // Completion is sent as soon as commitut returns. Nothing waits for an
                        // acknowledgement.
                        observer.onComplete()
                    }
                    "customAdvance" -> {
                        if (jsParams == null) {
                            onParamError(observer)
                            return
                        }
                        // customAdvance, and the utparam and page methods below, send nothing to
                        // the observer on success. The observer only hears about parameter errors
                        // or thrown exceptions.
                        val args = JSON.parseObject(jsParams.toJSONString(), ParamCustomAdvance::class.java)
                        mtopModule.customAdvance(args.pageName, args.eventid, args.arg1, args.arg2, args.arg3, args.params)
                    }
                    "updateNextPageUtparam" -> {
                        // The utparam value must be a String, and it is handed over without being
                        // parsed.
                        if (jsParams == null || !(jsParams.get("pageUtparam") is String)) {
                            onParamError(observer)
                            return
                        }
                        val data: String = jsParams.get("pageUtparam") as String
                        mtopModule.updateNextPageUtparam(data)
                    }
                    "updatePageUtparam" -> {
                        if (jsParams == null || !(jsParams.get("pageUtparam") is String)) {
                            onParamError(observer)
                            return
                        }
                        val data: String = jsParams.get("pageUtparam") as String
                        mtopModule.updatePageUtparam(data)
                    }
                    "pageAppear" -> {
                        // pageAppear, pageDisAppear and skipPage take no parameters, so jsParams
                        // is ignored in these branches.
                        mtopModule.pageAppear()
                    }
                    "pageDisAppear" -> {
                        mtopModule.pageDisAppear()
                    }
                    "skipPage" -> {
                        mtopModule.skipPage()
                    }
                    else -> onParamError(observer)
                }
            }

            "modal" -> {
                val mtopModule = WXTBModalUIModule()
                val context = ContextUtil.getContext(callContext)
                mtopModule.setContext(context)
                when (method) {
                    "alert" -> {
                        // alert, confirm and prompt run on the UI handler with jsParams as given,
                        // even when it is null. Each result goes to onNext, and none of these
                        // branches sends onComplete.
                        UIHandler.post(Runnable {
                            mtopModule.alert(jsParams, object : JSCallback {
                                override fun invoke(arg: Any?) {
                                    observer.onNext(arg);
                                }

                                override fun invokeAndKeepAlive(arg: Any?) {
                                    observer.onNext(arg);
                                }
                            });
                        });
                    }
                    "confirm" -> {
                        UIHandler.post(Runnable {
                            mtopModule.confirm(jsParams, object : JSCallback {
                                override fun invoke(arg: Any?) {
                                    observer.onNext(arg);
                                }

                                override fun invokeAndKeepAlive(arg: Any?) {
                                    observer.onNext(arg);
                                }
                            });
                        });
                    }
                    "prompt" -> {
                        UIHandler.post(Runnable {
                            mtopModule.prompt(jsParams, object : JSCallback {
                                override fun invoke(arg: Any?) {
                                    observer.onNext(arg);
                                }

                                override fun invokeAndKeepAlive(arg: Any?) {
                                    observer.onNext(arg);
                                }
                            });
                        });
                    }
                    "toast" -> {
                        // toast accepts two shapes. A String "param" leads to toast(String);
                        // failing that, a String "message" hands the whole object to
                        // toast(JSONObject). {"param":"hi"} takes the first path and
                        // {"message":"hi"} the second. {"param":1} with no message fails. When
                        // both keys are Strings, "param" wins.
                        if (jsParams == null || !(jsParams.get("param") is String)) {
                            if (jsParams != null && jsParams.get("message") is String) {
                                UIHandler.post(Runnable { mtopModule.toast(jsParams) })
                                // onComplete is sent right away, before the posted toast has run.
                                // The same ordering holds for the "param" path below.
                                observer.onComplete()
                                return
                            }
                            onParamError(observer)
                            return
                        }
                        UIHandler.post(Runnable { mtopModule.toast(jsParams.get("param") as String) });
                        observer.onComplete()
                    }
                    else -> onParamError(observer)
                }
            }
            else -> onParamError(observer)
        }
    }

    /**
     * Serves "wv" names by rebuilding "module.method" as the call2 name and serializing jsParams
     * as its argument. For example, "wv.A.b" calls call2("A", "b" joined as "A.b", JSON of
     * jsParams).
     */
    private fun callWindVane(
        type: String,
        callContext: Map<String, Any>,
        method: String,
        jsParams: JSONObject?,
        observer: IObserver<Any>
    ) {
        val windVaneModule: WXWindVaneModule = WXWindVaneModule()
        val context: Context = ContextUtil.getContext(callContext)
        windVaneModule.setContext(context)
        // The module and its Context are set up before this check, but a null parameter object is
        // still rejected with code "-1".
        if (jsParams == null) {
            onParamError(observer)
            return
        }
        // Successes go to onNext and failures become a CallException holding the JSON of the
        // argument. Like the windvane call2 branch, this path never sends onComplete.
        windVaneModule.call2("$type.$method", JSON.toJSONString(jsParams),
            object : JSCallback {
                override fun invoke(arg: Any?) {
                    observer.onNext(arg);
                }

                override fun invokeAndKeepAlive(arg: Any?) {
                    observer.onNext(arg);
                }
            }, object : JSCallback {
                override fun invoke(arg: Any?) {
                    observer.onError(CallException(JSON.toJSONString(arg)))
                }

                override fun invokeAndKeepAlive(arg: Any?) {
                    observer.onError(CallException(JSON.toJSONString(arg)))
                }
            });
    }

    /**
     * Shared "-1"/"param error" result, used for every missing or mistyped name or parameter.
     */
    private fun onParamError(observer: IObserver<Any>) {
        observer.onError(CallException("-1", "param error"))
    }

    /**
     * 输入框的情况，如果调用了poplayer，同时是输入框的情况，会造成键盘没有自动收起的情况
     */
    private fun checkKeyboard(context: Context, url: String) {
        // An empty url ends the check at once, and the caller goes on to openURL as usual.
        if (android.text.TextUtils.isEmpty(url) || context == null) {
            return
        }
        // Any exception from parsing, casting or hiding the keyboard is swallowed, so the caller's
        // openURL still runs afterwards.
        try {
            // The configured value must parse as a JSON array of host names. The default is a
            // one-element array.
            val data = ConfigCenterManager.getDataConfig("poplayerCloseKeyboardForPaths", "[\"ImChatPop\"]")
            val uri = Uri.parse(url)
            if ("poplayer" == uri.scheme) {
                val array = JSONArray.parseArray(data)
                val uri1 = Uri.parse(url)
                if (array.contains(uri1.host)) {
                    // The Context is cast to Activity. Any other Context throws here, the
                    // exception is swallowed by the catch, and the keyboard is left untouched.
                    var view = (context as Activity).currentFocus
                    // When nothing has focus, a new View created from the context is used instead,
                    // so that windowToken is read from a non-null object.
                    if (view == null) {
                        view = View(context)
                    }
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Flag 0 passes no extra hide options to InputMethodManager.
                    imm.hideSoftInputFromWindow(view.windowToken, 0) //强制隐藏键盘
                }
            }
        }catch (ex:Exception) {}
    }
}
