/*
 * Drives a speech-based quick-cut editor: sentences from a speech recognition result are shown in
 * a list, and the user can edit, delete or restore them. The presenter links a
 * SpeechFastCutEditorModel, which holds the sentence state, a SpeechFastCutEditorView, and a
 * MarvelBox, which holds the editing timeline. At construction it either builds a project from the
 * first recognized video or loads a saved draft, then adds one subtitle clip per kept sentence.
 * List actions update the model. onConfirm then rebuilds the main track and subtitles from the
 * sentences' delete flags, and onDestroy releases the MarvelBox.
 */
package com.taobao.tixel.himalaya.business.fastcut.editor

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.marvel.java.ResourceInspector
import com.taobao.tixel.himalaya.business.R
import com.taobao.tixel.himalaya.business.base.BasePresenter
import com.taobao.tixel.himalaya.business.base.IResolutionInitCallBack
import com.taobao.tixel.himalaya.business.base.Session
import com.taobao.tixel.himalaya.business.base.TemplateRatio
import com.taobao.tixel.himalaya.business.common.thread.ThreadManager
import com.taobao.tixel.himalaya.business.common.util.EditorUtils
import com.taobao.tixel.himalaya.business.common.util.ToastUtils
import com.taobao.tixel.himalaya.business.draft.DraftManager
import com.taobao.tixel.himalaya.business.edit.EditorExtraInfo
import com.taobao.tixel.himalaya.business.edit.model.BaseClip
import com.taobao.tixel.himalaya.business.fastcut.MarvelHelper
import com.taobao.tixel.himalaya.business.fastcut.OnSpeechFastCutEditCallback
import com.taobao.tixel.himalaya.business.fastcut.SpeechEditorHelper
import com.taobao.tixel.himalaya.business.fastcut.SpeechFastCutContext
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences
import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult
import com.taobao.tixel.himalaya.business.ut.SpeechEditStatHelper
import com.taobao.tixel.himalaya.business.word.WordEditorHelper
import com.taobao.tixel.himalaya.marvel.MarvelBox

