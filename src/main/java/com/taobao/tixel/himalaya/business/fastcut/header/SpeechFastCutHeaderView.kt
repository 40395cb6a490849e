/*
 * Builds the preview header of a speech fast-cut editor. A centered surface container stacks a
 * SurfaceView for playback, an ImageView snapshot and a bubble overlay, with a control bar and
 * seek bar placed below them. The layout switches between a normal state sized from config, a
 * full-screen state with controls pinned to the bottom, and a zoomed state scaled by
 * editContext.halfScreenRatio. Seek drags and button clicks go to presenter, and the presenter
 * pushes state back through setSeekBarProgress, setPlay and setPlayProgressText. All views are
 * built in init, but presenter must be assigned before any seek drag, play click or full-screen
 * toggle reaches it.
 */
package com.taobao.tixel.himalaya.business.fastcut.header

import android.graphics.Bitmap
import android.util.Log
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import com.taobao.tixel.himalaya.business.R
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants
import com.taobao.tixel.himalaya.business.common.view.CustomAppCompatSeekBar
import com.taobao.tixel.himalaya.business.fastcut.EditorContext
import com.taobao.tixel.himalaya.business.textedit.bubble.bubble.BubbleConfig
import com.taobao.tixel.himalaya.business.textedit.bubble.bubble.BubbleContainerView

/**
 * The view passes itself as the control bar's callback, so control-bar clicks arrive in the
 * HeaderActionListener overrides below.
 */
