/*
 * Holds shared state for a speech fast-cut session: the editor model, a MarvelBox built from the
 * context, the surface size and the playback flags. Each assignment to isPlaying, isFullScreen or
 * curPlayTimeUs calls the matching method on every registered listener in list order, even when
 * the value is unchanged.
 */
package com.taobao.tixel.himalaya.business.fastcut

import android.content.Context

import com.taobao.tixel.himalaya.business.common.util.constdef.UIConst
import com.taobao.tixel.himalaya.business.fastcut.editor.SpeechFastCutEditorModel
import com.taobao.tixel.himalaya.business.fastcut.model.TextPosAndScaleInfo
import com.taobao.tixel.himalaya.marvel.MarvelBox

import kotlin.properties.Delegates
import kotlin.reflect.KProperty

/**
 * @desc  口播精剪上下文信息
 */
class SpeechFastCutContext(val context: Context) {


    /**
     * Must be assigned before first read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var model: SpeechFastCutEditorModel
    var mTotalDurationUs: Long = 0
    val listeners: MutableList<IPlayerCallBack> = mutableListOf()
    val marvelBox: MarvelBox = MarvelBox.create(context)
    var isStarted = false

    var isPlaying: Boolean by Delegates.observable(false) { _: KProperty<*>, _: Boolean, new: Boolean ->
        listeners.forEach {
            it.onPlayStatusChanged(new)
        }
    }

    var isFullScreen: Boolean by Delegates.observable(false) { _: KProperty<*>, _: Boolean, new: Boolean ->
        listeners.forEach {
            it.onFullScreenUpdate(new)
        }
    }

    var curPlayTimeUs: Long by Delegates.observable(0) { _: KProperty<*>, _: Long, new: Long ->
        listeners.forEach {
            it.onCurPlayTimeUsUpdate(new)
        }
    }

    var surfaceWidth:Int = 0

    var surfaceHeight:Int = 0

    /**
     * Computed once on first read, so surfaceHeight must already be set; a zero height yields
     * Infinity or NaN.
     */
    val ZOOM_FACTOR by lazy { UIConst.SCREEN_HEIGHT / 2.0 / surfaceHeight }

    /**
     * Also lazy, so the surface size at first read is fixed for good; a zero size keeps the
     * default scale.
     */
    val textPosAndScaleInfo by lazy {
        TextPosAndScaleInfo().also {
            if (surfaceHeight > 0 && surfaceWidth > 0){
                // The division before the float conversion is integer division: 1920x1080 gives
                // 7680/1080 = 7, then 0.7, while 608x1080 gives 0.2, which is raised to 0.3.
                val height2Width = surfaceHeight * 4 / surfaceWidth * 1.0f / 10
                it.scale = height2Width
                if (it.scale < 0.3f)
                    it.scale = 0.3f
            }
        }
    }
}
