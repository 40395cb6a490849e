/*
 * Drives the preview player at the top of the speech fast-cut editor and the text bubbles drawn
 * over it. The init block builds the player config and header view and copies the surface size
 * into the shared context; onEnterScope then attaches the shared MarvelBox viewer to the view's
 * surface with this presenter as its listener, and onExitScope removes those listeners. Play state
 * lives in editorContext.isPlaying, which playOrPausePlayer checks before acting. Player events
 * are posted to the view to update the seek bar and time text, then forwarded to the callback.
 * Bubble drags and scaling are turned into center-relative positions and applied to every word
 * clip the callback returns.
 */
package com.taobao.tixel.himalaya.business.fastcut.header

import android.text.TextUtils
import android.view.View

import com.alibaba.marvel.Const
import com.taobao.tixel.himalaya.business.base.BasePresenter
import com.taobao.tixel.himalaya.business.base.Session
import com.taobao.tixel.himalaya.business.base.TemplateRatio
import com.taobao.tixel.himalaya.business.common.thread.ThreadManager
import com.taobao.tixel.himalaya.business.common.util.constdef.UIConst
import com.taobao.tixel.himalaya.business.fastcut.SpeechEditorHelper
import com.taobao.tixel.himalaya.business.fastcut.SpeechFastCutContext
import com.taobao.tixel.himalaya.business.textedit.bubble.bubble.BubbleBean
import com.taobao.tixel.himalaya.business.textedit.bubble.bubble.BubbleDrawer
import com.taobao.tixel.himalaya.marvel.MarvelBox

