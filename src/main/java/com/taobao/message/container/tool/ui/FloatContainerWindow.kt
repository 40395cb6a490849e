/*
 * Builds a full-width debug popup from the base_window layout, with eight buttons that switch a
 * ViewFlipper between pages holding log lists and a tree view. Its public update methods take
 * timing, event, error, network, core-chain and Weex messages and add formatted lines to the
 * LogAdapter of the matching page. buildTree swaps in a new component tree. The first three log
 * lists are wired during init. The fifth to seventh get their adapter only when their first
 * message arrives.
 */
package com.taobao.message.container.tool.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.ViewFlipper
import com.alibaba.fastjson.JSON
import com.taobao.android.nav.Nav
import com.taobao.message.container.tool.EventsDictionary
import com.taobao.message.container.tool.R
import com.taobao.message.container.tool.atv.model.TreeNode
import com.taobao.message.container.tool.atv.view.AndroidTreeView
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.TextUtils
import java.util.ArrayList
import java.util.LinkedHashMap

class FloatContainerWindow(private val ctx: Context) : PopupWindow(ctx) {
    /**
     * The first read is setContentView in init, which triggers inflation; every lazy view lookup
     * below depends on this root.
     */
    private val mRoot: View by lazy { LayoutInflater.from(ctx).inflate(R.layout.base_window, null) }
    /**
     * Holds the buttons in flipper order, so the button at index i shows flipper child i.
     */
    private val mBtns = ArrayList<View>()
    private val mFlipper: ViewFlipper by lazy { mRoot.findViewById<ViewFlipper>(R.id.content)!! }
    private val mTreeContent: LinearLayout by lazy { mRoot.findViewById<LinearLayout>(R.id.forthTab)!! }
    /**
     * Each lazy adapter finds its RecyclerView and attaches a new LogAdapter the first time it is
     * read.
     */
    private val mAdapter0: LogAdapter by lazy {
        val rv = mRoot.findViewById<RecyclerView>(R.id.firstTab)!!
        val adapter = LogAdapter()
        rv.setAdapter(adapter)
        adapter
    }
    private val mAdapter1: LogAdapter by lazy {
        val rv = mRoot.findViewById<RecyclerView>(R.id.secondTab)!!
        val adapter = LogAdapter()
        rv.setAdapter(adapter)
        adapter
    }
    private val mAdapter2: LogAdapter by lazy {
        val rv = mRoot.findViewById<RecyclerView>(R.id.thirdTab)!!
        val adapter = LogAdapter()
        rv.setAdapter(adapter)
        adapter
    }
    /**
     * Unlike the first three adapters, this one sets its own LinearLayoutManager, because init
     * never touches the fifth to seventh tabs.
     */
    private val mAdapter4: LogAdapter by lazy {
        val rv = mRoot.findViewById<RecyclerView>(R.id.fifthTab)!!
        rv.setLayoutManager(LinearLayoutManager(ctx))
        val adapter = LogAdapter()
        rv.setAdapter(adapter)
        adapter
    }

    private val mAdapter5: LogAdapter by lazy {
        val rv = mRoot.findViewById<RecyclerView>(R.id.sixthTab)!!
        rv.setLayoutManager(LinearLayoutManager(ctx))
        val adapter = LogAdapter()
        rv.setAdapter(adapter)
        adapter
    }

    private val mAdapter6: LogAdapter by lazy {
        val rv = mRoot.findViewById<RecyclerView>(R.id.seventhTab)!!
        rv.setLayoutManager(LinearLayoutManager(ctx))
        val adapter = LogAdapter()
        rv.setAdapter(adapter)
        adapter
    }
    /**
     * Holds the previous name passed to updateEventMsg and is overwritten even when that event is
     * skipped.
     */
    private var mLastEventName = ""
    private var mMergeEvent = true

    init {
        setContentView(mRoot)
        val firstBtn = mRoot.findViewById<View>(R.id.firstBtn)!!
        firstBtn.setOnClickListener {
            select(it, 0)
        }
        mBtns.add(firstBtn)
        val secondBtn = mRoot.findViewById<View>(R.id.secondBtn)!!
        secondBtn.setOnClickListener {
            select(it, 1)
        }
        mBtns.add(secondBtn)

        val thirdBtn = mRoot.findViewById<View>(R.id.thirdBtn)!!
        thirdBtn.setOnClickListener {
            select(it, 2)
        }
        mBtns.add(thirdBtn)

        val forthBtn = mRoot.findViewById<View>(R.id.forthBtn)!!
        forthBtn.setOnClickListener {
            select(it, 3)
        }
        mBtns.add(forthBtn)
        val fifthBtn = mRoot.findViewById<View>(R.id.fifthBtn)!!
        fifthBtn.setOnClickListener {
            select(it, 4)
        }
        mBtns.add(fifthBtn)
        val sixthBtn = mRoot.findViewById<View>(R.id.sixthBtn)!!
        sixthBtn.setOnClickListener {
            select(it, 5)
        }
        mBtns.add(sixthBtn)
        val seventhBtn = mRoot.findViewById<View>(R.id.seventhBtn)!!
        seventhBtn.setOnClickListener {
            select(it, 6)
        }
        mBtns.add(seventhBtn)
        val eightBtn = mRoot.findViewById<View>(R.id.eighthBtn)!!
        eightBtn.setOnClickListener {
            select(it, 7)
        }
        mBtns.add(eightBtn)

        var url1 = mRoot.findViewById<TextView>(R.id.url1)!!
        val tv1Paint = url1!!.paint
        tv1Paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)
        // Any Exception thrown by navigation is caught and ignored inside the click handler.
        url1!!.setOnClickListener {
            try {
                Nav.a(ctx).b("http://links.example/message/privatetest")
            } catch (e: Exception) {

            }
        }

