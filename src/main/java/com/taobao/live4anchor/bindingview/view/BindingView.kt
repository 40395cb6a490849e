/*
 * Shows a dynamic template chosen by url, name and version and fills it with the contents of
 * rawData. Changing the template source first passes the item to a single engine shared by every
 * instance and then re-renders, while data changes reported through onChange only re-render. The
 * template view is built on the first successful render and reused afterwards. All refreshes go
 * through execute, which logs and swallows exceptions unless enabledException is true.
 */
package com.taobao.live4anchor.bindingview.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONObject
import com.taobao.android.dinamicx.DXEngineConfig
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.ai
import com.taobao.android.dinamicx.an
import com.taobao.android.dinamicx.ao
import com.taobao.android.dinamicx.az
import com.taobao.android.dinamicx.bl
import com.taobao.android.dinamicx.expression.event.DXEvent
import com.taobao.android.dinamicx.template.a.f
import com.taobao.live4anchor.bindingview.model.store.DataChangeListener
import com.taobao.live4anchor.bindingview.model.store.RawDataStore
import com.taobao.pelrerix_common.utils.SystemUtils

class BindingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr, defStyleRes
), DataChangeListener {

    /**
     * Builds the view with SystemUtils.sApplication as its context.
     */
    constructor() : this(SystemUtils.sApplication)

    private var _name: String? = null
    private var _url: String? = null
    private var _version: String? = null
    private var dxRootView: DXRootView? = null

    /**
     * 设置后会显示 template 内容
     */
    var url: String?
        get() {
            return _url
        }
        set(value) {
            this._url = value
            // Each setter refreshes at once, so setting the three separately makes the earlier
            // refreshes fail on the still-null fields; setRenderResource avoids that.
            execute { refreshByRenderResource() }
        }

    /**
     * 设置后会显示 template 内容
     */
    var name: String?
        get() {
            return _name
        }
        set(value) {
            this._name = value
            execute { refreshByRenderResource() }
        }

    /**
     * 设置后会显示 template 内容
     */
    var version: String?
        get() {
            return _version
        }
        set(value) {
            this._version = value
            execute { refreshByRenderResource() }
        }

    /**
     * 具备调试
     *
     * true: 运行时出现异常会显示应用崩溃
     * false: 运行时出现异常应用不会崩溃
     */
    var enabledException = false

    /**
     * 设置后会显示 template 内容
     */
    fun setRenderResource(url: String?, name: String?, version: String?) {
        this._url = url
        this._name = name
        this._version = version
        // Assigns all three fields before a single refresh.
        execute { refreshByRenderResource() }
    }

    val rawData: RawDataStore = RawDataStore(this)

    /**
     * 刷新当前模版。
     *
     * 用于手动强制刷新，正常情况下数据变化和 setRenderResource() 会自动触发刷新。
     */
    fun refresh() {
        execute { refreshByRenderResource() }
    }

    /**
     * Rebuilt on every call from the current fields. A missing field, or a version that is not an
     * integer such as "1.0", throws BindingViewException, while "12" becomes 12L.
     */
    private fun getDxItem(): f {
        if (url == null) {
            throw BindingViewException("url is null")
        }
        if (name == null) {
            throw BindingViewException("name is null")
        }
        if (version == null) {
            throw BindingViewException("version is null")
        }
        val item = f()
        item.c = url
        item.a = name
        try {
            item.b = version!!.toLong()
        } catch (e: NumberFormatException) {
            throw BindingViewException("version is not number", e)
        }
        return item
    }

    /**
     * Any key path triggers a full data re-render; the old and new values are ignored.
     */
    override fun onChange(keyPath: String, oldValue: Any?, newValue: Any?) {
        execute { refreshByData() }
    }

    /**
     * With enabledException false, a failing refresh only logs the exception message under the tag
     * BindingView.
     */
    private fun execute(block: () -> Unit) {
        if (enabledException) {
            block()
        } else {
            try {
                block()
            } catch (exception: Exception) {
                Log.e("BindingView", exception.message.toString())
            }
        }
    }

    /**
     * Passes the current item to the shared engine first, then renders the data.
     */
    private fun refreshByRenderResource() {
        dxEngine.a(listOf(getDxItem()))
        refreshByData()
    }

    private fun refreshByData() {
        // The root view is created and added once, filling this layout, and later renders reuse
        // it; a failed result throws and leaves it null, so the next render tries again.
        if (dxRootView == null) {
            val result: an<DXRootView> = dxEngine.b(context, getDxItem())
            if (result.b()) {
                throw BindingViewException(result.a())
            } else {
                dxRootView = result.a
                addView(dxRootView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
        }
        val params = ai.a().a(0).b(0).a()
        // rawData goes through a JSON string and back, so the template receives a fresh fastjson
        // JSONObject rather than the store itself.
        val result = dxEngine.a(context, dxRootView, getDxItem(), JSONObject.parseObject(JSONObject.toJSONString(rawData)), 0, params)
        if (result.b()) {
            throw BindingViewException(result.a())
        }
    }

    companion object {

        /**
         * Built lazily on first use and shared by all BindingView instances.
         */
        private val dxEngine by lazy {
            val engineConfig = DXEngineConfig.a("homepage").a()
            val engine = az(engineConfig)
            // 首页灵动事件
            engine.a(5672708066513505999L, object : bl {

                override fun prepareBindEventWithArgs(objects: Array<Any>?, runtimeContext: ao?) {
                }

                override fun handleEvent(
                    dxEvent: DXEvent?, objects: Array<Any>?, runtimeContext: ao?
                ) {
                    if (objects == null || objects.isEmpty()) {
                        return
                    }
                    val actionType = objects[0]
                    // Only an "openActions" call with a second argument is handled. That argument,
                    // or null when it is not a String, is passed to actionClick, which is looked
                    // up by reflection, and any failure is only printed.
                    if ((actionType as? String) == "openActions") {
                        if (objects.size < 2) {
                            return
                        }
                        val actions = objects[1] as? String
                        try {
                            val actionUtils = Class.forName("com.taobao.pelrerix_opensdk.util.ActionUtils")
                            val actionClickMethod = actionUtils.getMethod("actionClick", String::class.java)
                            actionClickMethod.invoke(null, actions)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return
                    }
                }
            })
            engine
        }
    }
}
