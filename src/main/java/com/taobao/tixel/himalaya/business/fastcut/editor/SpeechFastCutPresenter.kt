/*
 * Drives the speech fast-cut screen by joining a SentenceEditor, a project from
 * EditorProject.create and a SpeechFastCutEditorView. Construction creates the editor, publishes
 * it as fastCutContext.model, and loads either a video (initMode 1) or a saved draft (initMode 2).
 * Once the video's resolution is known, a caption clip is created on a worker thread for each kept
 * sentence. Delete toggles change only the sentence model. The project is rebuilt from them when
 * dispatchPause runs: it rebuilds the main clip from the kept spans, recreates captions, refocuses
 * a nearby sentence and reports tracking. View callbacks such as clicks, seeks and text edits go
 * through the editor and then refresh the view.
 */
package com.taobao.tixel.himalaya.business.fastcut.editor

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.marvel.java.ResourceInspector
import com.taobao.tixel.himalaya.business.R
import com.taobao.tixel.himalaya.business.base.TemplateRatio
import com.taobao.tixel.himalaya.business.base.BasePresenter2
import com.taobao.tixel.himalaya.business.base.Session
import com.taobao.tixel.himalaya.business.base.IResolutionInitCallBack
import com.taobao.tixel.himalaya.business.common.thread.ThreadManager
import com.taobao.tixel.himalaya.business.common.util.FontUtils
import com.taobao.tixel.himalaya.business.common.util.ToastUtils2
import com.taobao.tixel.himalaya.business.edit.EditorExtraInfo
import com.taobao.tixel.himalaya.business.edit.model.TimedItem
import com.taobao.tixel.himalaya.business.fastcut.EditorContext
import com.taobao.tixel.himalaya.business.fastcut.FastCutView
import com.taobao.tixel.himalaya.business.fastcut.MarvelBoxCleaner
import com.taobao.tixel.himalaya.business.fastcut.SubtitleHelper
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences
import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult
import com.taobao.tixel.himalaya.business.draft.DraftStore
import com.taobao.tixel.himalaya.business.tracking.EditorTracker
import com.taobao.tixel.himalaya.business.word.WordStyleApplier
import com.taobao.tixel.himalaya.project.EditorProject