        // Reading mAdapter0 runs its lazy block, which already attaches it; these lines attach it
        // again and add the layout manager that block leaves out.
        mRoot.findViewById<RecyclerView>(R.id.firstTab)!!.setAdapter(mAdapter0)
        mRoot.findViewById<RecyclerView>(R.id.firstTab)!!.setLayoutManager(LinearLayoutManager(ctx))

        mRoot.findViewById<RecyclerView>(R.id.secondTab)!!.setAdapter(mAdapter1)
        mRoot.findViewById<RecyclerView>(R.id.secondTab)!!.setLayoutManager(LinearLayoutManager(ctx))

        mRoot.findViewById<RecyclerView>(R.id.thirdTab)!!.setAdapter(mAdapter2)
        mRoot.findViewById<RecyclerView>(R.id.thirdTab)!!.setLayoutManager(LinearLayoutManager(ctx))

        val close = mRoot.findViewById<View>(R.id.close)!!
        close.setOnClickListener {
            dismiss()
        }
        // The popup spans the full width, and its height follows the content.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Returns the lazily inflated root directly instead of the value stored by PopupWindow.
     */
    override fun getContentView(): View {
        return mRoot
    }

    /**
     * Resets every button to black, marks the clicked one blue and flips to that child; for
     * example, the fourth button passes 3.
     */
    private fun select(view: View, position: Int) {
        for (inx in mBtns.indices) {
            mBtns[inx].setBackgroundColor(Color.BLACK)
        }
        view.setBackgroundColor(Color.BLUE)
        mFlipper.setDisplayedChild(position)
    }

    fun updateLoadMsg(time: Long, name: String) {
        // The "container" total goes through insertLog with its time, and every other component
        // name goes through appendLog.
        if ("container" == name) {
            mAdapter0.insertLog("容器渲染总体耗时：$time ms", time)
        } else {
            mAdapter0.appendLog("'$name'初始化耗时：$time ms", time)
        }
    }

    fun updateAsyncLoadMsg(time: Long, name: String) {
        // The time appears only in the text, because the single-argument appendLog is used.
        mAdapter0.appendLog("'$name'异步流耗时：$time ms")
    }

    fun updateEventMsg(name: String, scdm: Map<String, Any>?) {
        // With merging on, the events A, A, B, A produce three lines: the second A matches the
        // stored name and returns early.
        val lastEventName = mLastEventName
        mLastEventName = name
        // consecutive identical events are logged only once while merging is on
        if (mMergeEvent && TextUtils.equals(lastEventName, name)) {
            return
        }
        var desc = EventsDictionary.get(name)
        mAdapter1.appendLog("[$name]" + (if (TextUtils.isEmpty(desc)) "" else "($desc)" + if (CollectionUtil.isEmpty(scdm)) "" else "\n" + JSON.toJSONString(convertString(scdm))))
    }

    fun updateWeexMsg(instanceid: Int, msg: String) {
        mAdapter6.appendLog("[$instanceid]$msg")
    }

    fun updateNetWorkMsg(api: String, params: String) {
        mAdapter5.appendLog("[$api]($params)")
    }

    fun updateCoreMsg(state: Boolean, msg: String, duration: Long, superChainIndex: Int) {
        // A duration of 0 prints "start"; for example, true, "x", 15, 2 gives "[2] | [x]
        // last节点间隔(15) | SUCCESS".
        mAdapter4.appendLog("[" + superChainIndex + "] | [" + msg + "] last节点间隔(" + (if (duration == 0L) "start" else duration) + ") | " + if (state) "SUCCESS" else "FAIL")
    }

    /**
     * A null map gives an empty result, while insertion order is kept and each value becomes its
     * toString, so {a=1} serializes as {"a":"1"}.
     */
    private fun convertString(scdm: Map<String, Any>?): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        scdm?.entries?.let {
            for ((key, value) in it) {
                result[key] = value.toString()
            }
        }
        return result
    }

    fun updateErrorMsg(msg: String) {
        mAdapter2.appendLog(msg)
    }

    fun buildTree(rootNode: TreeNode) {
        // Keeps the children at index 0 and 1 and removes the view at index 2, which is the
        // previous tree, before appending the new one, so repeated calls show a single tree.
        if (mTreeContent.childCount > 2) {
            mTreeContent.removeViewAt(2)
        }
        val treeViewer = AndroidTreeView(ctx, rootNode)
        val v = treeViewer.view
        mTreeContent.addView(v)
    }
}
