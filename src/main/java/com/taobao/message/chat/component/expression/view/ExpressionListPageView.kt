/*
 * Shows one expression package as a grid with an optional bottom button. The constructor inflates
 * the layout into this view, creates ExpressionListAdapter with a preview helper on the same
 * RecyclerView, and installs a GridLayoutManager whose span lookup asks that adapter for each
 * item's view type. Data and the click listener pass straight through to the adapter.
 * configBottomBtn sets the button's text and listener, toggles the shadow, and switches the grid's
 * bottom padding between 61dp and 0.
 */
package com.taobao.message.chat.component.expression.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.taobao.message.chat.R
import com.taobao.message.chat.component.expression.adapter.ExpressionListAdapter
import com.taobao.message.chat.component.expression.base.ExpressionPackageVO
import com.taobao.message.chat.component.expression.base.ExpressionVO
import com.taobao.message.chat.component.expression.utils.EmotionPreviewHelper
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.uikit.extend.feature.view.TIconFontTextView

/**
 * 由rvContent、flBottomBtnShadow(阴影)、flBottomBtn(按钮icon)组成
 * 可使用configBottomBtn方法配置按钮的内容、阴影可见性
 * rvContent宫格展示
 */
class ExpressionListPageView @JvmOverloads constructor(expressionPackageVO: ExpressionPackageVO, context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val columnsCount: Int
    private val rvContent: RecyclerView
    private val flBottomBtnShadow: View
    private val ivBottomBtnIconFont: TIconFontTextView
    private val flBottomBtn: View

    private val adapter: ExpressionListAdapter

    init {
        // colunm sets both the grid span count and the preview helper's column count;
        // GridLayoutManager rejects span counts below 1.
        columnsCount = expressionPackageVO.colunm
        val view = LayoutInflater.from(context).inflate(R.layout.alimp_expression_page_view, this, true)
        setBackgroundColor(0xFFF5F5F5.toInt())

        rvContent = view.findViewById(R.id.rvContent)
        flBottomBtnShadow = view.findViewById(R.id.flBottomBtnShadow)
        ivBottomBtnIconFont = view.findViewById(R.id.ivBottomBtnIconFont)
        flBottomBtn = view.findViewById(R.id.flBottomBtn)

        adapter = ExpressionListAdapter(expressionPackageVO, EmotionPreviewHelper(rvContent, columnsCount))
        val gridLayoutManager = GridLayoutManager(context, columnsCount)
        // Example: with 7 columns a type-1 item spans all 7 cells and fills its own row, while
        // every other item takes one cell.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 类型为1的条目占满整行
                return if (adapter.getItemViewType(position) == 1) {
                    columnsCount
                } else {
                    1
                }
            }

        }
        rvContent.layoutManager = gridLayoutManager
        rvContent.adapter = adapter
    }

    /**
     * 用于初始化/变更底部按钮内容
     */
    fun configBottomBtn(iconFont: String, show: Boolean, listener: View.OnClickListener? = null) {
        ivBottomBtnIconFont.text = iconFont
        // show toggles only the shadow; the button's own visibility is never changed here.
        flBottomBtnShadow.visibility = if (show) View.VISIBLE else View.GONE
        // Passing null removes any earlier click handler.
        flBottomBtn.setOnClickListener(listener)

        if (show) {
            // Only the bottom padding changes, and it is set to an absolute value, so repeated
            // calls do not add up.
            rvContent.setPadding(rvContent.paddingLeft, rvContent.paddingTop, rvContent.paddingRight, DisplayUtil.dip2px(61f))
        } else {
            rvContent.setPadding(rvContent.paddingLeft, rvContent.paddingTop, rvContent.paddingRight, 0)
        }
    }

    fun setItemClickListener(itemClickListener: (ExpressionVO, Int) -> Unit) {
        adapter.itemClickListener = itemClickListener
    }

    fun setDataAndRefresh(list: List<ExpressionVO>) {
        adapter.setDataAndRefresh(list)
    }
}
