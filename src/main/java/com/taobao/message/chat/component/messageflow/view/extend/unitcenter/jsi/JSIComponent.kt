/*
 * Runs a JavaScript program inside a JSI context as a UI component. On mount or new props it
 * copies url and data from the props onto the view object, creates an empty FrameLayout root, and
 * renders. Rendering initializes the engine, creates a context whose options carry an account
 * cookie, and then runs either the inline script or a template fetched through WeexTemplateHelper.
 * Events passed to fireEvent go through mStickyPipe, which is subscribed only after a context
 * exists. The outcome is bubbled up as event "100", "101" or "102", and the scope and context are
 * released on new props, page destroy, back press and unmount.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi

import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.alibaba.fastjson.JSON
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.JSEngine
import com.alibaba.jsi.standard.js.c_2
import com.alibaba.jsi.standard.js.w
import com.taobao.message.account.AccountContainer
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.component.AbsComponent
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.custom.appfrm.StickyPipe
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.Event
import com.taobao.message.container.common.event.NotifyEvent
import com.taobao.message.container.ui.component.weex.WeexTemplateHelper
import com.taobao.message.kit.jsi.bean.JSICallback
import com.taobao.message.kit.jsi.manage.JSIManager
import com.taobao.message.kit.jsi.manage.JSValueTool
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.MsgAsyncMonitor

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.net.URLEncoder
import java.util.HashMap
import java.util.LinkedHashMap

@ExportComponent(name = JSIComponent.NAME, preload = true)
class JSIComponent : AbsComponent<JSIContract.JSProps>(), JSIContract.Interface {

    private val TAG = "JSIComponent"
    private var mRoot: FrameLayout? = null
    private val mTemplateHelper: WeexTemplateHelper = WeexTemplateHelper()
    private val mDisposables = CompositeDisposable()
    /**
     * Receives events from fireEvent; each context created in renderImpl subscribes to it and
     * forwards the events into that context.
     */
    private val mStickyPipe = StickyPipe<Event<Any>>()
    /**
     * Holds the current pipe subscription so that a re-render can remove the previous one before
     * subscribing again.
     */
    private var mPipeDisposable: Disposable? = null
    private var mInstance: JSContext? = null
    /**
     * Set only when a script run succeeds, so it stays null until then; it is passed with
     * mInstance to exitScope and disposeJSContext.
     */
    private var mEngineScope: c_2? = null
    private var mUrl: String? = null

    companion object {
        const val NAME: String = "component.key.base.jsi"
        /**
         * Flattens the runtime param bundle into an insertion-ordered string map, skipping null
         * and Parcelable values, then sets identifier and componentId, which overwrite bundle keys
         * of the same name. componentId falls back to id when componentInfo or its bizId is null.
         * Example: bundle {a=1, p=<Parcelable>}, identifier "u1" and no componentInfo give {a=1,
         * identifier=u1, componentId=default}.
         */
        fun bundle2StringMap(runtimeContext: RuntimeContext, id: String = "default"): Map<String, String> {
            val bundle = runtimeContext.param
            val ret = LinkedHashMap<String, String>()
            val iterator = bundle.keySet().iterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = bundle.get(key)
                if (value != null && value !is Parcelable) {
                    ret[key] = value.toString()
                }
            }
            val identifier: String = runtimeContext.identifier
            ret["identifier"] = identifier
            val info = runtimeContext.componentInfo
            val bizId = (info?.bizId ?: id)
            ret["componentId"] = bizId
            return ret
        }
    }


    override fun getName(): String {
        return NAME
    }

    override fun getVersion(): Int {
        return 1
    }

    override fun getUIView(): View? {
        return mRoot
    }

    override fun componentWillMount(props: JSIContract.JSProps) {
        super.componentWillMount(props)
        start(props)
    }

    /**
     * Releases the current scope and context before start builds new ones from the new props. Each
     * call to start also adds another lifecycle subscription to mDisposables.
     */
    override fun componentWillReceiveProps(props: JSIContract.JSProps) {
        super.componentWillReceiveProps(props)
        JSIManager.exitScope(mEngineScope)
        JSIManager.disposeJSContext(mEngineScope, mInstance)
        start(props)
    }

    /**
     * Of the lifecycle states, only PAGE_DESTORY acts: it exits the scope and disposes the
     * context. Errors from the lifecycle stream are logged.
     */
    private fun start(props: JSIContract.JSProps) {
        mDisposables.add(runtimeContext.pageLifecycle.subscribe({
            when (it) {
                PageLifecycle.PAGE_START -> mInstance.apply {
                }
                PageLifecycle.PAGE_CREATE -> mInstance.apply {
                }
                PageLifecycle.PAGE_RESUME -> mInstance.apply {
                }
                PageLifecycle.PAGE_PAUSE -> mInstance.apply {
                }
                PageLifecycle.PAGE_DESTORY -> mInstance.apply {
                    JSIManager.exitScope(mEngineScope)
                    JSIManager.disposeJSContext(mEngineScope, mInstance)
                }
                PageLifecycle.PAGE_STOP -> mInstance.apply {
                }
                else -> mInstance.apply { }
            }

        }, {
            MessageLog.e(TAG, it.toString())
        }))

        // Non-empty url or data in the props overrides what jsVO already carries, so jsVO must be
        // non-null whenever either value is set.
        val jsVO = props.jsVO
        if (!TextUtils.isEmpty(props.url)) {
            jsVO!!.url = props.url
        }
        if (!TextUtils.isEmpty(props.data)) {
            jsVO!!.data = props.data!!
        }

        val context = runtimeContext.context
        // A fresh root is created on every start, so getUIView returns the newest FrameLayout.
        mRoot = FrameLayout(context)

        render(jsVO)
    }

    /**
     * Once a context exists, its pipe subscription sends the event name and the JSON text of the
     * event object to JSIManager.fireEvent.
     */
    fun fireEvent(event: Event<Any>) {
        mStickyPipe.onNext(event)
    }

    override fun componentWillUnmount() {
        super.componentWillUnmount()
        // After dispose, CompositeDisposable disposes at once anything added to it later,
        // including pipe subscriptions made by a callback that arrives late.
        mDisposables.dispose()
        JSIManager.exitScope(mEngineScope)
        JSIManager.disposeJSContext(mEngineScope, mInstance)
    }

    override fun onReceive(event: NotifyEvent<*>) {
        super.onReceive(event)
        if (NAME == event.target) {
        }
        // A back press releases the JSI scope and context. onActivityResult and other
        // notifications change nothing here.
        when (event.name) {
            "event.base.container.onBackPress" -> {
                JSIManager.exitScope(mEngineScope)
                JSIManager.disposeJSContext(mEngineScope, mInstance)
            }
            "event.base.container.onActivityResult" -> {
            }
            else -> {

            }
        }
    }


    override fun render(vo: JSIContract.JSVO) {
        renderImpl(vo)
    }

    /**
     * Without a url, nothing is started. Otherwise the work runs as a chain: initialize the
     * engine, create the context, then run the script. A failure at any of these stages calls
     * dispatchFail, and all but the remote-fetch failure also record a JSLoadRate failure with the
     * url.
     */
    private fun renderImpl(jsvo: JSIContract.JSVO?) {
        if (jsvo == null || TextUtils.isEmpty(jsvo.url)) {
            MessageLog.w(TAG, "JSIContract.JSDO or url is null!!!")
            return
        }

        mUrl = jsvo.url
        JSIManager.initialize(object : JSICallback<JSEngine> {
            override fun onSuccess(result: JSEngine) {
                // The final argument is props.ext with a cookie entry added in place by
                // injectCookie.
                JSIManager.createNewContext(runtimeContext.context,
                        "MSG_CARD",
                        jsvo.url,
                        object : JSICallback<JSContext> {
                            override fun onSuccess(result: JSContext) {
                                mInstance = result

                                // In RxJava, CompositeDisposable.remove also disposes the removed
                                // subscription, so events reach only the newest context.
                                mPipeDisposable?.let { mDisposables.remove(it) }
                                val pipeDisposable = mStickyPipe.observable.subscribe({
                                    JSIManager.fireEvent(result, it.name, JSValueTool.newString(JSON.toJSONString(it.`object`)) as w)
                                }, {
                                    MessageLog.e(TAG, Log.getStackTraceString(it))
                                })
                                mPipeDisposable = pipeDisposable
                                mDisposables.add(pipeDisposable)

                                // The id is taken from the context only when none is set, so an
                                // existing id survives re-renders.
                                if (TextUtils.isEmpty(this@JSIComponent.id)) {
                                    this@JSIComponent.id = mInstance!!.e().toString()
                                }

                                // The inline path needs cacheTime 0 and non-empty data; it runs
                                // the data directly and dispatches no start or success event.
                                // Every other case fetches remotely. For example, cacheTime 0 with
                                // empty data still fetches, with a timeout of 0.
                                if (props.cacheTime == 0 && !TextUtils.isEmpty(jsvo?.data)) {
                                    JSIManager.excuteJS(result, jsvo?.data, jsvo?.url, object : JSICallback<c_2> {
                                        override fun onSuccess(engineScope: c_2) {
                                            mEngineScope = engineScope
                                            MsgAsyncMonitor.commitSuccess("MessageJSI", "JSLoadRate", jsvo?.url)
                                        }

                                        override fun onFail(errCode: String, errMsg: String) {
                                            dispatchFail(errCode, errMsg, jsvo)
                                            MsgAsyncMonitor.commitFail("MessageJSI", "JSLoadRate", jsvo?.url, errCode, errMsg)
                                        }
                                    })
                                } else {
                                    // cacheTime is used as the helper's timeout value.
                                    mTemplateHelper.setTimeout(props.cacheTime.toLong())
                                    mTemplateHelper.renderRemote(runtimeContext.context, jsvo.url, false, object : WeexTemplateHelper.TaskListener {
                                        override fun onFinish(url: String) {

                                            // The fetched template text and the url reported by
                                            // the helper replace jsvo.data and jsvo.url, so the
                                            // later events carry that url.
                                            val str = mTemplateHelper.getMemTpl(url)
                                            jsvo!!.data = (str)
                                            jsvo!!.url = (url)
                                            dispatchStart(jsvo)
                                            JSIManager.excuteJS(result, jsvo?.data, jsvo?.url, object : JSICallback<c_2> {
                                                override fun onSuccess(engineScope: c_2) {
                                                    dispatchSuccess(jsvo)
                                                    mEngineScope = engineScope
                                                    MsgAsyncMonitor.commitSuccess("MessageJSI", "JSLoadRate", jsvo?.url)
                                                }

                                                override fun onFail(errCode: String, errMsg: String) {
                                                    dispatchFail(errCode, errMsg, jsvo)
                                                    MsgAsyncMonitor.commitFail("MessageJSI", "JSLoadRate", jsvo?.url, errCode, errMsg)
                                                }
                                            })
                                        }

                                        // A remote fetch failure reports code "010" and records no
                                        // JSLoadRate metric.
                                        override fun onFail() {
                                            MessageLog.w(TAG, "JSI renderRemote fail: " + jsvo?.url)
                                            dispatchFail("010", "fail renderRemote:+", jsvo)
                                        }
                                    })
                                }
                            }

                            override fun onFail(errCode: String, errMsg: String) {
                                dispatchFail(errCode, errMsg, jsvo)
                                MsgAsyncMonitor.commitFail("MessageJSI", "JSLoadRate", jsvo?.url, errCode, errMsg)
                            }
                        }, injectCookie(this@JSIComponent.props.ext))
            }

            override fun onFail(errCode: String, errMsg: String) {
                dispatchFail(errCode, errMsg, jsvo)
                MsgAsyncMonitor.commitFail("MessageJSI", "JSLoadRate", jsvo?.url, errCode, errMsg)
            }
        })
        // This runs right after initialize is called, whether or not its callbacks have fired yet.
        MessageLog.d("$TAG" + "renderUrl: ", jsvo.url!!)

    }

    /**
     * Builds the cookie from the account for runtimeContext.identifier: userId under unb and the
     * URL-encoded nick under tracknick, each followed by "; ". An empty nick gives an empty value,
     * so userId 42 with no nick yields "unb=42; tracknick=; ". Any existing cookie entry is
     * overwritten.
     */
    private fun injectCookie(map: MutableMap<String, String>): MutableMap<String, String> {
        val accountContainer = AccountContainer.getInstance()
        val account = accountContainer.getAccount(runtimeContext.identifier)
        var cookie = StringBuilder()
                .append("unb").append("=").append((account.userId)).append("; ")
                .append("tracknick").append("=").append((if (TextUtils.isEmpty(account.nick())) "" else URLEncoder.encode(account.nick(), "UTF-8"))).append("; ")
                .toString()
        map["cookie"] = cookie
        return map
    }

    /**
     * Bubbles "100" with the url in strArg0, "code;msg;" in strArg1, and a map of errCode, errMsg
     * and url. A null code or message appears as "null" in both strings.
     */
    private fun dispatchFail(errCode: String?, errMsg: String?, jsvo: JSIContract.JSVO) {
        MessageLog.e("component.key.base.jsi", "$errCode;$errMsg;" + jsvo.url)

        val event = BubbleEvent<Any>("100")
        event.strArg0 = jsvo.url
        event.strArg1 = "$errCode;$errMsg;"
        val map = HashMap<String, Any?>()
        map["errCode"] = errCode
        map["errMsg"] = errMsg
        map["url"] = jsvo.url
        event.data = map
        dispatch(event)
    }

    /**
     * Bubbles "102" with the url; only the remote path calls this, after its script has run.
     */
    private fun dispatchSuccess(jsvo: JSIContract.JSVO) {
        MessageLog.e("component.key.base.jsi", "render success" + jsvo.url)

        val event = BubbleEvent<Any>("102")
        event.strArg0 = jsvo.url
        val map = HashMap<String, Any?>()
        map["url"] = jsvo.url
        event.data = map
        dispatch(event)
    }

    /**
     * Bubbles "101" with the url just before the fetched template is executed.
     */
    private fun dispatchStart(jsvo: JSIContract.JSVO) {
        MessageLog.e("component.key.base.jsi", "render success" + jsvo.url)

        val event = BubbleEvent<Any>("101")
        event.strArg0 = jsvo.url
        val map = HashMap<String, Any?>()
        map["url"] = jsvo.url
        event.data = map
        dispatch(event)
    }
}
