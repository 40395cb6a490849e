/*
 * Adapts a WeexFragment as a fragment-based pop render. It keeps the context, params and callback
 * passed to onCreateView before delegating to the superclass. It answers the container's
 * vertical-scroll query for the content view and forwards block-close events to the Weex instance
 * as the "std_pop_should_close" message.
 */
package com.taobao.android.tbabilitykit.weex.pop.render

import android.view.View

import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import com.taobao.android.abilitykit.ability.pop.model.AKNativeParams
import com.taobao.android.abilitykit.ability.pop.render.AKFragmentPopRender
import com.taobao.android.abilitykit.ability.pop.render.IAKPopRenderCallback
import com.taobao.android.weex_ability.page.WeexFragment
import com.taobao.android.weex_framework.IMUSRenderListener
import com.taobao.android.weex_framework.ui.GestureStateListener
import com.taobao.android.weex_framework.ui.IRenderComponent

class TAKWeex2Render<P :AKNativeParams, CTX: AKUIAbilityRuntimeContext>(private val weexFragment: WeexFragment) : AKFragmentPopRender<P, CTX>(weexFragment) {


    private var mCallback: IAKPopRenderCallback? = null
    private var mAkCtx: CTX?= null
    private var mParams: P? = null
    private var mCanScroll = true

    init {
        weexFragment.setRenderListener(object : IMUSRenderListener{
        })
        weexFragment.setGestureStateListener(object : GestureStateListener{
        })

        weexFragment.setOverScrollListener(IRenderComponent.OverscrollListener {

        })
    }

    /**
     * A negative direction (scrolling up) is always refused; any other direction returns
     * mCanScroll, which starts true and is not changed anywhere in this class.
     */
    override fun canContentViewScrollVertically(contentView: View, direction: Int): Boolean {
        if (direction < 0){
            return false
        }
        return mCanScroll
    }

    override fun onCreateView(akCtx: CTX, params: P, view: View?, callback: IAKPopRenderCallback) {
        // These fields are set before the superclass call, so they are already filled if that call
        // reaches back into this render.
        mCallback = callback
        mAkCtx = akCtx
        mParams = params
        super.onCreateView(akCtx, params, view, callback)
    }

    override fun onBlockClose(jsonObject: JSONObject?) {
        super.onBlockClose(jsonObject)
        // The superclass handler always runs first; when the fragment has no instance, the message
        // is skipped.
        weexFragment.instance?.sendInstanceMessage("std_pop_should_close", jsonObject)
    }
}
