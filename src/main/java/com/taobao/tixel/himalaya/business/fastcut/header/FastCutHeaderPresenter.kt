/*
 * Runs the fast-cut editor's playback header. It sizes the preview from a HeaderConfig, binds the
 * marvelBox viewer to the header view's surface, and passes prepare, progress, seek and complete
 * events to the seek bar, the time text and the host callback. Play state and the current time
 * live in editorContext and are shared with the rest of the editor. Text bubbles are cleared when
 * playback, seeking or zooming changes the frame, then re-added later for the chosen sentence.
 * Moving or editing a bubble writes its scale and position to every timed item, so all subtitles
 * move together.
 */
package com.taobao.tixel.himalaya.business.fastcut.header

import android.text.TextUtils
import android.view.View
import com.alibaba.marvel.Const
import com.alibaba.marvel.java.OnCompleteListener
import com.alibaba.marvel.java.OnPrepareListener
import com.alibaba.marvel.java.OnProgressListener
import com.alibaba.marvel.java.OnSeekListener
import com.taobao.tixel.himalaya.business.base.TemplateRatio
import com.taobao.tixel.himalaya.business.base.BasePresenter2
import com.taobao.tixel.himalaya.business.base.Session
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants
import com.taobao.tixel.himalaya.business.common.thread.ThreadManager
import com.taobao.tixel.himalaya.business.edit.model.TimedItem
import com.taobao.tixel.himalaya.business.fastcut.EditorContext
import com.taobao.tixel.himalaya.business.fastcut.SubtitleHelper
import com.taobao.tixel.himalaya.business.textedit.bubble.bubble.BubbleBean
import com.taobao.tixel.himalaya.business.textedit.bubble.bubble.BubbleController
import com.taobao.tixel.himalaya.project.EditorProject

/**
 *  头部播放控制视图
 */