class SpeechFastCutHeaderView(
    val editContext: EditorContext,
    private val bubbleCallback: BubbleContainerView.BubbleCallback,
    val config: HeaderConfig
) : FrameLayout(editContext.context), HeaderActionListener {

    private lateinit var mSurfaceContainer: FrameLayout
    private lateinit var mSurfaceView: SurfaceView
    private lateinit var mIvScreenSnap: ImageView
    private lateinit var mControlView: SpeechMarvelPlayerControlView
    private lateinit var mSeekBar: CustomAppCompatSeekBar
    private lateinit var mBubbleContainerView: BubbleContainerView
    /**
     * Only onSwitchFullScreen flips this. Direct calls to fullScreen, exitFullScreen or exitZoom
     * leave it unchanged, so the next toggle is decided by this flag and not by the current
     * layout.
     */
    private var isFullScreen: Boolean = false

    /**
     * This is lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: SpeechFastCutHeaderContract.Presenter

    init {
        initView()
    }

    fun initView() {
        initPlayView()
        initControlView(this)
        initSeekView()
    }

    /**
     * The order of addView sets the z-order: the surface is at the bottom, the snapshot is above
     * it, and the bubble layer is on top.
     */
    private fun initPlayView() {
        mSurfaceContainer = FrameLayout(context)
        val lp = FrameLayout.LayoutParams(config.width, config.height)
        lp.gravity = Gravity.CENTER
        addView(mSurfaceContainer, lp)
        mSurfaceView = SurfaceView(mSurfaceContainer.context)
        var lp2 = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        lp2.gravity = Gravity.CENTER
        mSurfaceContainer.addView(mSurfaceView, lp2)

        mIvScreenSnap = ImageView(mSurfaceContainer.context)
        lp2 = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        lp2.gravity = Gravity.CENTER
        mSurfaceContainer.addView(mIvScreenSnap, lp2)

        // Bubbles are shown without delete or rotate handles.
        val bubbleConfig                = BubbleConfig()
            .setShowDelete(false)
            .setShowRotate(false)
        mBubbleContainerView = BubbleContainerView(mSurfaceContainer.context, bubbleConfig, bubbleCallback)
        lp2 = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        lp2.gravity = Gravity.CENTER
        mSurfaceContainer.addView(mBubbleContainerView, lp2)

    }

    private fun initControlView(callback: SpeechMarvelPlayerControlView.ControlViewCallback) {
        mControlView = SpeechMarvelPlayerControlView(context, config, callback)
        // Undo and redo stay disabled here, and their click handlers below are empty.
        mControlView.setCanUnDo(false)
        mControlView.setCanReDo(false)
        mControlView.setPlayBtnRes(R.drawable.ic_editor_play)
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UiConstants.dp48)
        // A top margin of baseHeight places the 48dp bar directly under a preview area baseHeight
        // tall.
        lp.topMargin = config.baseHeight
        addView(mControlView, lp)
    }

    private fun initSeekView() {
        mSeekBar = CustomAppCompatSeekBar(context)
        mSeekBar.setDrawBg(true)
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // Lifting the bar by 8dp makes it overlap the top edge of the control bar.
        lp.topMargin = config.baseHeight - UiConstants.dp8
        addView(mSeekBar, lp)
        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                // The flag is true only for user drags, so progress set through setSeekBarProgress
                // is not echoed back to the presenter.
                if (b) {
                    // The progress becomes a 0..1 ratio. For example, with max 100 and i 25, 0.25
                    // is sent.
                    presenter.seekToRatio(i * 1.0f / mSeekBar.max)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
    }

    fun setScreenSnapBitmap(bm: Bitmap) {
        mIvScreenSnap.setImageBitmap(bm)
    }

    fun showScreenSnap() {
        // The snapshot sits above the surface, so showing it hides the live video.
        mIvScreenSnap.visibility = FrameLayout.VISIBLE
    }

    fun hideScreenSnap() {
        mIvScreenSnap.visibility = FrameLayout.GONE
    }


    fun setPlay(play: Boolean) {
        // While playing, the button shows the stop icon, and while paused it shows the play icon.
        mControlView.setPlayBtnRes(if (play) R.drawable.ic_editor_stop else R.drawable.ic_editor_play)
    }

    /**
     * The surface fills the parent except for a 60dp strip at the bottom. The 60dp control bar
     * fills that strip, and the seek bar sits just above it.
     */
    fun fullScreen() {
        mControlView.fullScreen()
        var lp = mSurfaceContainer.layoutParams as FrameLayout.LayoutParams
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT
        lp.bottomMargin = UiConstants.dp60
        mSurfaceContainer.layoutParams = lp
        lp = mControlView.layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.BOTTOM
        lp.height = UiConstants.dp60
        mControlView.layoutParams = lp
        if (config.isShowSeekBar) {
            lp = mSeekBar.layoutParams as FrameLayout.LayoutParams
            lp.gravity = Gravity.BOTTOM
            lp.bottomMargin = UiConstants.dp60
            mSeekBar.layoutParams = lp
        }
        // Bubbles are cleared first, if they are enabled, and then the presenter is told to play.
        clearAllBubble()
        presenter.setEditorPlaying(true)
    }


    fun exitFullScreen() {
        mControlView.exitFullScreen()
        var lp = mSurfaceContainer.layoutParams as FrameLayout.LayoutParams
        lp.width = config.width
        lp.height = config.height
        // For example, with baseHeight 800 and height 600, a bottom-aligned layout gets a
        // bottomMargin of 100, and any other layout gets 0.
        lp.bottomMargin = if (config.isBottomAligned) (config.baseHeight - config.height) / 2 else 0
        mSurfaceContainer.layoutParams = lp

        lp = mControlView.layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.TOP
        lp.height = UiConstants.dp48
        lp.topMargin = config.baseHeight
        mControlView.layoutParams = lp
        if (config.isShowSeekBar) {
            lp = mSeekBar.layoutParams as FrameLayout.LayoutParams
            lp.gravity = Gravity.TOP
            lp.topMargin = config.baseHeight - UiConstants.dp8
            mSeekBar.layoutParams = lp
        }
        presenter.setEditorPlaying(false)
    }


    /**
     * This scales both the stored editor size and the preview container. For example, with width
     * 1080 and a ratio of 0.5, editContext.width becomes 540. The control bar and seek bar are
     * then repositioned under the reduced height instead of under baseHeight.
     */
    fun zoom() {
        setBackgroundColor(UiConstants.color_1C1C1C)
        // Shrink the preview size by the half-screen ratio
        editContext.width = (config.width * editContext.halfScreenRatio).toInt()
        editContext.height = (config.height * editContext.halfScreenRatio).toInt()
        var lp = mSurfaceContainer.layoutParams as FrameLayout.LayoutParams
        lp.width = editContext.width
        lp.height = editContext.height
        lp.bottomMargin = UiConstants.dp60
        mSurfaceContainer.layoutParams = lp

        lp = mControlView.layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.TOP
        lp.height = UiConstants.dp48
        lp.topMargin = editContext.height
        mControlView.layoutParams = lp
        if (config.isShowSeekBar) {
            lp = mSeekBar.layoutParams as FrameLayout.LayoutParams
            lp.gravity = Gravity.TOP
            lp.topMargin = editContext.height - UiConstants.dp8
            mSeekBar.layoutParams = lp
        }
    }

    fun exitZoom() {
        // A color of 0 is fully transparent, which removes the dark zoom background.
        setBackgroundColor(0)
        editContext.width = config.width
        editContext.height = config.height
        // exitFullScreen rebuilds the normal layout from config, so editContext must be reset
        // first; this also calls presenter.setEditorPlaying(false).
        exitFullScreen()
    }

    fun updateRatio(ratio: Float) {
        updateRatio(mSurfaceContainer, ratio)
    }

    /**
     * config.applyZoom changes config in place, so every later layout that reads config.width or
     * config.height uses the new values.
     */
    private fun updateRatio(view: View, ratio: Float) {
        val lp = view.layoutParams as FrameLayout.LayoutParams
        // The ratio is applied to config before config.width and config.height are read below.
        config.applyZoom(ratio)
        // At max width, only the width changes, and the gravity drops from CENTER to
        // CENTER_HORIZONTAL.
        if (config.isAtMaxWidth) {
            lp.width = config.width
            lp.gravity = Gravity.CENTER_HORIZONTAL
        } else {
            lp.height = config.height
            // Equal top and bottom margins center the height within baseHeight. For example, 800
            // and 500 give 150 for each.
            lp.bottomMargin = (config.baseHeight - config.height) / 2
            lp.topMargin = lp.bottomMargin
        }
        Log.e("devuser", "width = ${config.width}, height = ${config.height}")
        view.layoutParams = lp
    }

    fun getSurface(): SurfaceView {
        return mSurfaceView
    }

    fun setSeekBarProgress(progress: Float) {
        // The 0..1 progress is scaled to the bar's max and truncated. For example, 0.456 with max
        // 100 gives 45.
        mSeekBar.progress = (progress * mSeekBar.max).toInt()
    }

    fun setPlayProgressText(playTime: Long, duration: Long) {
        mControlView.setPlayProgressText(playTime, duration)
    }

    override fun onPlayBtnClick() {
        // The toggle is based on editContext.isPlaying rather than on the button icon, so both
        // stay in step only if the presenter also calls setPlay.
        presenter.setPlaying(!editContext.isPlaying)
    }

    override fun onSwitchFullScreen() {
        // The flag is flipped before branching, so the first toggle enters full screen.
        isFullScreen = !isFullScreen
        if (isFullScreen) {
            fullScreen()
        } else {
            exitFullScreen()
        }
    }

    override fun onReDoClick() {
    }

    override fun onUnDoClick() {
    }

    fun addBubbleViewIfNeed(
        clipId: String,
        type: Int,
        dx: Float,
        dy: Float,
        dw: Float,
        dh: Float,
        ds: Float,
        dr: Float
    ) {
        // An existing clipId is skipped, so repeated calls for the same clip never stack duplicate
        // bubbles. This method does not check isBubbleEnabled.
        if(!mBubbleContainerView.contains(clipId)) {
            // The rotation arrives in radians and the bubble layer receives degrees. For example,
            // π/2 becomes 90.
            val droDeg = Math.toDegrees(dr.toDouble()).toFloat()
            mBubbleContainerView.addBubble(type, clipId, dx, dy, dw, dh, ds, droDeg)
        }
    }

    fun unSelectAllBubble() {
        // When bubbles are disabled in config, this and the other bubble helpers below do nothing.
        if (config.isBubbleEnabled) {
            mBubbleContainerView.unSelectAllBubble()
        }
    }

    fun clearAllBubble() {
        if (config.isBubbleEnabled) {
            mBubbleContainerView.clear()
        }
    }

    fun removeUnSelectBubbles() {
        if (config.isBubbleEnabled) {
            mBubbleContainerView.removeUnSelectBubbles()
        }
    }

    fun removeBubble(clipId: String) {
        if (config.isBubbleEnabled) {
            mBubbleContainerView.removeBubble(clipId)
        }
    }

}
