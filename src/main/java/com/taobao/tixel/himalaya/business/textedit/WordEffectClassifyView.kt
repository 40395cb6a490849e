/*
 * A vertical dark panel that stacks an apply-all toggle, hidden at first, above a pager of
 * word-effect category pages. Pages come from the PagerAdapter given to setAdapter. Page changes
 * go to the listener passed at construction, which is attached when the pager is built. Callers
 * show the toggle with setApplyAllViewVisibility, and read or set its selected state through
 * isApplyAllSubtitles and setApplyAllSubtitles.
 */
package com.taobao.tixel.himalaya.business.textedit

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.taobao.tixel.himalaya.business.base.view.ViewProvider
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants
import com.taobao.tixel.himalaya.business.common.view.CommonViewPager

class WordEffectClassifyView(
    context: Context,
    val retriever: ViewProvider,
    val listener: ViewPager.OnPageChangeListener
) : LinearLayout(context) {

    private val mViewPager: CommonViewPager = CommonViewPager(context, false)

    private val mApplyAllTextView: ApplyAllTextView = ApplyAllTextView(context)

    init {
        initView()
    }

    fun setCurrentItem(item: Int) {
        mViewPager.currentItem = item
    }

    private fun initView() {
        orientation = VERTICAL
        setBackgroundColor(UiConstants.color_0F121D)

        // The order of these calls sets the top-to-bottom order of the children, so the toggle
        // sits above the pager.
        initTitleView()
        initApplyAllView()
        initViewPager()
    }

    private fun initApplyAllView() {
        val params = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = UiConstants.dp16
        params.topMargin = UiConstants.dp6
        params.bottomMargin = UiConstants.dp8
        addView(mApplyAllTextView, params)
        mApplyAllTextView.visibility = View.GONE
    }

    private fun initViewPager() {
        mViewPager.addOnPageChangeListener(listener)
        addView(mViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun isApplyAllSubtitles(): Boolean {
        return mApplyAllTextView.isSelected
    }

    fun setApplyAllViewVisibility(visibility: Int) {
        mApplyAllTextView.visibility = visibility
    }

    fun setApplyAllSubtitles(selected: Boolean) {
        mApplyAllTextView.setSelectState(selected)
    }

    fun setAdapter(adapter: PagerAdapter?) {
        if (adapter != null) {
            mViewPager.adapter = adapter
            // The offscreen limit equals the page count, so every page stays attached once it is
            // created and switching categories does not rebuild it. A null adapter leaves the
            // current one in place.
            mViewPager.offscreenPageLimit = adapter.count
        }
    }

    private fun initTitleView() {
    }
}
