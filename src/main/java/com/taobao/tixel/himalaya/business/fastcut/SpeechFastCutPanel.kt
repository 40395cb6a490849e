/*
 * Assembles the speech fast-cut editing screen and routes events between the parts that build it:
 * a sentence editor, a header, a top bar, a text input and an exporter. The editor, header, top
 * bar and exporter share one EditorContext. The class implements FastCutView, and its child
 * presenters call back into it; each callback forwards to another child. For example, a sentence
 * edit loads that text into the input, typed text goes to the editor and then the header, and
 * keyboard visibility zooms the header. Lifecycle calls go to the top bar and header, and destroy
 * also reaches the editor. Construction switches the window to adjust-pan and builds the view tree
 * once.
 */
package com.taobao.tixel.himalaya.business.fastcut

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import com.taobao.tixel.himalaya.business.BizCallback
import com.taobao.tixel.himalaya.business.base.TemplateRatio
import com.taobao.tixel.himalaya.business.base.BasePresenter2
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants
import com.taobao.tixel.himalaya.business.edit.model.TimedItem
import com.taobao.tixel.himalaya.business.fastcut.editor.SpeechFastCutPresenter
import com.taobao.tixel.himalaya.business.fastcut.header.FastCutHeaderPresenter
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences
import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult
import com.taobao.tixel.himalaya.business.fastcut.top.SpeechFastCutTopPresenter
import com.taobao.tixel.himalaya.business.textedit.TextEditPresenter
import com.taobao.tixel.himalaya.business.textedit.bubble.bubble.BubbleBean
import com.taobao.tixel.himalaya.business.tracking.EditorTracker
import com.taobao.tixel.himalaya.business.tracking.EventTracker
import com.taobao.tixel.himalaya.business.word.WordStyleInfo

