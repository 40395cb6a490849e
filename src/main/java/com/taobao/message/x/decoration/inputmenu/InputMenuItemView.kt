/*
 * A single menu chip showing an item's text and optional icon, built entirely in init. It first
 * asks the render pool for a pre-rendered view under PRE_RENDER_NAME and otherwise inflates the
 * item layout into itself; in both cases the text, icon and click handler are then bound on that
 * content view.
 */
package com.taobao.message.x.decoration.inputmenu

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.taobao.message.chat.R
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem
import com.taobao.uikit.extend.feature.view.TUrlImageView

class InputMenuItemView @JvmOverloads constructor(context: Context,
                                                  index:Int,
                                                  resourceFetcherItem: com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem,
                                                  renderPool: MessageViewRenderPool,
                                                  menuItemListener:OnInputMenuItemListener?): FrameLayout(context){

    init{
        val preRender = renderPool.acquire(PRE_RENDER_NAME, MessageViewRenderType.NONE)
        val container:View
        // With attachToRoot true, inflate returns this FrameLayout, so the lookups below search
        // its new children.
        if(preRender == null){
            container = LayoutInflater.from(context).inflate(R.layout.input_menu_item, this, true)
        }else{//从复用缓存池中Acquire出来的view需要先addView
            // The pooled view gets wrap-content width and a fixed 27dp height.
            addView(preRender, LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(27f))
            container = preRender
        }
        val tv = container.findViewById<TextView>(R.id.text)
        val urlImageView = container.findViewById<TUrlImageView>(R.id.icon)
        tv.text = resourceFetcherItem.content
        // The icon is shown only for a non-empty URL; otherwise its visibility is left as the
        // layout or pooled view had it.
        if(!TextUtils.isEmpty(resourceFetcherItem.iconUrl)){
            urlImageView.visibility = View.VISIBLE
            urlImageView.setImageUrl(resourceFetcherItem.iconUrl)
        }
        // The click listener goes on the content view only when a listener exists, reporting the
        // index assigned by the bar.
        menuItemListener?.let { container.setOnClickListener{
            menuItemListener.onClick(index, resourceFetcherItem)
        } }
    }

    companion object{
        //itemView的复用key
        const val PRE_RENDER_NAME = "InputMenuItemView_PreRender"
    }
}
