/*
 * Builds one ViewPager page per ContainerVO. Each page is a FrameLayout that holds its summary
 * cells ("shrink") and its resource cells ("expand"), and each cell is a CellComponent assembled
 * into the parent group. The shrink and expand wrappers of every live page are tracked, so
 * switchFrame can toggle all of them at once. A page built later repeats the last state, and
 * destroyItem drops the views it tracked for a page. setData must be called before the pager asks
 * for a count, because list is lateinit.
 */
package com.taobao.message.x.decoration.operationarea.frame

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import com.taobao.message.container.common.component.AbsComponentGroup
import com.taobao.message.datasdk.ext.resource.model.ContainerVO
import com.taobao.message.datasdk.ext.resource.model.MiniBarVO
import com.taobao.message.datasdk.ext.resource.model.ResourceVO
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.message.x.decoration.operationarea.cell.CellComponent
import com.taobao.message.x.decoration.operationarea.cell.CellContract

class FramePagerAdapter constructor(val parent: AbsComponentGroup<out Any>) : PagerAdapter() {
    lateinit var list: List<ContainerVO>
    var miniBarVO: MiniBarVO? = null
    private val shrinkViews = mutableListOf<View>()
    private val expandViews = mutableListOf<View>()
    /**
     * While this is null, a new page shows both its shrink and its expand cells.
     */
    private var expanded: Boolean? = null
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val vo = list[position]
        val summary = FrameLayout(container.context)
        // An empty layoutType means vertical; addCells treats any other value as horizontal, but
        // calWidth only sizes cells for exactly "horizontal".
        val listLayout = if (TextUtils.isEmpty(vo.layoutType)) "vertical" else vo.layoutType
        val shrink = vo.summaryList
        addCells(shrink, summary, listLayout, "shrink")
        addCells(vo.resourceList, summary,listLayout, "expand")
        // A page built after switchFrame shows the same frame as the live pages.
        expanded?.let { switchFrame(it) }
        container.addView(summary, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) )
        return summary
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Each tracked view was added straight to a page FrameLayout, so matching its parent
        // against the page removes exactly that page's entries.
        shrinkViews.removeAll { it.parent == `object` }
        expandViews.removeAll { it.parent == `object` }
        container.removeView(`object` as View)
    }

    private fun addCells(list:List<out ResourceVO>?, layout:FrameLayout, listLayout:String, tag:String) {
        if (!CollectionUtil.isEmpty(list)) {
            val container = LinearLayout(layout.context)
            var horizontalScrollView: HorizontalScrollView? = null
            var width = ViewGroup.LayoutParams.MATCH_PARENT
            if(listLayout == "vertical") {
                container.orientation = LinearLayout.VERTICAL
            } else {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                horizontalScrollView = HorizontalScrollView(layout.context)
                container.orientation = LinearLayout.HORIZONTAL
            }
            var index = 0

            for (vo in list!!) {
                // Only the first miniBar found across all pages is kept, in build order.
                if (vo.miniBar != null && miniBarVO == null) {
                    miniBarVO = vo.miniBar
                }
                val component = CellComponent()
                val props = CellContract.Props()
                props.vo = vo
                // This sets the tag on the shared ResourceVO itself.
                props.vo?.tag = tag
                props.width = calWidth(list.size, listLayout)
                props.ext["resIndex"] = index
                props.ext["resCount"] = list.size
                // Cells report "summary" for shrink and "expand" otherwise, together with their
                // index and the list size.
                props.ext["resPosition"] = if(tag == "shrink") "summary" else tag
                parent.assembleComponent(component, props)
                container.addView(component.uiView, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
                index++
            }
            if(horizontalScrollView == null) {
                layout?.addView(container, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
            } else {
                horizontalScrollView.addView(container, ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
                layout?.addView(horizontalScrollView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }

            // switchFrame toggles every live page through shrinkViews and expandViews.
            val view = horizontalScrollView ?: container
            if(tag == "shrink") {
                shrinkViews.add(view)
            } else {
                expandViews.add(view)
            }
        }
    }

    /**
     * Returns 0 for vertical layouts. For screen width W and horizontal layouts, 1 cell gets W -
     * 2×dip(12), 2 cells get (W - 2×dip(18))/2, and 3 or more get that half minus dip(12), so the
     * next cell peeks into view.
     */
    private fun calWidth(count: Int, listLayout: String): Int {
        if (listLayout == "horizontal" && count > 0) {
            if (count == 1) {
                return DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(12f) * 2
            } else if (count == 2) {
                return (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(18f) * 2) / 2
            } else if (count > 2) {
                return (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(18f) * 2) / 2 - DisplayUtil.dip2px(12f)
            }
        }
        return 0
    }

    /**
     * The state is saved first, so pages built later by instantiateItem replay it.
     */
    fun switchFrame(expand:Boolean) {
        expanded = expand
        if(expand) {
            expandViews.forEach { it.visibility = View.VISIBLE }
            shrinkViews.forEach { it.visibility = View.GONE }
        } else {
            expandViews.forEach { it.visibility = View.GONE }
            shrinkViews.forEach { it.visibility = View.VISIBLE }
        }
    }

    fun setData(list: List<ContainerVO>) {
        this.list = list
    }
}
