/*
 * Builds the row view for one tree node holding a ComponentInfo: an arrow icon followed by the
 * component's name, indented by depth and colored by level. The arrow is shown only for nodes with
 * children. A click listener set on the node turns the arrow between two angles.
 */
package com.taobao.message.container.tool.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.message.container.common.component.ComponentInfo
import com.taobao.message.container.tool.atv.model.TreeNode
import com.taobao.message.kit.util.CollectionUtil

class TreeNodeViewHolder(private val ctx: Context): TreeNode.BaseNodeViewHolder<ComponentInfo>(ctx){


    override fun createNodeView(node: TreeNode, info: ComponentInfo?): View {
        val layout = LinearLayout(ctx)
        layout.setPadding(0, 10, 0, 10)

        val tvValue = TextView(ctx)
        tvValue.setPadding(15, 0, 0, 0)
        tvValue.textSize = 15f
        // Levels 0 to 5 each get their own text color, and deeper levels keep the TextView
        // default.
        when (node.level) {
            0 -> tvValue.setTextColor(0xffffffff.toInt())
            1 -> tvValue.setTextColor(Color.parseColor("#f47983"))
            2 -> tvValue.setTextColor(Color.parseColor("#ffa400"))
            3 -> tvValue.setTextColor(Color.parseColor("#fff143"))
            4 -> tvValue.setTextColor(Color.parseColor("#96ce54"))
            5 -> tvValue.setTextColor(Color.parseColor("#44cef6"))
        }


        val arrowView = ImageView(ctx)

        // INVISIBLE rather than GONE keeps the arrow's 30 px slot, so names at the same level stay
        // aligned whether or not they have children.
        if (CollectionUtil.isEmpty(node.children)) {
            arrowView.visibility= View.INVISIBLE
        } else {
            arrowView.visibility = View.VISIBLE
        }
        // A null info leaves the text empty.
        tvValue.text = info?.name
        arrowView.setImageDrawable(ctx.resources.getDrawable(android.R.drawable.arrow_up_float))
        // A rotation of 90 is the starting pose. The click listener switches the arrow to 180
        // while the node reports itself expanded and back to 90 otherwise.
        arrowView.rotation = 90f

        node.setClickListener(object: TreeNode.TreeNodeClickListener{
            override fun onClick(node: TreeNode?, value: Any?) {
                if (node!!.isExpanded) {
                    arrowView.rotation = 180f
                } else {
                    arrowView.rotation = 90f
                }

            }

        })

        val params = LinearLayout.LayoutParams(30, 30)
        // Indentation grows by 45 px per level plus 5, so level 0 gives 5 px and level 2 gives 95
        // px.
        params.leftMargin = node.level * 45 + 5
        params.gravity = Gravity.CENTER_VERTICAL

        layout.addView(arrowView, params)
        layout.addView(tvValue)
        return layout
    }

}
