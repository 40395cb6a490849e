/*
 * Routes a dotted API name to a native bridge module and reports the outcome through an IObserver.
 * call checks the name and splits it into type, module and method, then hands "wx" names to
 * callWeexModule and "wv" names to callWindVane. callWeexModule builds a fresh module for each
 * call and sets its context from callContext through CUtil. It checks the parameter fields that
 * method needs, then invokes the module directly, posts the work through UIHandler, or wraps the
 * observer in one of the JSCallback adapters. Bad parameters are reported with code "-1" and
 * exceptions thrown during dispatch with code "-2".
 */
package com.taobao.message.message_open_api.api.bridge

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.bridge.aliweex.adapter.module.WXEventModule
import com.taobao.message.bridge.aliweex.adapter.module.WXUserTrackModule
import com.taobao.message.bridge.aliweex.adapter.module.WXWindVaneModule
import com.taobao.message.bridge.aliweex.adapter.module.mtop.WXMtopModule
import com.taobao.message.bridge.weex.WXTBModalUIModule
import com.taobao.message.bridge.weex.http.WXStreamModule
import com.taobao.message.bridge.weexbase.param.usertrack.ParamCommitut
import com.taobao.message.bridge.weexbase.param.usertrack.ParamCustomAdvance
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.message_open_api.api.ICall
import com.taobao.message.message_open_api.core.CallException
import com.taobao.message.message_open_api.core.IObserver
import com.taobao.message.message_open_api.util.CUtil

/**
 * Holds no fields; every call builds its own module instances, so nothing carries over from one
 * call to the next.
 */
class BridgeCall : ICall<Any?> {

    override fun call(api: String, wholeParam: JSONObject,
                      callContext: Map<String, Any?>, observer: IObserver<Any?>) {
        // An empty name is rejected before splitting, with the same "-1" error that onParamError
        // produces.
        if (TextUtils.isEmpty(api)) {
            observer.onError(CallException("-1", "param error"))
            return
        }
        val split = api.split(".")
        // For example, "wx.event.openURL" splits into three parts and passes. "wx.event" gives two
        // parts and "wx.a.b.c" gives four, and both are rejected here with the format hint.
        if (split.size != 3) {
            observer.onError(CallException("-1",
                    "method should be type.module.mehtod, example wx.event.openURL"))
            return
        }
        val jsType = split[0]
        val jsModule = split[1]
        val jsMethod = split[2]
        // A name such as "wx..openURL" still splits into three parts, but its empty module part is
        // caught here.
        if (TextUtils.isEmpty(jsType) || TextUtils.isEmpty(jsModule) || TextUtils.isEmpty(jsMethod)) {
            onParamError(observer)
        } else {
            try {
                // wholeParam is passed on as-is, so each module branch reads its own fields from
                // the same object.
                when (jsType) {
                    "wx" -> callWeexModule(jsModule, callContext, jsMethod, wholeParam, observer)
                    "wv" -> callWindVane(jsModule, callContext, jsMethod, wholeParam, observer)
                    else -> {
                    }
                }
            } catch (e: Throwable) {
                // Throwable is caught, so errors as well as exceptions raised during dispatch are
                // logged with their stack trace.
                MessageLog.e("cbq@jsi", Log.getStackTraceString(e))
                // The exception's own string becomes part of the message, after the "-2" code.
                observer.onError(CallException("-2", "exception error: $e"))
            }
        }
    }