class SpeechFastCutHeaderPresenter(private val editorContext: SpeechFastCutContext, private val playerCallback: ISpeechFastCutHeaderContract.IPresenter.IPlayerCallback) :
    BasePresenter(editorContext.context), ISpeechFastCutHeaderContract.IPresenter {

    private val speechFastCutHeaderView: SpeechFastCutHeaderView

    private val config: MarvelPlayerConfig
    val mMarvelBox: MarvelBox

    override fun onCreate() {
        speechFastCutHeaderView.showScreenSnap()
        updateCanvasSize()
    }

    override fun onEnterScope() {
        configViewer()
    }

    override fun getView(): View {
        return speechFastCutHeaderView
    }


    /**
     * Listeners are cleared and the play flag reset, so a later onEnterScope must register them
     * again through configViewer.
     */
    override fun onExitScope() {
        mMarvelBox.viewer.clearListener()
        speechFastCutHeaderView.setPlay(false)
        editorContext.isPlaying = false
    }


    /**
     * The listeners must be set before prepare() so that onPrepared, which hides the snapshot and
     * shows the total time, is received.
     */
    private fun configViewer() {

        mMarvelBox.viewer.background = UIConst.color_1C1E26
        mMarvelBox.viewer.attachTo(speechFastCutHeaderView.surface)
        mMarvelBox.viewer.setOnPrepareListener(this)
        mMarvelBox.viewer.setOnProgressListener(this)
        mMarvelBox.viewer.setOnSeekListener(this)
        mMarvelBox.viewer.setOnCompleteListener(this)
        mMarvelBox.viewer.prepare()
    }


    override fun handleSeekbarSeek(progress: Float) {
        // Progress is a 0..1 fraction of the duration; for example, 0.25 of a 10,000,000 µs clip
        // seeks to 2,500,000 µs.
        val position = mMarvelBox.viewer.durationUs * progress
        seek(position.toLong())
    }

    /**
     * Playback is paused and bubbles are cleared before seeking; the seek is skipped while the
     * viewer reports no duration.
     */
    fun seek(timeUs: Long) {
        //seek前设置要移除bubbleView
        playOrPausePlayer(false)
        unSelectAllBubble()

        val duration = mMarvelBox.viewer.durationUs
        if (duration > 0) {
            mMarvelBox.viewer.seekTo(timeUs, Const.SeekFlag.SeekGoing)
        }
    }

    /*
        1.播放
        2.暂停
     */
    override fun playOrPausePlayer(play: Boolean) {
        speechFastCutHeaderView.setPlay(false)

        // A request matching the current state returns here, after the button has already been set
        // to its paused look.
        if (play == editorContext.isPlaying) {
            return
        }

        editorContext.isPlaying = play

        if (play) {
            unSelectAllBubble()
            speechFastCutHeaderView.hideScreenSnap()
            mMarvelBox.viewer.start()
            speechFastCutHeaderView.setPlay(true)
            playerCallback.onPlayStart()
            // isStarted is set on every start and is never cleared in this class.
            editorContext.isStarted = true
        } else {
            mMarvelBox.viewer.pause()
            speechFastCutHeaderView.setPlay(false)
            playerCallback.onPlayPause()
        }
    }

    fun updateRatio(ratio: Float) {
        speechFastCutHeaderView.updateRatio(ratio)
    }


    override fun onFullScreenUpdate(isFull: Boolean) {
        editorContext.isFullScreen = isFull
    }

    fun onKeyboardOpened(opened: Boolean) {
        //移除bubbleView
        unSelectAllBubble()
        if (opened) {
            speechFastCutHeaderView.zoom()
            // While the keyboard is open, the canvas grows by ZOOM_FACTOR in both dimensions to
            // match the zoomed view, and it returns to the config size when the keyboard closes.
            mMarvelBox.meEditor.setCanvasSize((config.surfaceWidth * editorContext.ZOOM_FACTOR).toInt(),
                (config.surfaceHeight * editorContext.ZOOM_FACTOR).toInt())
        } else {
            speechFastCutHeaderView.exitZoom()
            mMarvelBox.meEditor.setCanvasSize(config.surfaceWidth, config.surfaceHeight)
        }
        //500ms后再更新位置
        ThreadManager.postDelayed(2, Runnable {
            //重新绘制bubbleView
            editorContext.model.selectedSentence?.run {
                addBubbleViewIfNeed(clipId)
            }
        }, 500)
    }

    fun onTextInputChange() {
        //移除bubbleView
        unSelectAllBubble()
        // The bubble is redrawn after 100 ms so that it picks up the text's new size.
        ThreadManager.postDelayed(2, Runnable {
            //重新绘制bubbleView
            editorContext.model.selectedSentence?.run {
                addBubbleViewIfNeed(clipId)
            }
        }, 100)
    }

    init {
        // The config starts from the default height and the ratio nearest the display, and is then
        // adjusted to the session's ratio. The resulting surface size is stored in editorContext
        // because onBubbleChange divides by it.
        val playerDefaultHeight = MarvelPlayerConfig.buildDefaultHeight()
        val closeTemplateRatio = TemplateRatio.getCloseRatio(Session.displayWidth(),
            Session.displayHeight())
        config = MarvelPlayerConfig(editorContext, playerDefaultHeight,
            closeTemplateRatio).setShowUndoRedo(false).setShowBubbleView(true)
        mMarvelBox = editorContext.marvelBox

        config.handleRatio(TemplateRatio.getRatio(Session.ratio()))
        editorContext.surfaceHeight = config.surfaceHeight
        editorContext.surfaceWidth = config.surfaceWidth

        speechFastCutHeaderView = SpeechFastCutHeaderView(editorContext, this, config)
        speechFastCutHeaderView.setPresenter(this)

    }

    fun updateCanvasSize() {
        mMarvelBox.meEditor.setCanvasSize(config.surfaceWidth, config.surfaceHeight)
    }

    override fun onPrepared() {
        speechFastCutHeaderView.apply {
            // The snapshot stays visible for 600 ms after prepare before the live surface is
            // shown.
            postDelayed(Runnable {
                hideScreenSnap()
            }, 600)
            post(Runnable {
                setPlayProgressText(editorContext.curPlayTimeUs,
                    mMarvelBox.viewer.durationUs)
            })
        }
    }

    /**
     * The position is a 0..1 fraction; it is converted to microseconds on the view thread before
     * being passed to handleProgressChange and the callback.
     */
    override fun onProgress(position: Float) {
        speechFastCutHeaderView.apply {
            post(Runnable {
                setSeekBarProgress(position)
                var progressUs = (mMarvelBox.viewer.durationUs * position).toLong()
                handleProgressChange(progressUs)
                playerCallback.onPlayProgressChanged(progressUs)
            })
        }

    }

    override fun onSeek(position: Long) {
        handleProgressChange(position)
    }

    private fun handleProgressChange(position: Long) {
        speechFastCutHeaderView.apply {
            // Runs on the view thread. curPlayTimeUs is what onContainerViewClick compares clip
            // times against, and mTotalDurationUs is filled only while it is still zero.
            post {
                editorContext.curPlayTimeUs = position
                setPlayProgressText(editorContext.curPlayTimeUs, mMarvelBox.viewer.durationUs)
                setSeekBarProgress(position.toFloat() / mMarvelBox.viewer.durationUs)
                if (editorContext.mTotalDurationUs == 0L) {
                    editorContext.mTotalDurationUs = mMarvelBox.viewer.durationUs
                }

            }
        }

    }

    override fun onComplete() {
        speechFastCutHeaderView.apply {
            post(Runnable {
                // isPlaying is cleared first, so both pause requests below return early.
                // viewer.pause() and onPlayPause are not called; only onPlayComplete is.
                editorContext.isPlaying = false
                seek(0L)
                playOrPausePlayer(false)
                playerCallback.onPlayComplete()
            })
        }
    }

    private fun addBubbleViewIfNeed(clipId: String) {
        val scaleWidth = mMarvelBox.meEditor.getContentWidth(clipId)
        val scaleHeight = mMarvelBox.meEditor.getContentHeight(clipId)
        // No bubble is drawn for a clip whose content has no width or height on the canvas.
        if (scaleWidth <= 0 || scaleHeight <= 0) {
            return
        }

        // The sub-bubble index is always 0, and the current position, scale and rotation are read
        // from the editor.
        addBubbleViewIfNeed(clipId, 0, scaleWidth, scaleHeight,
            mMarvelBox.meEditor.getPositionX(clipId),
            mMarvelBox.meEditor.getPositionY(clipId), mMarvelBox.meEditor.getScale(clipId),
            mMarvelBox.meEditor.getRotate(clipId))


    }

    private fun addBubbleViewIfNeed(clipId: String?, subBubbleIndex: Int, scaleWidth: Float, scaleHeight: Float, rectLeft: Float, rectTop: Float, scale: Float, rotate: Float) {
        speechFastCutHeaderView.addBubbleViewIfNeed(clipId, subBubbleIndex, scaleWidth, scaleHeight, rectLeft, rectTop, scale, rotate)
    }

    private fun unSelectAllBubble() {
        speechFastCutHeaderView.clearAllBubble()
    }

    /*
        bubble view 移动导致文字位置改变
     */
    override fun onBubbleChange(drawer: BubbleDrawer) {
        //停止播放
        if (editorContext.isPlaying) {
            playOrPausePlayer(false)
        }
        drawer.bubbleBean?.run {
            //计算文字最新中心点坐标占比
            val rateX = (mLeft + drawer.contentWidth / 2) * 1.0f / editorContext.surfaceWidth
            val rateY = (mTop + drawer.contentHeight / 2) * 1.0f / editorContext.surfaceHeight
            //转换成marvel需要的中心点占比
            mPosX = if (rateX >= 0) (rateX - 0.5f) else 0.0f
            mPosY = if (rateY >= 0) (rateY - 0.5f) else 0.0f
            val scaleFactor = mScaleFactor
            // The rotation is stored in degrees and passed in radians. The call stops playback and
            // then moves every word clip together, not only the dragged one.
            transformTrack(drawer.clipId, mPosX, mPosY, Math.toRadians(mRotateDegree.toDouble()).toFloat(), scaleFactor)
        }

    }

    private fun transformTrack(clipId: String, posX: Float, posY: Float, rotate: Float, scale: Float) {
        // An empty clipId only gates the call; the transform itself is applied to each clip
        // returned by getWordClipList.
        if (TextUtils.isEmpty(clipId)) {
            return
        }


        playerCallback.getWordClipList().let {
            if (it.isNotEmpty()) {
                it.forEach { clip ->
                    mMarvelBox.meEditor.setScale(clip.clipId, scale)

                    mMarvelBox.meEditor.setPosition(clip.clipId, posX, posY)
                    // Rotation is written only when it differs from the clip's current value.
                    if (mMarvelBox.meEditor.getRotate(clip.clipId).compareTo(rotate) != 0) {
                        mMarvelBox.meEditor.setRotate(clip.clipId, rotate)
                    }
                }
            }
        }
    }

    override fun onContainerViewClick() {
        if (!editorContext.isFullScreen) {
            // Clip times are divided by the playback speed to put them on the player timeline. For
            // example, at speed 2 a clip spanning 2,000,000 to 4,000,000 µs covers 1,000,000 to
            // 2,000,000 µs. Only the first matching clip gets a bubble, and clicks are ignored in
            // full screen.
            playerCallback.getWordClipList().forEach {
                if (editorContext.curPlayTimeUs >= it.startTimeUs / SpeechEditorHelper.getSpeedValue(
                        mMarvelBox) && editorContext.curPlayTimeUs < it.endTimeUs / SpeechEditorHelper.getSpeedValue(
                        mMarvelBox)) {
                    addBubbleViewIfNeed(it.clipId)
                    //停止播放
                    playOrPausePlayer(false)
                    return
                }
            }
        }
    }

    override fun onBubbleSelected(drawer: BubbleDrawer) {
    }

    override fun onBubbleRemove(drawer: BubbleDrawer) {

    }

    override fun onBubbleStopTouch(drawer: BubbleDrawer?) {

    }

    override fun onEditClick(bean: BubbleBean) {
        playerCallback.onBubbleEdit(bean)
    }

    override fun onBubbleSelectChange(clipId: String?, isShow: Boolean) {

    }

    override fun onBubbleStartTouch() {

    }

    /**
     * 每个bubble view 创建后是否需要展示
     * index :当一个textClip 分裂成多个配置，显示的是第哪个配置
     */
    override fun isNeedShow(clipId: String?, index: Int): Boolean {
        // Every bubble is shown, so the check in onScaleChange passes for each clip.
        return true
    }

    /**
     * bubble scale变化，外部更监听
     */
    override fun onScaleChange(bean: BubbleBean) {
        // The new scale and the bubble's current position are applied to every word clip, while
        // rotation is left unchanged.
        bean.run {
            val scaleFactor = mScaleFactor

            playerCallback.getWordClipList().let {
                if (it.isNotEmpty()) {
                    it.forEach {clip ->
                        if (isNeedShow(clip.clipId, 0)) {
                            mMarvelBox.meEditor.setScale(clip.clipId, scaleFactor)
                            mMarvelBox.meEditor.setPosition(clip.clipId, mPosX, mPosY)
                        }
                    }
                }
            }
        }
    }
}