class SpeechFastCutEditorPresenter(
    private val editorContext: SpeechFastCutContext,
    private val speechRecognitionResult: SpeechRecognitionResult,
    private val draftId: String?,
    private val editorCallback: OnSpeechFastCutEditCallback,
    private val from: Int
) : BasePresenter(editorContext.context), ISpeechFastCutEditorContract.IPresenter {

    /**
     * Shared with editorContext through setModel, so other editor parts read the same sentence
     * state.
     */
    private val model: SpeechFastCutEditorModel
    private val context: Context
    private val editorView: SpeechFastCutEditorView

    /**
     * Created once in init and destroyed in onDestroy; every timeline edit in this class goes
     * through its meEditor.
     */
    private val marvelBox: MarvelBox
    /**
     * dismissDialog reads this field and clears it.
     */
    private var mDialog: Dialog? = null

    /**
     * Counts onItemRemoveOrRecover calls since the last onConfirm. onConfirm uses it to choose
     * between single and batch statistics, then resets it to zero.
     */
    private var operatorItemCount = 0

    init {
        model = SpeechFastCutEditorModel(editorContext, speechRecognitionResult)
        context = editorContext.context

        marvelBox = MarvelBox.create(context)

        editorView = SpeechFastCutEditorView(context, this)
        // The model is set on the context before initData runs, so the context already holds it
        // when loading starts.
        editorContext.setModel(model)

        initData()

        // Registered after initData, so each later model change redraws the sentence list.
        model.addDataChangeListener(object : SpeechFastCutEditorModel.IDataChangedListener {
            override fun onDataChanged() {
                editorView.refreshSentencesView()
            }
        })
    }

    override fun onCurPlayTimeUsUpdate(curTimeUs: Long) {
        super.onCurPlayTimeUsUpdate(curTimeUs)
    }

    override fun onFullScreenUpdate(isFullScreen: Boolean) {
        super.onFullScreenUpdate(isFullScreen)
    }

    override fun onPlayStatusChanged(isImmediately: Boolean) {
        super.onPlayStatusChanged(isImmediately)
    }

    fun getDraftId(): String? {
        return draftId
    }

    fun getModel(): SpeechFastCutEditorModel {
        return model
    }

    fun getMarvelBox(): MarvelBox {
        return marvelBox
    }

    private fun initData() {
        // A from value of 1 builds a new project from the recognition result, and 2 restores the
        // draft named by draftId. Any other value loads nothing.
        when (from) {
            1 -> {
                val videoPathList = speechRecognitionResult.videoPathList
                addMediaToProject(videoPathList!!)
            }
            2 -> loadFromDraft()
        }
    }

    private fun addMediaToProject(videoPathList: List<String>) {
        model.setVideoPath(videoPathList!![0])
        // Only the first path is used. An empty track id means the media could not be added, so a
        // toast is shown and the presenter finishes instead of starting a session.
        val trackId = marvelBox.meEditor.addMediaToMainTrack(videoPathList[0])

        if (trackId.length > 0) {
            Session.begin()
            Session.initMediaResolution(
                videoPathList[0],
                object : IResolutionInitCallBack {
                    // Runs once the media size is known. It picks the maximum allowed resolution
                    // and the template ratio closest to width/height, and updates the canvas
                    // before subtitles are added.
                    override fun onVideoResolutionInit(width: Int, height: Int) {
                        Session.setResolution(Session.allowMaxResolution())
                        editorCallback.changeResolution(Session.getResolution())
                        val closeRatioType = TemplateRatio.getCloseRatioType(width, height)
                        Session.setRatio(closeRatioType)
                        editorCallback.changeRatio(closeRatioType)
                        editorCallback.updateCanvasSize()
                        addSubtitles()
                    }
                })
        } else {
            ToastUtils.toastShow(context, R.string.format_not_supported)
            finish()
        }
    }

    private fun loadFromDraft() {
        DraftManager.getInstance().queryDraft(draftId, object : DraftManager.IQueryEditDraftListener {
            override fun onQueryResult(extraInfo: EditorExtraInfo?) {
                // The ResourceInspector returns Pass for every resource, so no resource is
                // rejected while the saved project loads.
                marvelBox.load(
                    DraftManager.getInstance().getMarvelJsonFilePath(draftId),
                    ResourceInspector { ResourceInspector.Ret.Pass })

                val meEditor = getMarvelBox()
                    .meEditor

                // The draft path sets only the resolution, from the project's first media path. It
                // does not change the ratio or add subtitles here.
                Session
                    .initMediaResolution(meEditor.firstPath, object : IResolutionInitCallBack {
                        override fun onVideoResolutionInit(width: Int, height: Int) {
                            Session.setResolution(Session.allowMaxResolution())
                            editorCallback.changeResolution(Session.getResolution())
                        }
                    })
            }
        })

    }

    override fun getView(): View {
        return editorView
    }

    /**
     * Does nothing when no sentence is selected. The selected sentence is cloned and given the new
     * text, then its subtitle clip (found by the original clipId) is set to the multi-line form of
     * that text. The clone then replaces the sentence in the model.
     */
    fun onSentenceUpdate(text: String) {
        val selectedSentence = model.getSelectedSentence()
        if (selectedSentence != null) {
            val newSentence = selectedSentence.clone()
            newSentence.mText = text

            val subText = SpeechEditorHelper.getMultiLineText(marvelBox, newSentence)

            marvelBox.meEditor.setText(selectedSentence.clipId, subText)

            model.update(newSentence)

            editorView.refreshSentencesView()
        }
    }

    /**
     * Pauses playback, then applies the style to every word clip through updateAllWordStyle.
     */
    fun updateTextStyle(start: Int, end: Int, swf: Any?, updateAll: Boolean) {
        editorCallback.playOrPausePlayer(false)
        updateAllWordStyle(swf)
    }

    private fun updateAllWordStyle(swf: Any?) {
        val wordClipList = model.getWordClipList()
        // If the style is null or there are no word clips, nothing changes.
        if (swf != null && !wordClipList.isEmpty()) {
            for (clip in wordClipList!!) {
                WordEditorHelper.setWordStyle(marvelBox, clip.clipId, 800, swf)
            }
        }
    }

    fun onItemRemoveOrRecoverBegin(position: Int) {
        model.startBatchOperatorMark(position)
    }

    /**
     * Pauses playback and toggles the deleted mark of the row at position. Each call adds one to
     * the operation count reported at confirm.
     */
    fun onItemRemoveOrRecover(position: Int) {
        editorCallback.playOrPausePlayer(false)
        model.markIsDeleted(position)
        operatorItemCount++
    }

    fun onConfirm() {
        // All track edits below happen between transact() and commit(), with notifications
        // switched off until just before commit.
        marvelBox.meEditor.forbidNotify(true)
        marvelBox.meEditor.transact()

        MarvelHelper.clearMainTrack(marvelBox)
        MarvelHelper.clearWordTrack(marvelBox)

        var startTimeUs: Long
        var endTimeUs: Long
        var result: String
        val originSentences = model.getOriginSentenceList()
        startTimeUs = 0L
        endTimeUs = 0L

        // Rebuilds the main track as runs of kept sentences. A run starts at 0 or at the end of a
        // deleted sentence, and ends at the start of the next deleted sentence or at the end of
        // the last sentence. Example, in seconds: A(0–2) kept, B(2–4) deleted, C(4–6) kept gives
        // clips 0–2 and 4–6. If no sentence is deleted, the result is a single clip from 0 to the
        // last end time.
        for ((index, currentSentence) in model.getOriginSentenceList().withIndex()) {
            if (index == originSentences.size - 1) {
                if (!currentSentence.isDelete) {
                    endTimeUs = originSentences[index].endTimeUs
                    result = marvelBox.meEditor.addMainClip(
                        model.getVideoPath(),
                        startTimeUs,
                        endTimeUs
                    )
                    Log.e(
                        "liuzheng",
                        "addMainClip: startTime = $startTimeUs, endTime = $endTimeUs, result = $result"
                    )
                }
                break
            }

            val nextSentence = originSentences[index + 1]
            if (!currentSentence.isDelete) {
                if (nextSentence.isDelete) {
                    endTimeUs = nextSentence!!.startTimeUs
                    result = marvelBox.meEditor.addMainClip(
                        model.getVideoPath(),
                        startTimeUs,
                        endTimeUs
                    )
                    Log.e(
                        "liuzheng",
                        "addMainClip: startTime = $startTimeUs, endTime = $endTimeUs, result = $result"
                    )
                }
            }

            // When a deleted sentence is followed by a kept one, the next run starts where the
            // deleted sentence ends.
            if (currentSentence.isDelete && !nextSentence.isDelete) {
                startTimeUs = currentSentence.endTimeUs
            }
        }

        marvelBox.meEditor.forbidNotify(false)
        marvelBox.meEditor.commit()

        // After 10 ms, selects the sentence after the last deletion, or the sentence whose
        // deletion was last undone. The bounds checks keep both indexes inside the current list.
        // If both apply, the undo selection runs second and ends up selected.
        editorView.postDelayed(
            {
                if (model.getLastDeleteIndex() != -1 && model.getLastDeleteIndex() < model.getCurEditorSentenceList().size - 1) {
                    val sentence = model.getCurEditorSentenceList()[model.getLastDeleteIndex() + 1]
                    selectSentence(sentence)
                }

                if (model.getLastUndoDeleteIndex() != -1 && model.getLastUndoDeleteIndex() < model.getCurEditorSentenceList().size) {
                    val sentence = model.getCurEditorSentenceList()[model.getLastUndoDeleteIndex()]
                    selectSentence(sentence)
                }
            }, 10
        )

        // Subtitle clips are added again for the kept sentences after the word track was cleared
        // above.
        addWordsToMarvel()

        // Exactly one operation is reported as single. Any other count, including zero, is
        // reported as a batch.
        if (operatorItemCount == 1) {
            SpeechEditStatHelper.statSingleOperator(model.isNeededToRemove())
        } else {
            SpeechEditStatHelper.statBatchOperator(model.isNeededToRemove(), operatorItemCount)
        }

        operatorItemCount = 0
    }

    fun onFirstVisibleItemChanged(position: Int) {
        // Ignored while playing and for positions beyond the list. A deleted first row is still
        // selected but does not cause a seek.
        if (editorContext.isPlaying) {
            return
        }

        if (position >= model.getCurEditorSentenceList().size) {
            return
        }

        val firstSentence = model.getCurEditorSentenceList()[position]
        if (!firstSentence.isDelete) {
            editorCallback.seekTo(firstSentence)
        }
        model.markSentenceIsSelected(firstSentence)
    }

    fun onRvlDrag() {
        editorCallback.playOrPausePlayer(false)
    }

    fun onRvIdle() {}

    fun locationTo(position: Long) {
        // The model maps the play position to a sentence index. A negative index means no change,
        // so the view is neither refreshed nor scrolled.
        val index = model.handlePlayProgressChanged(position)
        if (index >= 0) {
            editorView.refreshSentencesView()
            editorView.scrollIfNeed(index)
        }
    }

    fun playSentence(sentence: Sentences) {
        model.markSentenceIsSelected(sentence)
        editorCallback.seekTo(sentence)
        // Toggles playback: pauses if playing, otherwise starts playing from the sentence just
        // seeked to.
        editorCallback.playOrPausePlayer(!editorContext.isPlaying)
    }

    fun selectSentence(sentence: Sentences) {
        model.markSentenceIsSelected(sentence)
        editorCallback.playOrPausePlayer(false)
        editorCallback.seekTo(sentence)
        editorView.scrollIfNeed(sentence.index)
    }

    fun openKeyBoard(popSentence: Sentences) {
        editorCallback.openKeyBoard(popSentence)
    }

    fun getWordClipList(): MutableList<BaseClip>? {
        return model.getWordClipList()
    }

    private fun addSubtitles() {
        // Runs off the UI thread: the default font is prepared before any subtitle is added, and
        // the dialog is then dismissed on the view's thread.
        ThreadManager.post(1) {
            EditorUtils.prepareDefaultFontTTF(mContext, marvelBox)

            addWordsToMarvel()

            editorView.post { dismissDialog() }
        }
    }

    /**
     * 为每个未删除的句子添加字幕
     */
    internal fun addWordsToMarvel() {
        val sentences = model.getSentences()
        val sentenceSize = sentences.size
        // Starts empty. It takes the track of the first subtitle that is created and is passed to
        // each later call. A sentence whose subtitle returns an empty id keeps its old clipId and
        // is not recorded in the model.
        var trackId = ""
        for (index in 0 until sentenceSize) {
            val sentence = sentences[index]

            if (sentence.isDelete) {
                continue
            }

            val tid = SpeechEditorHelper.addSubtitle(
                mContext, marvelBox, trackId, sentence, speed,
                editorContext.getTextPosAndScaleInfo(), null
            )
            if (!TextUtils.isEmpty(tid)) {
                sentence.clipId = tid

                model.putWordClipId(sentence, tid)

                if (TextUtils.isEmpty(trackId)) {
                    trackId = marvelBox.meEditor.getTrackId(tid)
                }
            }
        }
    }

    private val speed: Float
        get() = SpeechEditorHelper.getSpeedValue(marvelBox)

    internal fun dismissDialog() {
        if (mDialog != null) {
            if (mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        }

        // The reference is cleared even when the dialog was not showing.
        mDialog = null
    }

    override fun onDestroy() {
        marvelBox.destroy()
    }
}
