/*
 * Hosts a Weex-rendered operation area inside a vertical LinearLayout and feeds it container data.
 * componentWillMount resolves the page URL from props or the component's bizData, then
 * asynchronously attaches the weex base component, and getChildProps hands that URL and
 * identifiers to the child. Raw JSON goes through update(json, type), which drops repeated
 * payloads, converts the rest to ContainerVO objects and forwards them to update(list, type). That
 * method runs the subclass's updateImpl on the main thread. Render result events bubbling up from
 * the child are reported to the async monitor.
 */
package com.taobao.message.x.decoration.operationarea.frame

import android.content.Context
import android.os.Looper
import android.support.annotation.CallSuper
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.ui.component.weex.WeexContract
import com.taobao.message.container.ui.component.weex.WeexVO
import com.taobao.message.datasdk.ext.resource.model.ContainerVO
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.MsgAsyncMonitor
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.UIHandler

import io.reactivex.disposables.CompositeDisposable

abstract class BaseFrameComponent :
    AbsComponentGroup<FrameContract.Props>(),
    FrameContract.Interface {
    /**
     * Always assigned in componentWillMount, possibly to an empty string; getChildProps reads it,
     * so it must not run before mount.
     */
    private lateinit var mUrl: String
    protected lateinit var mRoot: LinearLayout
    /**
     * Last raw payload given to update(json, type), kept so identical payloads can be skipped.
     */
    private var mLastData: String? = null
    /**
     * Holds the weex component subscription made in componentWillMount.
     */
    private val mDisposable = CompositeDisposable()

    companion object {
        const val KEY_PREFIX = "marketingArea"
        const val OP_FATIGUE_SP_FILE_NAME = "OperationFatigue_sp_file"
        const val KEY_MODULE: String = "messageBox"
        const val KEY_POINT: String = "resContainerRender"
    }

    override fun getVersion(): Int = 0

    /**
     * mRoot is lateinit and created in componentWillMount, so calling this earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun getUIView(): View = mRoot

    override fun componentWillMount(props: FrameContract.Props?) {
        super.componentWillMount(props)
        val context = runtimeContext.context as Context
        mRoot = LinearLayout(context)
        mRoot.orientation = LinearLayout.VERTICAL

        mUrl = props?.url ?: ""
        // Falls back to the url field of bizData; any exception while reading it is logged and
        // leaves mUrl empty.
        if (TextUtils.isEmpty(mUrl)) {
            //设置默认url
            try {
                val bizData = runtimeContext.componentInfo?.bizData
                mUrl = JSON.parseObject(bizData).getString("url")
            } catch (e: Exception) {
                MessageLog.e(
                    "AbsComponent",
                    Log.getStackTraceString(e)
                )
            }
        }
        if (!TextUtils.isEmpty(mUrl)) {
            // The weex child is assembled only when the lookup emits; a lookup error is only
            // logged, leaving the root without that child.
            mDisposable.add(
                runtimeContext.getComponent("component.key.base.weex")
                    .subscribe(
                        { component -> assembleComponent(component) }
                    ) { throwable ->
                        MessageLog.e(
                            "AbsComponent",
                            throwable.toString()
                        )
                    }
            )

        } else {
            MessageLog.e("AbsComponent", "jsi url null")
        }
    }

    override fun getChildProps(
        key: String,
        childProps: FrameContract.Props
    ): Any {
        val weexVO = WeexVO()
        weexVO.wxUrl = mUrl
        val opt = LinkedHashMap<String, Any?>()
        weexVO.opt = opt
        // componentId prefers the component's bizId and falls back to this component's own id when
        // bizId is null.
        weexVO.opt.put("identifier", runtimeContext.identifier)
        weexVO.opt.put(
            "componentId",
            runtimeContext.componentInfo?.bizId ?: id
        )

        val weexProps = WeexContract.WeexProps()
        weexProps.weexVO = weexVO
        return weexProps
    }

    /**
     * Message handling
     * 100: JSI render failed
     * 102: JSI render success
     */
    override fun handleEvent(event: BubbleEvent<*>?): Boolean {
        // Neither branch returns early, so every event still reaches super and monitoring never
        // consumes it.
        when (event?.name) {
            "100" -> {
                //JSI render failed
                val errCode = event.data["errCode"]?.toString() ?: ""
                val errMsg = event.data["errMsg"]?.toString() ?: ""
                MsgAsyncMonitor.commitFail(
                    KEY_MODULE,
                    KEY_POINT,
                    appendArgs(),
                    errCode,
                    errMsg
                )
            }
            "102" -> { //JSI render Success
                //UT通知，JSI渲染成功
                MsgAsyncMonitor.commitSuccess(KEY_MODULE, KEY_POINT, appendArgs())
            }
        }
        return super.handleEvent(event)
    }

    private fun appendArgs(): String {
        val args = JSONObject()
        // Both values come from the runtime params and go into the monitor record for success and
        // failure alike.
        args["cvsCode"] = runtimeContext.param.get("conversation_code")
        args["bizType"] = runtimeContext.param.get("bizType")
        return args.toJSONString()
    }

    private fun spKey(): String {
        return KEY_PREFIX + runtimeContext.param.getString("targetId")
    }

    @CallSuper
    override fun update(json: String, type: String) {
        // Skips re-rendering identical data; because mLastData is stored before parsing, a payload
        // that fails to parse is not retried until a different string arrives.
        if (TextUtils.equals(mLastData, json)) {
            return
        }
        mLastData = json
        try {
            //字符串转对象
            val array = JSONObject.parseArray(json)
            //转换后更新
            val containerVOList: MutableList<ContainerVO> = mutableListOf()
            // A null or empty array yields an empty list, which is still passed on so the subclass
            // can clear its view.
            if (!CollectionUtil.isEmpty(array)) {
                array.forEachIndexed { index, _ ->
                    val containerVO = array.getObject(
                        index,
                        ContainerVO::class.java
                    )

                    containerVO.resourceList?.forEach {
                        // Fills resData from the JSON string under liveData only when resData is
                        // unset; a string that fails to parse leaves resData null.
                        if (it.bizData != null && it.bizData.containsKey("liveData") && it.resData == null) {
                            try {
                                it.resData =
                                    JSON.parseObject(it.bizData.getString("liveData"))
                            } catch (e: Exception) {
                            }
                        }
                    }

                    // The list receives the containerVO adjusted above.
                    containerVOList.add(
                        containerVO
                    )
                }
            }
            update(containerVOList, type)
        } catch (e: Exception) {
            MessageLog.e(
                "AbsComponent",
                Log.getStackTraceString(e)
            )
        }
    }

    @CallSuper
    override fun update(data: List<ContainerVO>, type: String) {
        MessageLog.ftl(
            MessageLog.FormatLog.Builder().type(0).module(
                7
            ).point(4).ext(
                "json", data.toString(), "type", type
            ).build()
        )

        // Already on the main thread, updateImpl runs synchronously; otherwise it is posted and
        // runs after this method returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            updateImpl(data, type)
        } else {
            UIHandler.post { //run on main thread
                updateImpl(data, type)
            }
        }
    }

    /**
     * Subclasses apply the container list here; update always invokes it on the main thread.
     */
    abstract fun updateImpl(data: List<ContainerVO>, type: String)

}
