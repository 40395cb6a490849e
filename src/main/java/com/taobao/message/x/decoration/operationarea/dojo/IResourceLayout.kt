/*
 * Declares what a disposable layout must do to render one or more resource containers into a
 * ViewGroup in a named style. It reports events through an optional callback and applies
 * incremental updates with partRender.
 */
package com.taobao.message.x.decoration.operationarea.dojo

import android.view.ViewGroup
import com.taobao.message.datasdk.ext.resource.model.ContainerVO
import com.taobao.message.datasdk.ext.resource.model.ResourceModelDiff
import com.taobao.message.datasdk.ext.resource.model.ResourceVO
import com.taobao.message.lab.comfrm.inner2.Disposable

interface IResourceLayout : Disposable {

    /**
     * Each event carries a type string, and the subclasses below fix it to their own class name.
     */
    open class ResourceEvent(val type: String?)

    data class ResourceRenderInfo(
        val resourceId: String,
        val componentCode: String?,
        val width: Int,
        val height: Int,
        val tag: String?,
        val isFinish: Boolean
    ) : ResourceEvent("ResourceRenderInfo")

    data class ResourceFlipInfo(val index: Int, val resource: ResourceVO?) : ResourceEvent("ResourceFlipInfo")

    data class Options(val limit: Int = 5)

    fun getView(): ViewGroup

    fun onAppear()

    /**
     * extras defaults to a new empty map and callback to null.
     */
    fun render(vo: ContainerVO,
               style: String?,
               extras: Map<String, Any>? = mutableMapOf(),
               callback: ((ResourceEvent) -> Unit)? = null)

    fun render(list: List<ContainerVO>,
               style: String?,
               extras: Map<String, Any>? = mutableMapOf(),
               callback: ((ResourceEvent) -> Unit)? = null)

    /**
     * Unlike render, extras here defaults to null.
     */
    fun partRender(diff: ResourceModelDiff, extras: Map<String, Any>? = null)

    companion object {
        // These constants are style values a caller can pass to render.
        const val STYLE_LINEAR = "linear"

        const val STYLE_BANNER = "banner"
    }
}
