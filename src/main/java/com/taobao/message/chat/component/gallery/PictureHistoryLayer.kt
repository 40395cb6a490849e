/*
 * Hosts the picture gallery as a layer. On mount it creates a full-size vertical LinearLayout as
 * its root view and starts injecting the gallery component. When injection emits a result, the
 * gallery's view is added to the root, so getUIView returns the root at once but the gallery
 * appears later. getChildProps turns the runtime parameters into the gallery's props, and
 * injection errors are only logged.
 */
package com.taobao.message.chat.component.gallery

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.taobao.message.chat.api.component.gallery.ContractGallery
import com.taobao.message.container.annotation.annotaion.Component
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.annotation.model.InjectHelper
import com.taobao.message.container.annotation.model.InjectResult
import com.taobao.message.container.common.layer.BaseLayer
import com.taobao.message.kit.util.MessageLog
import com.taobao.messagesdkwrapper.messagesdk.model.Target
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

@ExportComponent(name = PictureHistoryLayer.NAME, preload = true, register = true)
class PictureHistoryLayer : BaseLayer<Any>() {

    /**
     * Set by PictureHistoryLayer$$Binder before the injection result reaches initComponents.
     */
    @JvmField
    @Component(assemble = true)
    var mComponentGallery: ComponentGallery? = null

    private lateinit var mRootView: LinearLayout
    /**
     * Holds the injection subscription.
     */
    private val mDisposables = CompositeDisposable()

    override
    fun componentWillMount(param: Any?) {
        super.componentWillMount(param)
        val runtimeContext = runtimeContext
        mRootView = LinearLayout(runtimeContext.context)
        mRootView.orientation = LinearLayout.VERTICAL
        mRootView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        )
        mDisposables.add(
            InjectHelper
                .inject(this, runtimeContext)
                .subscribe(
                    Consumer<InjectResult> {
                        initComponents(runtimeContext.context)
                    },
                    Consumer<Throwable> {
                        // On failure the gallery view is never added and the root stays empty.
                        MessageLog.e("AbsComponent", it.toString())
                    }
                )
        )
    }

    private fun initComponents(activity: Activity) {
        // The binder sets this field in the same map step that emits the result, so it is non-null
        // here.
        mRootView.addView(mComponentGallery!!.getUIView(), LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ))
    }

    override
    fun getUIView(): View {
        return mRootView
    }

    override fun getChildProps(name: String?, parentProps: Any?): Any? {
        if (ComponentGallery.NAME == name) {
            val props = ContractGallery.Props()
            val pair = runtimeContext.param
            // All four values are read as strings from the runtime parameters; a missing
            // targetType, targetId or bizType throws at the !! checks.
            val targetType = pair.getString("targetType")
            val targetId = pair.getString("targetId")
            val bizType = pair.getString("bizType")
            val ccode = pair.getString("conversationId")
            // bizType must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException; "12" becomes 12 in props.bizType.
            val biztypeInt = Integer.valueOf(bizType!!)
            val identifier =
                ConversationIdentifier()
            identifier.target = Target.obtain(targetType!!, targetId!!)
            identifier.bizType = "" + biztypeInt
            props.ccode = ccode
            props.target = Target.obtain(targetType, targetId)
            props.bizType = biztypeInt
            return props
        }
        // Any other child name gets no props.
        return null
    }

    companion object {

        /**
         * These keys match the literal keys read in getChildProps; conversationId has no constant
         * here.
         */
        const val KEY_CONVERSATION_TARGET_TYPE = "targetType"
        const val KEY_CONVERSATION_TARGET_ID = "targetId"
        const val KEY_CONVERSATION_BIZ_TYPE = "bizType"
        const val NAME = "layer.message.picture.history"
    }

    override fun getName(): String {
        return NAME
    }

    override fun getVersion(): Int {
        return 0
    }

}
