/*
 * Hosts an aura Container as one page of a pager and builds it lazily on the first onViewVisible
 * call, unless a config switch makes the constructor build it at once. Either path creates the
 * container, registers tree and tracking services, starts it on this view, posts onAppear and sets
 * hasLazyInit, so each view builds at most one container. Building needs an Activity context and a
 * non-null config; without them no container exists and detaching does nothing. On detach the
 * container gets onDisappear and is disposed, and because hasLazyInit stays true a reattached view
 * does not build a new one.
 */
package com.taobao.message.chat.component.expression.view

import android.app.Activity
import android.content.Context
import android.support.annotation.UiThread
import android.util.AttributeSet
import android.widget.FrameLayout

import com.taobao.message.chat.compat.CategoryTrackServiceImpl
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.lab.comfrm.aura.Container
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.support.ut.UserTrackService
import com.taobao.message.tree.facade.TreeOpFacade
import com.taobao.message.tree.facade.TreeOpFacadeInterface

/**
 * 主要用于ViewPager的某一页是一个aura容器的情况
 * 用{@link AuraConfigData}来初始化容器。
 * 使用此类的页面里，如果需要滑走时停止某些动画或其他任务，需要在aura里监听onDisappear事件
 *
 * Aura容器在onDetachedFromWindow时发送onDisappear并销毁
 */
class AuraPageView
/**
 * 初始化aura容器
 * 每个AuraPageView只能由一个auraConfigData配置
 * 暂不支持多个auraConfigData配置
 * @param context
 * @param auraConfigData
 */ @JvmOverloads constructor(
        private val auraConfigData: AuraConfigData? = null,
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private var container: Container? = null
    private var hasLazyInit = false
    // Read once per view: only the exact string "1" switches to eager building in init, while any
    // other value, including the default "0", keeps lazy building.
    private val downgradeLazyInit = "1" == ConfigCenterManager.getBusinessConfig("downgradeAuraPageViewLazyInit", "0")

    init {
        if (downgradeLazyInit) {
            val act = context as? Activity
            if (act != null && auraConfigData != null) {
                container = generateSkytreeContainer(auraConfigData, act)
                container!!.postAction(Action.Build("onAppear").build())
                hasLazyInit = true
            }
        }
    }

    /**
     * 构造aura容器，对aura注册ut插件和业务专属的服务，并启动容器
     */
    private fun generateSkytreeContainer(data: AuraConfigData, act: Activity): Container {
        val newContainer = Container(act, data.bizConfigCode, data.version, data.identifier, data.props)
        // Both services are keyed by the same identifier as the container and are registered
        // before start(this) attaches the container to this view.
        newContainer.registerService(TreeOpFacadeInterface::class.java, TreeOpFacade.identifier(data.identifier))
        //自动分类的ut插件
        newContainer.registerService(UserTrackService::class.java, CategoryTrackServiceImpl(act, data.identifier))
        newContainer.start(this)
        return newContainer
    }

    /**
     * 页面可见时调用，首次调用时初始化aura容器
     */
    @UiThread
    fun onViewVisible() {
        // In eager mode the constructor already built the container or could not, so this method
        // never builds one in that mode.
        if (hasLazyInit || downgradeLazyInit) {
            return
        }
        // A non-Activity context returns without setting hasLazyInit, so a later call tries again.
        val act = context as? Activity ?: return
        if (auraConfigData != null) {
            container = generateSkytreeContainer(auraConfigData, act)
            container!!.postAction(Action.Build("onAppear").build())
            hasLazyInit = true
        }
    }

    override fun onDetachedFromWindow() {
        // onDisappear is posted before dispose so aura pages listening for it can stop animations;
        // the disposed container stays referenced afterwards.
        container?.postAction(Action.Build("onDisappear").build())
        container?.dispose()
        super.onDetachedFromWindow()
    }
}