class SpeechFastCutPanel(context: Context, private val recognitionResult: SpeechRecognitionResult) :
    BasePresenter2(context), FastCutView {

    /**
     * Shared by the editor, header, top bar and exporter; its model resolves bubble clips to
     * sentences and its height sets the editor's top margin.
     */
    private val fastCutContext = EditorContext(context);

    /**
     * Receives this panel as its FastCutView, so editor events come back through the overrides
     * below.
     */
    private val editorPresenter = SpeechFastCutPresenter(fastCutContext, recognitionResult, "", this, 1)

    private val topPresenter = SpeechFastCutTopPresenter(fastCutContext, this)
    private val headerPresenter = FastCutHeaderPresenter(fastCutContext, this)

    private val wordPresenter = TextEditPresenter(context, this)
    private val bizPresenter = SpeechFastCutExporterPresenter(fastCutContext)

    private val rootLayout = FrameLayout(context)

    init {
        (context as Activity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Runs after every field initializer above, so all child views exist when the layout is
        // built.
        getSelectedTitle()
    }


    override fun getView(): View {
        return rootLayout
    }

    override fun onStart2() {
        topPresenter.start()
        headerPresenter.start()
    }

    override fun onResume2() {
        topPresenter.resume()
        headerPresenter.resume()
        // Sends an exposure event on every resume, not only the first.
        EventTracker.trackExpose("", null, null)
    }

    override fun onPause2() {
        topPresenter.pause()
        headerPresenter.pause()
    }

    override fun onDestroy() {
        topPresenter.destroy()
        headerPresenter.destroy()
        editorPresenter.destroy()
    }

    override fun onSentenceSelected(sid: Int) {
        // Maps the sentence id to a template ratio, and the header re-lays itself out for that
        // ratio.
        val ratio = TemplateRatio.getRatio(sid)
        headerPresenter.onRatioChanged(ratio)
    }

    override fun onDataLoaded() {
        headerPresenter.onConfirm()
    }

    override fun onSentenceRemoved(sentences: Sentences) {
        // Moves the header playback to where the removed sentence began, using its start time in
        // microseconds.
        headerPresenter.seekToTime(sentences.startTimeUs)
    }

    override fun setPlaying(playing: Boolean) {
        headerPresenter.setPlaying(playing)
    }

    override fun onSentenceChanged(sentences: Sentences) {
        // Loads the sentence text into the input before opening it, so the keyboard shows the
        // current words.
        wordPresenter.setInitText2(sentences.mText)
        wordPresenter.startInput()
        EditorTracker.trackEdit()
    }

    override fun seekToTime(timeMs: Long) {
        editorPresenter.onSeek(timeMs)
    }

    /**
     * Confirming rewinds the editor to time 0.
     */
    override fun onConfirm() {
        editorPresenter.onSeek(0)
    }

    override fun getTimedItems(): List<TimedItem> {
        return editorPresenter.wordClips
    }

    override fun onBubbleSelected(bubbleBean: BubbleBean) {
        val sentenceEditor = fastCutContext.model
        // Returns no sentence when no sentence owns the bubble's clip id, and then the tap is
        // ignored.
        val sentence = sentenceEditor.findByClipId(bubbleBean.mClipId)
        if (sentence != null) {
            editorPresenter.onSentenceFocus(sentence)
            wordPresenter.setInitText2(sentence.mText)
            wordPresenter.startInput()
        }
    }

    override fun onStyleChanged(filter: Int, color: Int, anim: Any?, drawSelect: Boolean) {
        editorPresenter.onStyleChanged(filter, color, anim, drawSelect)
        // The integer filter id is turned into a string for the tracker.
        EditorTracker.trackColorFontApply(filter.toString() + "")
    }

    override fun isApplyAll(): Boolean {
        return false
    }

    override fun onKeyboardChanged(isShow: Boolean, height: Int) {
        // A shown keyboard zooms the header and a hidden one restores it; the height argument is
        // not used.
        if (!isShow) {
            headerPresenter.setZoomed(false)
        } else {
            headerPresenter.setZoomed(true)

        }
    }

    override fun getEffectProvider(): WordStyleInfo {
        // Returns a new default WordStyleInfo on each call.
        return WordStyleInfo();

    }

    override fun onInputChanged(input: String) {
        // The editor gets the text first, so the header refresh that follows reads the updated
        // sentence.
        editorPresenter.onTextChanged(input)
        headerPresenter.getSelectedTitle()
    }

    fun registerBizCallback(bizType: String, callback: BizCallback) {
        // Starts the export right away with the given type and callback; nothing is stored for
        // later.
        bizPresenter.startExport(bizType, callback);

    }


    /**
     * Builds the view tree in z-order inside rootLayout: editor at the bottom, header above it,
     * the top bar at a fixed dp45 height, and the bottom-aligned text input on top. The editor's
     * top margin is the context height plus dp48, so it begins below the header area.
     */
    fun getSelectedTitle() {
        rootLayout.setBackgroundColor(UiConstants.color_1C1C1C);
        val contentLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        rootLayout.addView(editorPresenter.getView(), contentLayoutParams)

        val headerLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        rootLayout.addView(headerPresenter.getView(), headerLayoutParams)

        rootLayout.addView(
            topPresenter.getView(),
            FrameLayout.LayoutParams.MATCH_PARENT,
            UiConstants.dp45
        )

        contentLayoutParams.topMargin = fastCutContext.height + UiConstants.dp48

        // Assigns the changed params back to the editor view so the new top margin takes effect
        // after the view was added.
        editorPresenter.getView().layoutParams = contentLayoutParams

        val wordLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        wordLayoutParams.gravity = Gravity.BOTTOM

        rootLayout.addView(wordPresenter.getView(), wordLayoutParams)
        // One-shot pre-draw hook: it removes itself first, so it runs only on the first draw, once
        // the root has a measured height.
        rootLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                getView().viewTreeObserver.removeOnPreDrawListener(this)
                val editorHeight = getView().height
                val newLayoutParams = wordPresenter.getView().layoutParams as FrameLayout.LayoutParams;
                // Pushes the input below the root's bottom edge by the gap between screen and
                // root, e.g. SCREEN_HEIGHT 2000 and root height 1800 give bottomMargin -200.
                newLayoutParams.bottomMargin = -(UiConstants.SCREEN_HEIGHT - editorHeight)
                wordPresenter.getView().setLayoutParams(newLayoutParams);
                return true
            }

        })
    }

}
