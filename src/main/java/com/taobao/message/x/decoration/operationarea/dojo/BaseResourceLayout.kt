/*
 * Keeps an ordered, uuid-keyed set of resources for one container and turns full or partial render
 * requests into calls to subclass hooks. The render overloads and partRender post their work onto
 * the main thread. A full render rebuilds mData and then calls renderImpl. A partial render
 * changes single entries and reports each one with its index through insertResource,
 * updateResource or deleteResource. Subclasses get a view for each resource from getWidget, which
 * caches views by uuid.
 */
package com.taobao.message.x.decoration.operationarea.dojo

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.chatv2.viewcenter.IViewCenterService
import com.taobao.message.datasdk.ext.resource.model.ContainerVO
import com.taobao.message.datasdk.ext.resource.model.ResourceModelDiff
import com.taobao.message.datasdk.ext.resource.model.ResourceVO
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.lab.comfrm.render.WidgetInterface
import java.util.Comparator
import java.util.LinkedHashMap
import java.util.TreeSet

/**
 * Function:通用layout
 * 负责缓存数据
 */
abstract class BaseResourceLayout(val context: Context, val viewCenterService: IViewCenterService, val options: IResourceLayout.Options? = null): IResourceLayout {

    /**
     * Widgets keyed by resource uuid; getWidget fills this map, and nothing in this class removes
     * entries.
     */
    private val widgetCache= LinkedHashMap<String, WidgetInterface<*>>()

    /**
     * 数据集合是自然的优先级，前面的占主动权
     */
    protected val mData = TreeSet(Comparator<ResourceVO> { o1, o2 ->
        if (o1.uuid == o2.uuid) {
            // A matching uuid is only found when the tree walk compares against that element.
            0
        } else if (o2.weight >= o1.weight) {
            // A higher weight sorts first. TreeSet calls compare(new, existing), so a new element
            // with an equal weight goes after the existing one. Adding A(5), B(3) and C(5) gives
            // A, C, B.
            1
        } else {
            -1
        }
    })

    /**
     * Any type other than "partUpdate", including null, triggers a full rebuild.
     */
    override fun render(vo: ContainerVO, type: String?, ext: Map<String, Any>?, callback: ((IResourceLayout.ResourceEvent) -> Unit)?) {
        UIHandler.postMain(Runnable {
            if ("partUpdate" == type) {
                partRender(vo, ext, callback)
            } else {
                fullRender(vo, ext, callback)
            }
        })
    }

    /**
     * Only the first container is rendered; any later ones are ignored.
     */
    override fun render(list: List<ContainerVO>, type: String?, ext: Map<String, Any>?, callback: ((IResourceLayout.ResourceEvent) -> Unit)?) {
        if (!CollectionUtil.isEmpty(list)) {
            render(list.get(0), type, ext, callback)
        }
    }

    private fun fullRender(vo: ContainerVO, ext: Map<String, Any>?, callback: ((IResourceLayout.ResourceEvent) -> Unit)?) {
        mData.clear()
        val uuidList = arrayListOf<String>()
        // No options, or a limit below 1, means no cap. The check uses the position in the
        // incoming list, so entries skipped for an empty or repeated uuid still count.
        var limit = options?.limit ?: 0
        vo.resourceList?.forEachIndexed { index, resourceVO ->
            if (TextUtils.isEmpty(resourceVO.uuid)) {
                // Debug builds fail fast on an empty uuid; other builds skip the entry without
                // logging.
                if (Env.isDebug()) {
                    MessageLog.e("ResourceFrameRender", "invalid uuid resource is: ${JSON.toJSONString(resourceVO)}")
                    throw IllegalArgumentException("invalid uuid resource is: ${JSON.toJSONString(resourceVO)}")
                }
            } else {
                if (uuidList.contains(resourceVO.uuid)) {
                    if (Env.isDebug()) {
                        MessageLog.e("ResourceFrameRender", "same uuid resource is: ${JSON.toJSONString(resourceVO)}")
                    }
                } else {
                    uuidList.add(resourceVO.uuid)
                    if (limit < 1 || index <= limit) {
                        if (resourceVO.resData == null) {
                            resourceVO.resData = JSONObject()
                        }
                        // resCount is the size of the whole incoming list, not the number of
                        // entries kept.
                        val indexInfoMap = linkedMapOf<String, Any>()
                        indexInfoMap["resIndex"] = index
                        indexInfoMap["resCount"] = vo.resourceList.size
                        resourceVO.resData.set("mp_extData", indexInfoMap)
                        val effectMap = linkedMapOf<String, Any>()
                        // effectOptions are merged after ext, so they win on shared keys: ext
                        // {a:1} with effectOptions {a:2, b:3} gives props {a:2, b:3}.
                        ext?.run { effectMap.putAll(this) }
                        resourceVO.effectOptions?.run { effectMap.putAll(this) }
                        if (!CollectionUtil.isEmpty(effectMap)) {
                            resourceVO.resData.set("props", effectMap)
                        }

                        mData.add(resourceVO)
                    }
                }
            }
        }
        renderImpl(vo, ext, callback)
    }

