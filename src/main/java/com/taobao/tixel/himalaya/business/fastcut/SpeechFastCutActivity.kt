/*
 * Opens the speech fast-cut screen from a SpeechRecognitionResult passed under the extra
 * key_speech_fast_cut, building a SpeechFastCutPanel from it as the content presenter.
 */
package com.taobao.tixel.himalaya.business.fastcut

import android.content.Context
import android.content.Intent
import com.taobao.tixel.himalaya.business.base.BasePresenter2
import com.taobao.tixel.himalaya.business.base.BasePresenterActivity
import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult

class SpeechFastCutActivity:BasePresenterActivity() {

    /**
     * 加载的具体的panel
     */
    override fun applyContentStyle(): BasePresenter2 {
        return isLaunchAllowed()
    }

    override fun applyFitsSystemWindows(): Boolean {
       // Returns true only when that extra is present and not null.
       return (intent.getSerializableExtra("key_speech_fast_cut")as  SpeechRecognitionResult?)!=null
    }
    protected fun isLaunchAllowed(): SpeechFastCutPanel {
        // The cast is to a non-null type, so a missing extra throws here instead of building a
        // panel.
        var result = intent.getSerializableExtra("key_speech_fast_cut") as SpeechRecognitionResult
        return SpeechFastCutPanel(this,result)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