class SpeechFastCutPresenter(
    private val fastCutContext: EditorContext,
    private val speechResult: SpeechRecognitionResult,
    val sourceKey: String?,
    private val editorCallback: FastCutView,
    private val initMode: Int
) : BasePresenter2(fastCutContext.context), EditorCallback {

    private val sentenceEditor: SentenceEditor
    private val editorView: SpeechFastCutEditorView
    private val context2 = fastCutContext.context
    /**
     * One project per presenter, released in onDestroy.
     */
    private val marvelBox = EditorProject.create(context2)

    private var dialog: Dialog? = null
    /**
     * Counts toggleSentence calls since the last dispatchPause, which uses it to choose between
     * single and batch tracking and then resets it.
     */
    private var chooseCount = 0

    override fun getView(): View = editorView

    /**
     * Exposes the sentence editor under this name; dispatchPause reads deletedIndex and
     * undeletedIndex through it.
     */
    val selectedTitle: SentenceEditor
        get() = sentenceEditor

    /**
     * The same object as marvelBox; both names are used for the project.
     */
    val onConfirm: EditorProject
        get() = marvelBox

    /**
     * Rebuilt from the editor on each read.
     */
    val wordClips: List<TimedItem>
        get() = sentenceEditor.buildTextClips()

    /**
     * The view is created before initSource because loading callbacks use it. The change listener
     * is added afterwards, so editor changes reach the view only from that point on.
     */
    init {
        this.sentenceEditor = SentenceEditor(fastCutContext, speechResult)
        editorView = SpeechFastCutEditorView(context2, this)
        this.fastCutContext.model = this.sentenceEditor
        initSource()
        sentenceEditor.addListener(object : SentenceEditor.ChangeListener {
            override fun onChanged() {
                editorView.refreshSentencesView()
            }
        })
    }

    private fun initSource() {
        // Any other initMode loads nothing.
        if (initMode == 1) {
            loadVideoClip(speechResult.videoPathList)
        } else if (initMode == 2) {
            loadExtraInfo()
        }
    }

    /**
     * Only the first path is used, so the list must not be empty. An empty result from
     * addMainClip3 is treated as an unsupported format: a toast is shown and the hosting activity
     * is closed.
     */
    private fun loadVideoClip(videoPathList: List<String>) {
        sentenceEditor.videoPath = videoPathList[0]
        val result = onConfirm.editor.addMainClip3(videoPathList[0])
        if (!TextUtils.isEmpty(result)) {
            Session.begin()
            Session.initMediaResolution(videoPathList[0], object : IResolutionInitCallBack {
                // Once the size is known, sets the maximum allowed resolution, picks the ratio
                // type closest to width and height, tells the host, and only then starts caption
                // creation.
                override fun onVideoResolutionInit(width: Int, height: Int) {
                    Session.setResolution(Session.allowMaxResolution())
                    Session.getResolution()
                    val ratio = TemplateRatio.getCloseRatioType(width, height)
                    Session.setRatio(ratio)
                    editorCallback.onSentenceSelected(ratio)
                    editorCallback.onDataLoaded()
                    prepareEditorAsync()
                }
            })
        } else {
            ToastUtils2.showToast(context2, R.string.format_not_supported)
            finishHost()
        }
    }

    /**
     * The loaded info argument is not read. The project is restored from the draft's JSON path
     * with an inspector that passes every resource, and the resolution is set from its main clip.
     * No captions are created on this path.
     */
    private fun loadExtraInfo() {
        DraftStore.getInstance().loadExtraInfo(sourceKey, object : DraftStore.ExtraInfoCallback {
            override fun onExtraInfoLoaded(info: EditorExtraInfo?) {
                onConfirm.loadProject(DraftStore.getInstance().getMarvelJsonPath(sourceKey),
                    ResourceInspector { ResourceInspector.Ret.Pass })
                val editor = onConfirm.editor
                Session.initMediaResolution(editor.mainClipResPath, object : IResolutionInitCallBack {
                    override fun onVideoResolutionInit(width: Int, height: Int) {
                        Session.setResolution(Session.allowMaxResolution())
                        Session.getResolution()
                    }
                })
            }
        })
    }

    override fun onStateChanged(playing: Boolean) {
        // do nothing
    }

    /**
     * Fonts and captions are built through ThreadManager (argument 1), not on the calling thread;
     * dismissing the dialog is posted back to the view.
     */
    private fun prepareEditorAsync() {
        ThreadManager.dispatch(1, Runnable {
            FontUtils.applyDefaultFont(context, onConfirm)
            createClips()
            editorView.post { this@SpeechFastCutPresenter.dismissDialog() }
        })
    }

    /**
     * Adds a caption for each non-deleted sentence in snapshot order. The parent id of the first
     * clip created becomes the parent for all later ones. The id is stored on the sentence, which
     * the editor's list shares, and in the editor's map. A sentence whose clip creation returns an
     * empty id gets no caption entry.
     */
    private fun createClips() {
        var parentId = ""
        val sentences = sentenceEditor.getSentencesSnapshot()
        for (index in sentences.indices) {
            val sentence = sentences[index]
            if (sentence.isDelete) {
                continue
            }
            val clipId = SubtitleHelper.addSentenceWord(context, marvelBox, parentId,
                sentence, speechVolume, fastCutContext.fastCutModel, null)
            if (!TextUtils.isEmpty(clipId)) {
                sentence.clipId = clipId
                sentenceEditor.putClipId(sentence, clipId!!)
                if (TextUtils.isEmpty(parentId)) {
                    parentId = onConfirm.editor.getClipParentId(clipId)
                }
            }
        }
    }

    /**
     * Read from the project on every access.
     */
    private val speechVolume: Float
        get() = SubtitleHelper.getMainScale(marvelBox)

    /**
     * The reference is cleared even when the dialog was not showing.
     */
    private fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
    }

    /**
     * Closes the page that hosts the editor.
     */
    private fun finishHost() {
        (context2 as Activity).finish()
    }

    override fun onDestroy() {
        onConfirm.release()
    }

    /**
     * Does nothing when no sentence is chosen. The new text is set on the clip of the chosen
     * sentence, and a clone carrying that text then replaces it in the editor.
     */
    fun onTextChanged(content: String) {
        val sentence = sentenceEditor.findChosenSentence()
        if (sentence != null) {
            val newSentence = sentence.clone()
            newSentence.mText = content
            marvelBox.editor
                .setText3(sentence.clipId, SubtitleHelper.wrapSentence(marvelBox, newSentence))
            sentenceEditor.replaceSentence(newSentence)
            editorView.refreshSentencesView()
        }
    }

    fun onStyleChanged(groupPos: Int, childPos: Int, freeSource: Any?, isNone: Boolean) {
        editorCallback.setPlaying(false)
        applyWordEffects(freeSource)
    }

    /**
     * A null source or an empty caption list leaves the project unchanged; otherwise the style is
     * applied to each caption by its clip id label.
     */
    private fun applyWordEffects(freeSource: Any?) {
        val textClips = sentenceEditor.buildTextClips()
        if (freeSource != null && textClips.isNotEmpty()) {
            textClips.forEach { WordStyleApplier.applyWordStyle(marvelBox, it.label, 800, freeSource) }
        }
    }

    fun updateDeleteMode(index: Int) {
        sentenceEditor.updateDeleteMode(index)
    }

    /**
     * Only updates the model and count; the project is rebuilt by dispatchPause.
     */
    fun toggleSentence(index: Int) {
        editorCallback.setPlaying(false)
        sentenceEditor.toggleDelete(index)
        chooseCount++
    }

    /**
     * Rebuilds the main clip from runs of kept original sentences, with change notifications held
     * back until commit3. Example: A 0–2 kept, B 2–5 deleted, C 5–9 kept: at A (next deleted) add
     * 0–2; at B (deleted, next kept) startTime becomes 5; at C (last, kept) add 5–9. videoPath
     * must already be set by loadVideoClip, because it is read whenever a kept span is added.
     */
    fun dispatchPause() {
        marvelBox.editor.forbidNotify2(true)
        marvelBox.editor.transact2()
        MarvelBoxCleaner.clearLocalMaterials(marvelBox)
        MarvelBoxCleaner.clearRemoteMaterials(marvelBox)
        var startTime: Long = 0
        val sentences = sentenceEditor.getOriginSentences()
        sentenceEditor.getOriginSentences().forEachIndexed { index, current ->
            if (index == sentences.size - 1) {
                if (!current.isDelete) {
                    val result = marvelBox.editor.addMainClip2(sentenceEditor.videoPath,
                        startTime, sentences[index].endTimeUs)
                    Log.e("jdoe",
                        "addMainClip: startTime = $startTime, endTime = ${sentences[index].endTimeUs}, result = $result")
                }
                return@forEachIndexed
            }

            val next = sentences[index + 1]
            if (!current.isDelete && next.isDelete) {
                val result = marvelBox.editor.addMainClip2(sentenceEditor.videoPath,
                    startTime, next.startTimeUs)
                Log.e("jdoe",
                    "addMainClip: startTime = $startTime, endTime = ${next.startTimeUs}, result = $result")
            }

            // A new kept run starts where the deleted run before it ends.
            if (current.isDelete && !next.isDelete) {
                startTime = current.endTimeUs
            }
        }

        marvelBox.editor.forbidNotify2(false)
        marvelBox.editor.commit3()

        // Runs after the captions and tracking below. After a delete, it focuses the sentence that
        // follows the deleted one; after a restore, it focuses the restored sentence. Timeline
        // positions match original indexes.
        editorView.postDelayed({
            if (selectedTitle.deletedIndex != -1 && selectedTitle.deletedIndex < selectedTitle.getSentences().size - 1) {
                onSentenceFocus(selectedTitle.getSentences()[selectedTitle.deletedIndex + 1])
            }
            if (selectedTitle.undeletedIndex != -1 && selectedTitle.undeletedIndex < selectedTitle.getSentences().size) {
                onSentenceFocus(selectedTitle.getSentences()[selectedTitle.undeletedIndex])
            }
        }, 10)

        // Unlike the first load, captions are recreated here on the calling thread.
        createClips()

        // Exactly one toggle is tracked as a single delete or restore; any other count, zero
        // included, is tracked as a batch.
        if (chooseCount == 1) {
            EditorTracker.trackDeleteOrRestore(sentenceEditor.isDeleteMode)
        } else {
            EditorTracker.trackBatchDelete(sentenceEditor.isDeleteMode, chooseCount)
        }
        chooseCount = 0
    }

    /**
     * Ignored while playing or when the index is out of range. Deleted sentences are still chosen,
     * but without telling the host.
     */
    fun onSentenceClick(index: Int) {
        if (fastCutContext.isPlaying) {
            return
        }
        if (index >= sentenceEditor.getSentences().size) {
            return
        }
        val sentence = sentenceEditor.getSentences()[index]
        if (!sentence.isDelete) {
            editorCallback.onSentenceRemoved(sentence)
        }
        sentenceEditor.chooseSentence(sentence)
    }

    fun isApplyAll() {
        editorCallback.setPlaying(false)
    }

    /**
     * Refreshes and scrolls only when chooseByTime found a sentence; a skipped or unmatched time
     * changes nothing.
     */
    fun onSeek(time: Long) {
        val curPosition = sentenceEditor.chooseByTime(time)
        if (curPosition >= 0) {
            editorView.refreshSentencesView()
            editorView.scrollIfNeed(curPosition)
        }
    }

    fun onSentenceChoose(sentence: Sentences) {
        sentenceEditor.chooseSentence(sentence)
        editorCallback.onSentenceRemoved(sentence)
        // Flips playback: starts it if paused and pauses it if playing.
        editorCallback.setPlaying(!fastCutContext.isPlaying)
    }

    /**
     * Used by dispatchPause after a rebuild. It pauses playback and scrolls to the sentence's
     * index.
     */
    fun onSentenceFocus(sentence: Sentences) {
        sentenceEditor.chooseSentence(sentence)
        editorCallback.setPlaying(false)
        editorCallback.onSentenceRemoved(sentence)
        editorView.scrollIfNeed(sentence.index)
    }

    fun onSentenceEdit(sentence: Sentences) {
        editorCallback.onSentenceChanged(sentence)
    }
}
