/*
 * Holds the state of one editing session: the sentence model, the EditorProject built from the
 * Android context, the listener list, playback flags and screen size. Property delegates run after
 * each assignment, and the full-screen one passes the new value to every registered StateListener,
 * even when the value is unchanged.
 */
package com.taobao.tixel.himalaya.business.fastcut

import android.content.Context
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants
import com.taobao.tixel.himalaya.business.fastcut.editor.SentenceEditor
import com.taobao.tixel.himalaya.business.fastcut.model.ScoreConfig
import com.taobao.tixel.himalaya.project.EditorProject
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class EditorContext(val context: Context) {
    /**
     * Must be assigned before its first read, or Kotlin throws for an uninitialized lateinit
     * property.
     */
    lateinit var model: SentenceEditor
    val marvelBox: EditorProject = EditorProject.create(context)

    val observers = mutableListOf<StateListener>()

    var initialized = false
    /**
     * 是否处于播放状态。true 播放；false 暂停
     */
    var isPlaying: Boolean by PlayingObserver(false, this)

    var lastPlayTimeUs: Long = 0
    /**
     * 当前是否全屏
     */
    var isFullScreen by FullScreenObserver(false, this)
    /**
     * 当前的播放时间
     */
    var curPlayTimeUs: Long by PlayTimeObserver(0, this)

    var width = 0
    var height = 0

    val halfScreenRatio: Double by lazy {
        // Computed once on first read, so height must be set before that; with height 0 the double
        // division gives Infinity.
        val conf = UiConstants.SCREEN_HEIGHT / 2.0 / height
        conf
    }

    val fastCutModel: ScoreConfig by lazy {
        val config = ScoreConfig()
        // Without a positive width and height the default ScoreConfig weight is left as it is, and
        // since this is lazy the size must be set before the first read.
        if (height > 0 && width > 0) {
            // height * 4 / width is integer division: height 1920 and width 1080 give 7680 / 1080
            // = 7, so 0.7; height 1080 and width 1920 give 2, so 0.2, which the next line raises
            // to 0.3.
            config.strongWeight = height * 4 / width * 1.0f / 10
            config.strongWeight = config.strongWeight.coerceAtLeast(0.3F)
        }
        config
    };

    class FullScreenObserver(val initialValue: Boolean, val context: EditorContext) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Boolean,
            newValue: Boolean
        ) {
            context.observers.forEach { it.onStateChanged(newValue) }
        }
    }

    class PlayingObserver(val initialValue: Boolean, val context: EditorContext) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Boolean,
            newValue: Boolean
        ) {
            context.observers.forEach { }
        }
    }

    class PlayTimeObserver(val initialValue: Long, val context: EditorContext) : ObservableProperty<Long>(initialValue) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Long,
            newValue: Long
        ) {
            context.observers.forEach { }
        }
    }

}
