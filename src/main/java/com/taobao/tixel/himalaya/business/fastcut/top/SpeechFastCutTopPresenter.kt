/*
 * Builds the top bar view for the speech fast-cut editor and, when the view is created, registers
 * a listener on the editor context so that entering full screen hides the bar's buttons and
 * leaving it shows them again.
 */
package com.taobao.tixel.himalaya.business.fastcut.top

import android.view.View
import com.taobao.tixel.himalaya.business.base.BasePresenter2
import com.taobao.tixel.himalaya.business.fastcut.EditorContext
import com.taobao.tixel.himalaya.business.fastcut.StateListener

class SpeechFastCutTopPresenter(
    private val editContext: EditorContext,
    callBack: SpeechFastCutTopView.ExportListener
) : BasePresenter2(editContext.context) {
    private val topView = SpeechFastCutTopView(context, callBack)
    override fun createView(): View {
        // Registration happens inside createView, so each call to it adds one more listener to the
        // observers.
        editContext.observers += object : StateListener {
            override fun onStateChanged(fullScreen: Boolean) {
                if (fullScreen) {
                    getSelectedTitle()
                } else {
                    onConfirm()
                }
            }
        }

        return topView
    }

    //隐藏按钮
    fun getSelectedTitle() {
        topView.hideButton()
    }

    //还原按钮
    fun onConfirm() {
        topView.showButton()
    }
}
