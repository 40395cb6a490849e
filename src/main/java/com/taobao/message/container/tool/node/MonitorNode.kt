/*
 * Drives a debug overlay that watches bubbled container events and reports them in a floating
 * window. Frame events feed timing, error, network and core messages; any other event is shown by
 * name and data. Render and mount times come from a shared start-time map, filled on start events
 * and read on end events. A component tree snapshot is built after a delay on the main thread. The
 * first build is triggered only by renderEnd; later assemble events rebuild only when no build is
 * pending. Weex log output is forwarded between onResume and onPause.
 */
package com.taobao.message.container.tool.node

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.taobao.message.container.common.component.AbsComponent
import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.container.common.component.ComponentInfo
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.EventConstants
import com.taobao.message.container.common.event.EventProcessor
import com.taobao.message.container.tool.atv.model.TreeNode
import com.taobao.message.container.tool.ui.ComponentInfoWindow
import com.taobao.message.container.tool.ui.FloatButton
import com.taobao.message.container.tool.ui.FloatContainerWindow
import com.taobao.message.container.tool.ui.TreeNodeViewHolder
import com.taobao.message.container.tool.util.SizeUtil
import com.taobao.message.container.tool.util.WeexLogger
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.kit.util.TimeStamp

class MonitorNode(private val ctx: Context,
                  private val attachView: FrameLayout,
                  private val delayTime: Long,
                  private val onListRoots: OnListRoots): EventProcessor() {

    /**
     * True while a rebuild is queued, so assemble events do not queue another before buildTree
     * runs.
     */
    private var buildingFlag = false
    /**
     * Stays false until the first tree is built; until then assemble events are ignored.
     */
    private var firstBuildFlag = false
    private val mWindow = FloatContainerWindow(ctx)
    /**
     * Time of the previous core event (0 before the first) and a running count of core events,
     * both passed to the window.
     */
    private var coreTimeStamp = 0L
    private var coreIndex: Int = 0

    val window: FloatContainerWindow
        get() = mWindow

    /**
     * Constructing the node shows a floating button on attachView; tapping it opens the window
     * just below the status bar.
     */
    init {
        FloatButton(attachView) {
            window.showAtLocation(attachView, Gravity.NO_GRAVITY, 0, SizeUtil.getStatusBarHeight(attachView.context))
        }.show()
    }

    override fun handleEvent(event: BubbleEvent<*>): Boolean {
        // Frame events update load, error, network and core messages; every other event is shown
        // by name and data.
        if(EventConstants.isFrameEvent(event)){
            when(event.name){
                "event.base.frame.assemble" -> {
                    if(firstBuildFlag && !buildingFlag){
                        buildTreeDelayed()
                    }
                }
                "event.base.frame.renderStart" ->
                    starts["##container"] = Pair("container", System.currentTimeMillis())
                "event.base.frame.renderEnd" -> {
                    // Render time is measured from renderStart under the fixed key "##container";
                    // without a prior renderStart the pair is null and only the tree is rebuilt.
                    val pair = starts["##container"]
                    if (pair != null && pair.second > 0) {
                        val loadTime = System.currentTimeMillis() - pair!!.second
                        mWindow.updateLoadMsg(loadTime, pair!!.first)
                    }
                    // renderEnd queues a build even when one is pending, and is what first sets
                    // firstBuildFlag.
                    buildTreeDelayed()
                }
                "event.base.frame.willMount" -> {
                    if (event.`object` is AbsComponent<*>) {
                        val component = event.`object` as AbsComponent<*>
                        // Keyed by component id, so a repeated willMount for the same id resets
                        // its start time.
                        starts[component.id] = Pair(component.name, System.currentTimeMillis())
                    }
                }
                "event.base.frame.didMount" -> {
                    if (event.`object` is AbsComponent<*>) {
                        val component = event.`object` as AbsComponent<*>
                        // The entry is not removed here, so a later asyncMount for the same id
                        // still measures from the same willMount.
                        val pair = starts[component.id]
                        if (pair != null && pair.second > 0) {
                            // E.g. willMount at 1000 ms and didMount at 1250 ms reports 250 under
                            // the component's name.
                            val loadTime = System.currentTimeMillis() - pair!!.second
                            mWindow.updateLoadMsg(loadTime, pair!!.first)
                        }
                    }
                }
                "event.base.frame.asyncMount" -> {
                    if (event.`object` is AbsComponent<*>) {
                        val component = event.`object` as AbsComponent<*>
                        val pair = starts[component.id]
                        if (pair != null && pair.second > 0) {
                            val loadTime = System.currentTimeMillis() - pair!!.second
                            mWindow.updateAsyncLoadMsg(loadTime, pair!!.first)
                        }
                    }
                }
                "event.base.frame.onError" -> mWindow.updateErrorMsg(if (TextUtils.isEmpty(event.strArg0)) "" else event.strArg0)
                "event.base.frame.onNetwork" -> mWindow.updateNetWorkMsg(if (TextUtils.isEmpty(event.strArg0)) "" else event.strArg0, if (TextUtils.isEmpty(event.strArg1)) "" else event.strArg1)
                "event.base.frame.onCore" -> {
                    val now = TimeStamp.getCurrentTimeStamp()
                    // Elapsed time since the previous core event, 0 for the first; e.g. events at
                    // 500 and 800 report 0 and 300 with indexes 0 and 1, since coreIndex
                    // increments after being read.
                    mWindow.updateCoreMsg(event.boolArg0, if (TextUtils.isEmpty(event.strArg0)) "" else event.strArg0, if (coreTimeStamp != 0L) now - coreTimeStamp else 0, coreIndex++)
                    coreTimeStamp = now
                }
            }
        }else{
            mWindow.updateEventMsg(event.name, event.data)
        }
        // After being recorded, the event is passed on to the base handler.
        return super.handleEvent(event)
    }

    /**
     * Maps a component id, or "##container" for the whole render, to its display name and start
     * time in milliseconds.
     */
    private var starts: MutableMap<String, Pair<String, Long>> = mutableMapOf()

    interface OnListRoots {
        fun listRoots(): List<AbsComponent<*>>
    }

    /**
     * Recursively mirrors a component and its child components into TreeNodes, skipping group
     * children that are not AbsComponent. A long press shows that node's ComponentInfo in a popup
     * under its view.
     */
    private fun convert(component: AbsComponent<*>): TreeNode{
        val info = ComponentInfo().also {
            it.name = component.name
            it.bizId = component.id
            it.props = component.props.toString()
            it.extensions = JSON.toJSONString(component.extensionNames)
        }
        val node = TreeNode(info).setViewHolder(TreeNodeViewHolder(ctx))
        if(component is AbsComponentGroup<*>){
            for(i in 0 until component.childCount){
                val childComponent = component.getChildAt(i)
                if(childComponent is AbsComponent<*>){
                    node.addChild(convert(childComponent))
                }
            }
        }
        node.setLongClickListener{ treeNode, value ->
            val popupWindow = ComponentInfoWindow(ctx, value as ComponentInfo)
            popupWindow.showAsDropDown(treeNode.viewHolder.view)
            popupWindow.isFocusable = true
            true
        }
        return node
    }


    private fun buildTreeDelayed(){
        buildingFlag = true
        // The root list is taken at call time; their subtrees are read only when the delayed post
        // runs on the main thread.
        val components = onListRoots.listRoots()
        Handler(Looper.getMainLooper()).postDelayed({
            buildTree(components)
        }, delayTime)
    }

    private fun buildTree(components: Collection<AbsComponent<*>>){
        val root = TreeNode.root()
        components.forEach {
            root.addChild(convert(it))
        }
        mWindow.buildTree(root)
        // Clearing the flag lets the next assemble event queue another rebuild.
        buildingFlag = false
        if(!firstBuildFlag){
            firstBuildFlag = true
        }
    }

    /**
     * These two let outside callers push error and core messages straight to the window, bypassing
     * the timing computed in handleEvent.
     */
    fun onError(errorMsg: String){
        mWindow.updateErrorMsg(errorMsg)
    }

    fun onCore(isCore: Boolean, msg: String, time: Long, index: Int){
        mWindow.updateCoreMsg(isCore, msg, time, index)
    }

    fun onResume(){
        // The watcher is registered on each resume and removed on pause, so Weex messages reach
        // the window only while resumed.
        WeexLogger.attachWatcher{type, info ->
            mWindow.updateWeexMsg(type, info)
        }
    }

    fun onPause(){
        WeexLogger.detachWatcher()
    }

}
