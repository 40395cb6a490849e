/*
 * Keeps the editable list of transcript sentences built from a speech recognition result, with
 * filler entries added wherever one recognized sentence ends before the next begins. Two lists are
 * held. originSentences keeps each sentence at its source timing with its delete flag. sentences
 * is the displayed timeline, which refreshTimeline rebuilds after every toggleDelete so kept
 * sentences sit back to back and deleted ones shrink to zero length. Selection changes write
 * clones back into their slots, and registered ChangeListeners are notified after toggles and
 * explicit choices. A uniqueId-to-clip-id map lets caption clips be listed against the current
 * timeline.
 */
package com.taobao.tixel.himalaya.business.fastcut.editor

import android.text.TextUtils
import com.taobao.tixel.himalaya.business.common.util.FontUtils
import com.taobao.tixel.himalaya.business.edit.model.TimedItem
import com.taobao.tixel.himalaya.business.fastcut.EditorContext
import com.taobao.tixel.himalaya.business.fastcut.StateListener
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences
import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult
import com.taobao.tixel.himalaya.business.taoaudio.ftrans.FTransResultBean
import com.taobao.tixel.himalaya.business.word.WordStyleModel

class SentenceEditor(
    private val editContext: EditorContext,
    private val speechRecognitionResult: SpeechRecognitionResult
) : StateListener {

    lateinit var videoPath: String

    /**
     * Entries are only replaced, never added or removed, so each position stays equal to the index
     * stored on its sentence.
     */
    private val originSentences = buildOriginSentences().toMutableList()
    /**
     * Starts as a new list holding the same Sentences objects as originSentences, until
     * refreshTimeline swaps in clones.
     */
    private var sentences = originSentences.toMutableList()
    /**
     * Keyed by Sentences.uniqueId and filled by putClipId; buildTextClips returns nothing while it
     * is empty.
     */
    private val clipIdMap: MutableMap<String, String> = mutableMapOf()
    private var lastChooseTime: Long = -1

    /**
     * Set together with undeletedIndex by toggleDelete, so after a toggle exactly one of the two
     * holds a sentence index and the other is -1.
     */
    var deletedIndex = -1
        private set
    var undeletedIndex = -1
        private set
    /**
     * Decides whether the next toggleDelete deletes or restores; updateDeleteMode sets it to the
     * opposite of a sentence's current state.
     */
    var isDeleteMode = true
        private set

    private val listeners = mutableListOf<ChangeListener>()

    init {
        editContext.observers.add(this)
    }

    fun getSentences(): List<Sentences> = sentences

    fun getOriginSentences(): List<Sentences> = originSentences

    /**
     * The list is a new copy, but it shares the Sentences objects, so field changes on them, such
     * as clipId, show in the editor's list too.
     */
    fun getSentencesSnapshot() = sentences.toList()

    /**
     * Marks as chosen the non-deleted sentence whose [startTimeUs, endTimeUs) range holds time and
     * unchooses the other non-deleted ones, writing a clone back to each slot; deleted entries are
     * left untouched. Returns that index or -1. E.g. ranges 0–2000 and 2000–5000 with time 2000
     * pick index 1, because the end bound is exclusive.
     */
    fun chooseByTime(time: Long): Int {
        var ret = -1
        // skip if too close to the last choose time
        if (lastChooseTime >= 0 && Math.abs(time - lastChooseTime) < 5 * 60 * 1000) {
            return ret
        }
        // The next check compares the incoming time against the media time stored here, so the
        // two share a unit for the gap test.
        lastChooseTime = time

        sentences.indices
            .asSequence()
            .map { sentences[it] to it }
            .filter { !it.first.isDelete }
            .map { it.first.clone() to it.second }
            .forEach {
                if (time >= it.first.startTimeUs && time < it.first.endTimeUs) {
                    it.first.choose()
                    sentences[it.second] = it.first
                    ret = it.second
                } else {
                    it.first.unChoose()
                    sentences[it.second] = it.first
                }
            }
        return ret
    }

    fun findChosenSentence() = sentences.find { it.isChoose }

    /**
     * Indexes past the end are ignored and the previous mode stays.
     */
    fun updateDeleteMode(index: Int) {
        if (index < originSentences.size) {
            isDeleteMode = !originSentences[index].isDelete
        }
    }

    /**
     * Clones the original entry, sets or clears its delete flag according to isDeleteMode, and
     * stores it back. It then rebuilds the timeline before notifying, so listeners see the new
     * layout.
     */
    fun toggleDelete(index: Int) {
        if (index >= originSentences.size) return

        val selectSentence = originSentences[index].clone()
        if (isDeleteMode) {
            selectSentence.delete()
            deletedIndex = selectSentence.index
            undeletedIndex = -1
        } else {
            selectSentence.unDelete()
            undeletedIndex = selectSentence.index
            deletedIndex = -1
        }
        originSentences[index] = selectSentence

        refreshTimeline()
        notifyListeners()
    }

    /**
     * Example: durations 2, 3 and 4 from a start of 0 with the middle one deleted give 0–2, then a
     * zero-length 2–2 for the deleted one, then 2–6.
     */
    private fun refreshTimeline() {
        sentences = copySentences()

        sentences.filter { it.isDelete }.forEach {
            it.mEndTime = it.mStartTime
        }
        val realSentences = sentences.filter { !it.isDelete }
        // If every sentence is deleted, all are left at zero length at their original starts.
        if (realSentences.isEmpty()) {
            return
        }
        for (index in realSentences.indices) {
            val sentence = realSentences[index]
            if (index == 0) {
                // The first kept sentence starts where the first original sentence starts, even
                // when that sentence is deleted.
                sentence.mStartTime = originSentences[0].mStartTime
                sentence.mEndTime = sentence.mStartTime + originSentences[sentence.index].duration
            } else {
                sentence.mStartTime = realSentences[index - 1].mEndTime
                sentence.mEndTime = sentence.mStartTime + originSentences[sentence.index].duration
            }
        }
    }

    private fun copySentences() = originSentences.map { it.clone() }.toMutableList()

    /**
     * Matches by uniqueId. Every entry is cloned, so afterwards the list holds new objects.
     */
    fun chooseSentence(sentence: Sentences) {
        sentences.forEachIndexed { index, s ->
            if (s.uniqueId == sentence.uniqueId) {
                sentences[index] = s.clone().also { it.choose() }
            } else {
                sentences[index] = s.clone().also { it.unChoose() }
            }
        }
        notifyListeners()
    }

    /**
     * Stores the given object itself and does not notify; callers refresh the view themselves.
     */
    fun replaceSentence(item: Sentences) {
        sentences.forEachIndexed { index, sentence ->
            if (sentence.uniqueId == item.uniqueId) {
                sentences[index] = item
            }
        }
    }

    fun putClipId(sentence: Sentences, clipId: String) {
        clipIdMap[sentence.uniqueId] = clipId
    }

    /**
     * Looks at the clipId field on each sentence, not at clipIdMap.
     */
    fun findByClipId(id: String) = sentences.find { it.clipId == id }

    /**
     * Builds one WordStyleModel per timeline sentence that has a non-empty mapped clip id, in
     * timeline order, labelled with that clip id.
     */
    fun buildTextClips(): List<TimedItem> {
        if (clipIdMap.isEmpty()) {
            return emptyList()
        }

        val list = mutableListOf<TimedItem>()
        sentences.forEach {
            val clipId = clipIdMap[it.uniqueId]
            if (!TextUtils.isEmpty(clipId)) {
                list.add(WordStyleModel().also { item ->
                    item.label = clipId
                    item.startTime = it.mStartTime * 1000
                    item.duration = it.mEndTime * 1000
                })
            }
        }
        return list
    }

    /**
     * Example: recognized 0–1000 and 1500–3000 become three entries: the first sentence, an empty
     * type-2 filler covering 1000–1500, and the second sentence, with indexes 0, 1 and 2.
     * Sentences that touch get no filler, and the last one gets no trailing filler. An empty
     * result gives an empty list.
     */
    private fun buildOriginSentences(): MutableList<Sentences> {
        val sentencesResult = speechRecognitionResult.sentences
        val list = mutableListOf<Sentences>()
        for (index in sentencesResult.indices) {
            if (index == sentencesResult.size - 1) {
                list.add(sentencesResult[index].toSentence())
            } else {
                val nextSentence = sentencesResult[index + 1]
                val sentence = sentencesResult[index]
                if (sentence.end_time != nextSentence.begin_time) {
                    val emptySentence = Sentences().also { s ->
                        s.mText = ""
                        s.mStartTime = sentence.end_time
                        s.mEndTime = nextSentence.begin_time
                        s.type = 2
                    }
                    list.add(sentence.toSentence())
                    list.add(emptySentence)
                } else {
                    list.add(sentence.toSentence())
                }
            }
        }

        list.forEachIndexed { index, sentence ->
            sentence.index = index
        }

        return list
    }

    private fun FTransResultBean.Sentence.toSentence(): Sentences {
        return Sentences().also {
            it.mText = FontUtils.stripTrailingComma(text)
            it.mStartTime = begin_time
            it.mEndTime = end_time
        }
    }

    fun addListener(listener: ChangeListener) {
        listeners.add(listener)
    }

    /**
     * Called in registration order on the calling thread.
     */
    private fun notifyListeners() {
        listeners.forEach { it.onChanged() }
    }

    interface ChangeListener {
        fun onChanged()
    }

    /**
     * Registered on editContext.observers in init, but playback state is ignored here.
     */
    override fun onStateChanged(playing: Boolean) {
        // do nothing
    }
}