    override fun partRender(diff: ResourceModelDiff, ext: Map<String, Any>?) {
        UIHandler.postMain(Runnable {
            partRenderImpl(diff, ext)
        })
    }

    /**
     * Deletes run first, then adds, then updates. The pairs go straight to the subclass hooks, and
     * mData is left as it is.
     */
    private fun partRenderImpl(diff: ResourceModelDiff, ext: Map<String, Any>? = null) {
        diff.delete?.run {
            forEach {
                deleteResource(it.data)
            }
        }
        diff.add?.run {
            forEach {
                insertResource(it.data)
            }
        }
        diff.update?.run {
            forEach {
                updateResource(it.data)
            }
        }
    }

    private fun partRender(vo: ContainerVO, ext: Map<String, Any>?, callback: ((IResourceLayout.ResourceEvent) -> Unit)?) {
        vo.resourceList?.forEach { resourceVO ->
            resourceVO.operation?.run {
                when(this) {
                    "add" -> {
                        if (CollectionUtil.isEmpty(mData)) {
                            // On an empty layout, an add rebuilds from the whole container,
                            // including entries not marked add. Later entries in this loop then
                            // find mData filled and go through insertOrUpdateResource.
                            fullRender(vo, ext, callback)
                        } else {
                            insertOrUpdateResource(resourceVO)
                        }
                    }
                    "delete" -> {
                        deleteResource(resourceVO)
                    }
                }
            }
        }
    }

    protected fun getWidget(resourceVO: ResourceVO): WidgetInterface<*>? {
        var widgetInterface = widgetCache.get(resourceVO.uuid)
        if (widgetInterface != null) {
            return widgetInterface
        }
        if (!TextUtils.isEmpty(resourceVO.templateId)) {
            // The template id must parse as an Int, or toInt throws NumberFormatException. A null
            // widget is not cached, so the next call tries again.
            widgetInterface = viewCenterService.createView(context, resourceVO.templateId.toInt())
            widgetInterface?.run {
                widgetCache[resourceVO.uuid] = this
            }
        } else {
            MessageLog.e("ResourceFrameRender", "templateId is null: ${JSON.toJSONString(resourceVO)}")
        }
        return widgetInterface
    }

    abstract fun renderImpl(vo: ContainerVO, ext: Map<String, Any>? = linkedMapOf(), callback: ((IResourceLayout.ResourceEvent) -> Unit)? = null)

    abstract fun insertResource(pair: Pair<ResourceVO, Int>)

    abstract fun updateResource(pair: Pair<ResourceVO, Int>)

    abstract fun deleteResource(pair: Pair<ResourceVO, Int>)

    private fun insertOrUpdateResource(resourceVO: ResourceVO) {
        var isAdd = true
        mData.forEach {
            if (it.uuid == resourceVO.uuid) {
                isAdd = false
            }
        }
        if (isAdd) {
            insertResource(resourceVO)
        } else {
            updateResource(resourceVO)
        }
    }

    private fun insertResource(resourceVO: ResourceVO) {
        options?.run {
            // When options exist, the insert is dropped without calling the subclass once mData
            // holds limit entries.
            if (mData.size >= this.limit) {
                return
            }
        }
        var position = mData.size
        // Position is the first index whose weight is below the new weight, or the end, computed
        // before the new entry is added.
        mData.forEachIndexed { index, t ->
            if (t.weight < resourceVO.weight && position == mData.size) {
                position = index
            }
        }
        // With weights 5, 3, 1 and a new weight 3, position is 2, which matches where the
        // comparator puts the new entry: after the equal weight.
        mData.add(resourceVO)
        insertResource(resourceVO to position)
    }

    private fun updateResource(resourceVO: ResourceVO) {
        var position = -1
        var oldVO: ResourceVO? = null
        mData.forEachIndexed { index, t ->
            if (t.uuid == resourceVO.uuid) {
                position = index
                oldVO = t
            }
        }
        if (position >= 0) {
            oldVO?.run {
                // Removal uses identity and a full scan, because TreeSet.remove goes through the
                // comparator and may miss the entry.
                mData.removeAll { it === this }
            }
            // The new object is sorted by its own weight, but the hook receives the old index.
            mData.add(resourceVO)
        }
        // Called with -1 when the uuid is not in mData, which then stays unchanged.
        updateResource(resourceVO to position)
    }

    private fun deleteResource(resourceVO: ResourceVO) {
        var position = -1
        var oldVO: ResourceVO? = null
        mData.forEachIndexed { index, t ->
            if (t.uuid == resourceVO.uuid) {
                position = index
                oldVO = t
            }
        }
        if (position >= 0) {
            oldVO?.run {
                mData.removeAll { it === this }
            }
        }
        deleteResource(resourceVO to position)
    }

}