class FastCutHeaderPresenter constructor(
    private val editorContext: EditorContext,
    private val playerCallback: SpeechFastCutHeaderContract.Presenter.HeaderCallback

) : BasePresenter2(editorContext.context), SpeechFastCutHeaderContract.Presenter {
    //播放区域属性配置，区域大小、屏幕吸附
    private val config = HeaderConfig(editorContext,
        HeaderConfig.getMaxPreviewHeight(),
        TemplateRatio.getCloseRatio(Session.displayWidth(), Session.displayHeight()))
        .setZoomable(false)
        .setScreenSnapEnabled(true)

    private val marvelBox: EditorProject = editorContext.marvelBox
    private val headerView: SpeechFastCutHeaderView


    /**
     * applyZoom must run before width and height are copied into editorContext and before the view
     * is built from config. onHandleMove later divides bubble coordinates by these copied sizes.
     */
    init {

        //比例切换默认原始比例
        config.applyZoom(TemplateRatio.getRatio(Session.ratio()))
        editorContext.height = config.height
        editorContext.width = config.width
        headerView = SpeechFastCutHeaderView(editorContext, this, config)
        headerView.presenter = this
    }

    override fun onStart2() {
        // The snapshot stays visible until onPrepared hides it after a delay, or until playback
        // starts.
        headerView.showScreenSnap()
        onConfirm()
    }

    override fun onResume2() {
        // Listeners and the surface are bound again on each resume because onPause2 clears them.
        isApplyAll()
    }

    override fun getView(): View {
        return headerView
    }

    override fun onPause2() {
        // Clearing the listeners stops progress and complete callbacks while paused. They are
        // re-attached in onResume2.
        marvelBox.viewer.clearListeners()
        headerView.setPlay(false)
        editorContext.isPlaying = false
    }


    //绑定预览画面和播放监听，并准备播放
    private fun isApplyAll() {
        marvelBox.viewer.setBackground2(UiConstants.color_1C1E26)
        marvelBox.viewer.attachTo2(headerView.getSurface())
        marvelBox.viewer.setOnPrepareListener(this)
        marvelBox.viewer.setOnProgressListener(this)
        marvelBox.viewer.setOnSeekListener(this)
        marvelBox.viewer.setOnCompleteListener(this)
        // Preparing leads to onPrepared, which refreshes the time text.
        marvelBox.viewer.prepare3()
    }

    override fun seekToRatio(ratio: Float) {
        // The ratio is a fraction of the duration. For example, 0.25 with a durationUs2 of
        // 8_000_000 seeks to 2_000_000.
        seekToTime((ratio * marvelBox.viewer.durationUs2).toLong())
    }

    fun seekToTime(time: Long) {
        setPlaying(false)
        clearBubbles()
        // Even when the duration is not yet known, playback is paused and bubbles are cleared;
        // only the seek itself is skipped.
        if (marvelBox.viewer.durationUs2 > 0) {
            marvelBox.viewer.seekTo2(time, Const.SeekFlag.SeekGoing)
        }
    }

    override fun setPlaying(newState: Boolean) {
        // The button is reset first, so it shows paused even on the early return. It is set to
        // true again only on a real start.
        headerView.setPlay(false)
        // Returning when the state is unchanged keeps start3 and pause2 from being called twice in
        // a row.
        if (newState == editorContext.isPlaying) {
            return
        }
        editorContext.isPlaying = newState
        if (newState) {
            clearBubbles()
            //离屏截图隐藏
            headerView.hideScreenSnap()
            marvelBox.viewer.start3()
            headerView.setPlay(true)
            editorContext.initialized = true
        } else {
            marvelBox.viewer.pause2()
            headerView.setPlay(false)
        }
    }

    fun onRatioChanged(newRatio: Float) {
        headerView.updateRatio(newRatio)
    }

    /**
     * Only the full-screen flag changes here. While it is set, onContainerClick ignores taps.
     */
    override fun setEditorPlaying(newState: Boolean) {
        editorContext.isFullScreen = newState
    }


    /**
     * 缩放区域
     */
    fun setZoomed(newState: Boolean) {
        //清除所有文字气泡
        clearBubbles()
        if (newState) {
            headerView.zoom()
            // The zoomed canvas is the configured size times halfScreenRatio, truncated. For
            // example, 720x1280 at 0.5 becomes 360x640.
            marvelBox.editor.setCanvasSize3((config.width * editorContext.halfScreenRatio).toInt(), (config.height * editorContext.halfScreenRatio).toInt())
        } else {
            headerView.exitZoom()
            marvelBox.editor.setCanvasSize3(config.width, config.height)
        }
        //延迟 500 毫秒后添加文字
        ThreadManager.schedule(2, {
            // The chosen sentence is looked up when the task runs, 500 ms later. If its content
            // size is still not positive, no bubble is added.
            editorContext.model.findChosenSentence()?.let { addBubbleIfSized(it.clipId) }
        },
            500L
        )
    }

    //清除后重新添加当前句子的文字气泡
    fun getSelectedTitle() {
        //清除所有文字气泡
        clearBubbles()
        //延迟 100 毫秒后添加文字
        ThreadManager.schedule(2, {
            // The same re-add as setZoomed, with a 100 ms delay and no canvas change.
            editorContext.model.findChosenSentence()?.let { addBubbleIfSized(it.clipId) }
        },
            100L
        )

    }

    //恢复画布为配置的区域大小
    fun onConfirm() {
        // Also called from onStart2, so each start begins at the configured, unzoomed size.
        marvelBox.editor.setCanvasSize3(config.width, config.height)
    }


    override fun onPrepared() {
        //延迟隐藏截图
        headerView.postDelayed({ headerView.hideScreenSnap() }, 600L)
        headerView.post {
            headerView.setPlayProgressText(editorContext.curPlayTimeUs, marvelBox.viewer.durationUs2)
        }
    }

    override fun onProgress(progress: Float) {
        headerView.post {
            headerView.setSeekBarProgress(progress)
            // The progress fraction times the duration gives the time. For example, 0.5 of
            // 10_000_000 gives 5_000_000, which goes both to updateProgress and to the host
            // callback.
            updateProgress((progress * marvelBox.viewer.durationUs2).toLong())
            playerCallback.seekToTime((progress * marvelBox.viewer.durationUs2).toLong())
        }
    }

    override fun onSeek(time: Long) {
        updateProgress(time)
    }

    /**
     * 修改进度
     *
     * @param time 当前时间
     */
    private fun updateProgress(time: Long) {
        headerView.post {
            editorContext.curPlayTimeUs = time
            headerView.setPlayProgressText(editorContext.curPlayTimeUs, marvelBox.viewer.durationUs2)
            headerView.setSeekBarProgress(time.toFloat() / marvelBox.viewer.durationUs2)
            // lastPlayTimeUs is filled with the full duration only while it is still zero.
            if (editorContext.lastPlayTimeUs == 0L) {
                editorContext.lastPlayTimeUs = marvelBox.viewer.durationUs2
            }
        }
    }


    override fun onComplete() {
        headerView.post {
            // isPlaying is cleared first. Because of that, the setPlaying(false) calls inside
            // seekToTime and on the next line return early after resetting the button. The view
            // rewinds to 0 and the host is told to confirm.
            editorContext.isPlaying = false
            seekToTime(0L)
            setPlaying(false)
            playerCallback.onConfirm()
        }
    }

    /**
     * 添加文字弹幕
     */
    private fun addBubbleIfSized(clipId: String) {
        val w = marvelBox.editor.getContentWidth2(clipId)
        val h = marvelBox.editor.getContentHeight2(clipId)
        // Only clips with positive content width and height get a bubble, always with label 0.
        if (w > 0 && h > 0) {
            addBubbleView(clipId, 0, w, h, marvelBox.editor.getPositionX2(clipId), marvelBox.editor.getPositionY2(clipId), marvelBox.editor.getScale2(clipId), marvelBox.editor.getRotate2(clipId))
        }
    }


    /**
     * 添加气泡装饰
     */
    private fun addBubbleView(clipId: String, label: Int, width: Float, height: Float, posX: Float, posY: Float, scale: Float, rotation: Float) {
        headerView.addBubbleViewIfNeed(clipId, label, width, height, posX, posY, scale, rotation)
    }


    /**
     *  清除所有新增的字幕
     */
    private fun clearBubbles() {
        //清除所有文字气泡
        headerView.clearAllBubble()
    }

    override fun onHandleUp(drawer: BubbleController) {

    }

    override fun onBubbleClosed(drawer: BubbleController) {

    }

    override fun onHandleMove(drawer: BubbleController) {
        // Dragging a bubble pauses playback first.
        if (editorContext.isPlaying) {
            setPlaying(false)
        }
        val bubbleBean = drawer.bubble
        if (bubbleBean != null) {
            // The bubble centre is normalised by the header size and then shifted so 0 is the
            // canvas centre. For example, mLeft 260 with contentWidth 200 on width 720 gives
            // 360/720 = 0.5, which becomes 0. A negative centre is clamped to 0.
            var posX = (bubbleBean.mLeft + drawer.contentWidth / 2) * 1.0f / editorContext.width
            var posY = (bubbleBean.mTop + drawer.contentHeight / 2) * 1.0f / editorContext.height
            posX = if (posX >= 0) posX - 0.5f else 0f
            posY = if (posY >= 0) posY - 0.5f else 0f
            bubbleBean.mPosX = posX
            bubbleBean.mPosY = posY
            val bubbleScale = bubbleBean.mScaleFactor
            // The editor takes rotation in radians, while the bubble stores degrees.
            var radian = Math.toRadians(bubbleBean.mRotateDegree.toDouble()).toFloat()
            applyBubbleTransform(drawer.clipId, posX, posY, radian, bubbleScale)
        }

    }

    private fun applyBubbleTransform(clipId: String, posX: Float, posY: Float, radian: Float, bubbleScale: Float) {
        // The clipId is checked only for emptiness. The transform is then applied to every timed
        // item, not just that clip.
        if (TextUtils.isEmpty(clipId)) {
            return
        }
        val timedItems = playerCallback.getTimedItems()
        if (timedItems.isEmpty()) {
            return
        }
        for (timedItem in timedItems) {
            marvelBox.editor.setScale2(timedItem.label, bubbleScale)
            marvelBox.editor.setPosition2(timedItem.label, posX, posY)
            // Rotation is written only when it differs from the editor's current value.
            if (marvelBox.editor.getRotate2(timedItem.label) != radian) {
                marvelBox.editor.setRotate2(timedItem.label, radian)
            }
        }
    }

    /**
     * Returning true means onBubbleUpdated applies to every timed item.
     */
    override fun canSelectBubble(clipId: String, label: Int): Boolean {
        return true
    }

    override fun onEditBubble(bean: BubbleBean) {
        playerCallback.onBubbleSelected(bean)
    }

    /**
     * This uses the bean's stored mPosX and mPosY, such as those written by onHandleMove, and
     * leaves rotation unchanged.
     */
    override fun onBubbleUpdated(bean: BubbleBean) {
        val bubbleScale = bean.mScaleFactor
        //获取所有字幕片段
        val timedItems = playerCallback.getTimedItems()
        if (timedItems.isEmpty()) {
            return
        }
        //同步所有的字幕片段的缩放比例和位置
        for (i in timedItems.indices) {
            val timedItem = timedItems[i]
            if (canSelectBubble(timedItem.label, 0)) {
                marvelBox.editor.setScale2(timedItem.label, bubbleScale)
                marvelBox.editor.setPosition2(timedItem.label, bean.mPosX, bean.mPosY)
            }
        }
    }

    /**
     * 显示当前播放时间所在字幕片段的气泡并暂停
     */
    override fun onContainerClick() {
        // Taps are ignored in full screen.
        if (editorContext.isFullScreen) {
            return
        }
        val timedItems = playerCallback.getTimedItems()
        if (timedItems == null || timedItems.isEmpty()) {
            return
        }
        for (timedItem in timedItems) {
            // Item times are divided by the main scale before being compared with the play time.
            // For example, with scale 2, startTime 4_000_000 and duration 10_000_000, a tap
            // matches for 2_000_000 ≤ t < 5_000_000. The loop stops at the first match, so at most
            // one bubble is added and playback is paused.
            if (editorContext.curPlayTimeUs >= timedItem.startTime / SubtitleHelper.getMainScale(marvelBox) &&
                editorContext.curPlayTimeUs < timedItem.duration / SubtitleHelper.getMainScale(marvelBox)
            ) {
                val clipId = timedItem.label
                addBubbleIfSized(clipId)
                setPlaying(false)
                break
            }


        }
    }


}
