/*
 * Hosts native Android views inside a component container. componentWillMount builds a FrameLayout
 * root and fills it from the props, and getUIView returns that root, so getUIView fails on the
 * uninitialized lateinit field until mounting has run.
 */
package com.taobao.message.x.decoration.operationarea.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.component.AbsComponent
import com.taobao.message.container.common.component.RuntimeContext

@ExportComponent(
    name = NativeComponent.NAME,
    preload = true
)
class NativeComponent: AbsComponent<NativeContract.Props>() {

    companion object {
        /**
         * Registration key, used both by the ExportComponent annotation and by getName.
         */
        const val NAME = "component.key.base.native"
    }

    override fun getName(): String {
       return NAME
    }

    override fun getVersion(): Int {
        return 0
    }

    lateinit var mRoot: FrameLayout

    override fun getUIView(): View {
        return mRoot
    }

    override fun componentWillMount(props: NativeContract.Props) {
        super.componentWillMount(props)
        mRoot = FrameLayout(runtimeContext.context as Context)
        val viewClass = props.getViewClazz()
        // Reflection needs a public constructor taking exactly one Context, or getConstructor
        // throws NoSuchMethodException.
        val cc = viewClass?.getConstructor(Context::class.java)
        val cv = cc?.newInstance(runtimeContext.context)
        if (cv != null) mRoot.addView(cv, ViewGroup.LayoutParams(props.getWidth(), props.getHeight()))
        // When both a view class and a ready view are supplied, both are added, in that order, and
        // both get the same props width and height.
        props.getView()?.run {
            mRoot.addView(this, ViewGroup.LayoutParams(props.getWidth(), props.getHeight()))
        }
    }

}