    /**
     * jsParams is nullable here, so each branch that reads fields checks it before use.
     */
    private fun callWeexModule(jsModule: String, callContext: Map<String, Any?>,
                               jsMethod: String, jsParams: JSONObject?, observer: IObserver<Any?>) {
        when (jsModule) {
            "event" -> {
                val module = WXEventModule()
                // The context must be set before any module method runs, which is why every branch
                // assigns it right after creating the module.
                module.context = CUtil.getOpenContextFromContext(callContext).context
                when (jsMethod) {
                    "openURL" -> {
                        var jsParams = jsParams
                        // url must be an actual String; a missing or numeric url goes to
                        // onParamError. On success openURL is posted through UIHandler and nothing
                        // is sent to the observer.
                        if (jsParams != null && jsParams["url"] is String) {
                            val url = jsParams["url"] as String
                            UIHandler.post { module.openURL(url) }
                        } else {
                            onParamError(observer)
                        }
                    }
                }
            }
            "modal" -> {
                val wxtbModalUIModule = WXTBModalUIModule()
                wxtbModalUIModule.context = CUtil.getOpenContextFromContext(callContext).context
                // prompt, confirm and alert pass jsParams to the module without any field check.
                // Whatever the module's callback returns reaches the observer through onNext.
                when (jsMethod) {
                    "toast" -> {
                        var jsParams = jsParams
                        // "param" wins over "message". For {"param":"hi","message":"x"}, "hi" is
                        // toasted through WeexToastParamRunnable, and "message" is used only when
                        // "param" is not a String.
                        if (jsParams != null && jsParams["param"] is String) {
                            UIHandler.post(WeexToastParamRunnable(jsParams, wxtbModalUIModule))
                        } else if (jsParams != null && jsParams["message"] is String) {
                            UIHandler.post {
                                wxtbModalUIModule
                                        .toast(jsParams!!.getString("message"))
                            }
                        } else {
                            // Reached when jsParams is null or holds neither "param" nor "message"
                            // as a String.
                            onParamError(observer)
                        }
                    }
                    "prompt" ->
                        UIHandler.post(WeexPromptRunnable(wxtbModalUIModule, jsParams, observer))
                    "confirm" ->
                        UIHandler.post(WeexConfirmRunnable(wxtbModalUIModule, jsParams, observer))
                    "alert" ->
                        UIHandler.post(WeexAlertRunnable(wxtbModalUIModule, jsParams, observer))
                }
            }
            "userTrack" -> {
                val wxUserTrackModule = WXUserTrackModule()
                wxUserTrackModule.context = CUtil.getOpenContextFromContext(callContext).context
                // The two utparam updates need "pageUtparam" as a String. pageAppear,
                // pageDisAppear and skipPage take no parameters, and none of these methods reports
                // anything to the observer.
                when (jsMethod) {
                    "updateNextPageUtparam" -> if (jsParams != null && jsParams["pageUtparam"] is String) {
                        // The is String check above means toString yields the same text.
                        val pageUtparam = jsParams["pageUtparam"].toString() + ""
                        wxUserTrackModule.updateNextPageUtparam(pageUtparam)
                    } else {
                        onParamError(observer)
                    }
                    "updatePageUtparam" -> if (jsParams != null && jsParams["pageUtparam"] is String) {
                        val pageUtparam = jsParams["pageUtparam"].toString() + ""
                        wxUserTrackModule.updatePageUtparam(pageUtparam)
                    } else {
                        onParamError(observer)
                    }
                    "pageAppear" -> wxUserTrackModule.pageAppear()
                    "pageDisAppear" -> wxUserTrackModule.pageDisAppear()
                    "skipPage" -> wxUserTrackModule.skipPage()
                    "customAdvance" -> if (jsParams != null) {
                        // jsParams is serialized back to JSON text and parsed into
                        // ParamCustomAdvance, so its fields can be read by name.
                        val param = JSON.parseObject(jsParams.toJSONString(), ParamCustomAdvance::class.java)
                        wxUserTrackModule.customAdvance(param.pageName, param.eventid, param
                                .arg1, param.arg2, param.arg3, param.params)
                    } else {
                        onParamError(observer)
                    }
                    "commitut" -> if (jsParams != null) {
                        // The same round trip as customAdvance, here into ParamCommitut, which
                        // also carries type and comName.
                        val param = JSON.parseObject(jsParams.toJSONString(), ParamCommitut::class.java)
                        wxUserTrackModule.commitut(param.type, param.eventid, param.pageName, param.comName,
                                param.arg1, param.arg2, param.arg3, param.params)
                    } else {
                        onParamError(observer)
                    }
                    else -> {
                    }
                }
            }
            "mtop" -> {
                val module = WXMtopModule()
                module.context = CUtil.getOpenContextFromContext(callContext).context
                // send needs "params" as a String. request passes the whole jsParams with separate
                // success and error adapters.
                when (jsMethod) {
                    "send" -> if (jsParams != null && jsParams["params"] is String) {
                        val params = jsParams["params"] as String
                        // Each payload WeexSendCallback receives becomes an onNext on the
                        // observer.
                        module.send(params, WeexSendCallback(observer))
                    } else {
                        onParamError(observer)
                    }
                    "request" -> {
                        // Success data reaches onNext; error data becomes a CallException whose
                        // message is its JSON text.
                        module.request(jsParams, WeexRequestSuccessCallback(observer), WeexRequestErrorCallback(observer))
                    }
                    else -> {
                    }
                }
            }
            "stream" -> {
                val module = WXStreamModule()
                module.context = CUtil.getOpenContextFromContext(callContext).context
                // fetch passes jsParams unchecked, and both its success and failure adapters
                // forward their data through onNext.
                when (jsMethod) {
                    "fetch" -> module.fetch(jsParams, WeexFetchSuccessCallback(observer), WeexFetchFailureCallback(observer))
                    else -> {
                    }
                }
            }
            "windvane" -> {
                val wxWindVaneModule = WXWindVaneModule()
                wxWindVaneModule.context = CUtil.getOpenContextFromContext(callContext).context
                // call takes only a success adapter. call2 needs both "name" and "param" as
                // Strings and reports failures through WeexCall2ErrorCallback as onError.
                when (jsMethod) {
                    "call" -> if (jsParams != null && jsParams["param"] is String) {
                        val param = jsParams["param"] as String
                        wxWindVaneModule.call(param, WeexCallSuccessCallback(observer))
                    } else {
                        onParamError(observer)
                    }
                    "call2" -> if (jsParams != null && jsParams["name"] is String && jsParams["param"] is String) {
                        val name = jsParams["name"].toString() + ""
                        val param = jsParams["param"].toString() + ""
                        wxWindVaneModule.call2(name, param, WeexCall2SuccessCallback(observer), WeexCall2ErrorCallback(observer))
                    } else {
                        onParamError(observer)
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Shared by every branch that finds a required parameter missing or of the wrong type.
     */
    private fun onParamError(observer: IObserver<Any?>) {
        observer.onError(CallException("-1", "param error"))
    }

    /**
     * For "wv.foo.bar" with {"a":1}, this calls call2("foo.bar", "{\"a\":1}", ...). Success goes
     * to onNext and failure goes to onError.
     */
    private fun callWindVane(jsModule: String, callContext: Map<String, Any?>,
                             jsMethod: String, jsParams: JSONObject?, observer: IObserver<Any?>) {
        val wxWindVaneModule = WXWindVaneModule()
        wxWindVaneModule.context = CUtil.getOpenContextFromContext(callContext).context
        val jsApi = jsModule + "." + jsMethod
        if (jsParams != null) {
            // The whole parameter object is sent as one JSON string rather than field by field.
            val jsParamStr = JSON.toJSONString(jsParams)
            wxWindVaneModule.call2(jsApi, jsParamStr, WindVaneCallSuccessCallback(observer), WindVaneCallErrorCallback(observer))
        } else {
            onParamError(observer)
        }
    }
}
