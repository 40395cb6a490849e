/*
 * Turns speech recognition sentences into an editable timeline, inserting silent sentences into
 * gaps, and tracks deletion, selection and playback highlighting. originSentenceList holds the
 * delete flags, and each delete or restore rebuilds curEditorSentenceList from clones, with kept
 * sentences packed end to end and deleted ones collapsed to zero length. Playback progress and
 * explicit selection replace entries in curEditorSentenceList with clones flagged as chosen. Word
 * clip ids registered per sentence uniqueId are turned into clips using the packed times, and
 * listeners are notified after delete or restore and after explicit selection.
 */
package com.taobao.tixel.himalaya.business.fastcut.editor

import android.text.TextUtils
import com.taobao.tixel.himalaya.business.common.util.EditorUtils
import com.taobao.tixel.himalaya.business.edit.model.BaseClip
import com.taobao.tixel.himalaya.business.fastcut.IPlayerCallBack
import com.taobao.tixel.himalaya.business.fastcut.SpeechFastCutContext
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences
import com.taobao.tixel.himalaya.business.fastcut.model.SpeechRecognitionResult
import com.taobao.tixel.himalaya.business.taoaudio.ftrans.FTransResultBean
import com.taobao.tixel.himalaya.business.word.WordClipInfo
import kotlin.math.abs

class SpeechFastCutEditorModel(
        private val editContext: SpeechFastCutContext,
        private val speechRecognitionResult: SpeechRecognitionResult
) : IPlayerCallBack {

    lateinit var videoPath: String

    /**
     * Progress of the last update that was handled, used to throttle handlePlayProgressChanged.
     */
    private var mLastProgressTimeUs: Long = 0L

    /**
     * Where a sentence's end differs from the next one's begin, a silent type 2 sentence covers
     * the gap, e.g. ends 1500 and 2000 give a silent 1500–2000. An empty result gives an empty
     * list.
     */
    private fun initSentenceList(): List<Sentences> = speechRecognitionResult.sentences.run {
        val finalSentenceList = mutableListOf<Sentences>()
        for (i in 0 until size) {
            //最后一句无需处理
            if (i == size - 1) {
                finalSentenceList.add(covert(this[i]))
                break
            }
            val curSentence = this[i + 1]
            val preSentence = this[i]
            //句子之间有间隔 =》 生成静音句子
            if (preSentence.end_time != curSentence.begin_time) {
                val muteSentence = Sentences()
                muteSentence.mText = ""
                muteSentence.mStartTime = preSentence.end_time
                muteSentence.mEndTime = curSentence.begin_time
                muteSentence.type = 2

                finalSentenceList.add(covert(preSentence))
                finalSentenceList.add(muteSentence)
            } else {
                finalSentenceList.add(covert(preSentence))
            }
        }
        // index must equal the position in this list, because updateSentencesTime looks up
        // original durations with originSentenceList[index].
        finalSentenceList.forEachIndexed { index, item ->
            item.index = index
        }
        finalSentenceList
    }

    private fun covert(sentence: FTransResultBean.Sentence) : Sentences {
        return Sentences().also {
            // Trailing punctuation is stripped through EditorUtils.removeLastPunctuation.
            it.mText = EditorUtils.removeLastPunctuation(sentence.text)
            it.mStartTime = sentence.begin_time
            it.mEndTime = sentence.end_time
        }
    }

    /**
     * Returns -1 without changing anything when progress is within 300000 of the last handled
     * value, e.g. last 1000000 and now 1200000. Otherwise it returns the last non-deleted sentence
     * containing the progress, or -1 if there is none.
     */
    fun handlePlayProgressChanged(progressTimeUs: Long): Int {
        var curChoosePosition = -1
        if (abs(progressTimeUs - mLastProgressTimeUs) < 300000) {
            return curChoosePosition
        }
        mLastProgressTimeUs = progressTimeUs
        for (i in curEditorSentenceList.indices) {
            val sentence = curEditorSentenceList[i]
            // Deleted sentences keep whatever choose flag they already had.
            if (sentence.isDelete) {
                continue
            }
            val newSentence: Sentences
            // The range is half-open, so a progress equal to endTimeUs selects the next sentence
            // instead.
            if (progressTimeUs < sentence.startTimeUs || progressTimeUs >= sentence.endTimeUs) {
                // Entries are replaced by clones rather than changed in place, so lists already
                // returned by getSentences keep their old objects.
                newSentence = sentence.clone().apply { unChoose() }
                curEditorSentenceList[i] = newSentence
            } else {
                newSentence = sentence.clone().apply { choose() }
                curEditorSentenceList[i] = newSentence
                curChoosePosition = i
            }
        }
        return curChoosePosition
    }

    private val listenerList = mutableListOf<IDataChangedListener>()

    //提供给外部使用 基础句子列表
    val originSentenceList: MutableList<Sentences> = initSentenceList().toMutableList()
    //内部逻辑使用 基础信息 业务（删除 撤销删除等）信息
    var curEditorSentenceList: MutableList<Sentences> = originSentenceList.toMutableList()
        private set
    //存储整个原始句子Id和整理之后的WordClipId的map
    private val mWordClipIdMap = mutableMapOf<String, String>()
    /**
     * After markIsDeleted, at most one of lastDeleteIndex and lastUndoDeleteIndex is not -1, and
     * it holds the sentence's index.
     */
    var lastDeleteIndex = -1
        private set
    var lastUndoDeleteIndex = -1
        private set

    init {
        // Registers itself as a player callback on the edit context.
        editContext.listeners.add(this)
    }

    val selectedSentence: Sentences?
        get() = curEditorSentenceList.firstOrNull {
            it.isChoose
        }

    //表示新的一轮批量操作 删除还是撤销删除
    var isNeededToRemove = true
        private set

    /**
     * The mode of a batch follows its first sentence: if it is not deleted, later markIsDeleted
     * calls delete; otherwise they restore. An out-of-range index keeps the previous mode.
     */
    fun startBatchOperatorMark(index: Int) {
        if (index < originSentenceList.size) {
            isNeededToRemove = !originSentenceList[index].isDelete
        }
    }

    //针对单个句子操作
    fun markIsDeleted(index: Int) {
        if (index >= originSentenceList.size) {
            return
        }
        val sentence = originSentenceList[index].clone()
        if (!isNeededToRemove) {
            //撤销
            sentence.unDelete()
            lastUndoDeleteIndex = sentence.index
            lastDeleteIndex = -1
        } else {
            //删除
            sentence.delete()
            lastDeleteIndex = sentence.index
            lastUndoDeleteIndex = -1
        }
        originSentenceList[index] = sentence
        updateSentencesTime()

        notifyDataChanged()
    }

    fun getSentences(): List<Sentences> {
        return curEditorSentenceList.toList()
    }

    //更新时间轴和是否删除之间的关系
    private fun updateSentencesTime() {
        curEditorSentenceList = copy()
        for (i in curEditorSentenceList.indices) {
            val sentence = curEditorSentenceList[i]
            if (sentence.isDelete) {
                sentence.mEndTime = sentence.mStartTime
            }
        }
        val undeleteSentenceList = curEditorSentenceList.filter {
            !it.isDelete
        }
        // If every sentence is deleted, all of them stay zero length at their own start times.
        if (undeleteSentenceList.isEmpty()) {
            return
        }
        for (i in undeleteSentenceList.indices) {
            val curSentence = undeleteSentenceList[i]
            if (i == 0) {
                // The packed timeline starts at the first original sentence's start, even if that
                // sentence is deleted.
                curSentence.mStartTime = originSentenceList[0].mStartTime
                curSentence.mEndTime = curSentence.mStartTime + originSentenceList[curSentence.index].duration
            } else {
                curSentence.mStartTime = undeleteSentenceList[i - 1].mEndTime
                curSentence.mEndTime = curSentence.mStartTime + originSentenceList[curSentence.index].duration
            }
        }
    }

    private fun copy(): MutableList<Sentences> {
        val sentenceList = mutableListOf<Sentences>()
        originSentenceList.forEach {
            sentenceList.add(it.clone())
        }
        return sentenceList
    }

    /**
     * Chooses entries whose uniqueId matches and unchooses every other entry, including deleted
     * ones.
     */
    fun markSentenceIsSelected(sentence: Sentences) {
        for (i in curEditorSentenceList.indices) {
            val sentenceItem = curEditorSentenceList[i]
            if (sentenceItem.uniqueId == sentence.uniqueId) {
                val newSentenceItem = sentenceItem.clone().apply {
                    choose()
                }
                curEditorSentenceList[i] = newSentenceItem
            } else {
                val newSentenceItem = sentenceItem.clone().apply {
                    unChoose()
                }
                curEditorSentenceList[i] = newSentenceItem
            }
        }
        notifyDataChanged()
    }

    /**
     * Does not notify listeners, and the replacement lasts only until the next
     * updateSentencesTime.
     */
    fun update(sentence: Sentences) {
        for (i in curEditorSentenceList.indices) {
            if (curEditorSentenceList[i].uniqueId == sentence.uniqueId) {
                curEditorSentenceList[i] = sentence
            }
        }
    }

    fun putWordClipId(sentences: Sentences, clipId: String) {
        mWordClipIdMap[sentences.uniqueId] = clipId
    }

    /**
     * Matches the sentence's own clipId field, not mWordClipIdMap.
     */
    fun getSentenceFromClipId(clipId: String): Sentences? {
        return curEditorSentenceList.firstOrNull {
            it.clipId == clipId
        }
    }

    /**
     * Builds clips in timeline order for sentences that have a non-empty registered id, so deleted
     * sentences still appear with zero length. Times are multiplied by 1000, e.g. 500–2000 becomes
     * 500000–2000000.
     */
    fun getWordClipList(): List<BaseClip> {
        if (mWordClipIdMap.isEmpty()) {
            return emptyList()
        }
        val finalClipList = mutableListOf<BaseClip>()
        for (i in curEditorSentenceList.indices) {
            val sentence = curEditorSentenceList[i]
            val wordClipId = mWordClipIdMap[sentence.uniqueId]
            if (TextUtils.isEmpty(wordClipId)) {
                continue
            }
            val wordClipInfo = WordClipInfo()
            wordClipInfo.clipId = wordClipId
            wordClipInfo.startTimeUs = sentence.mStartTime * 1000
            wordClipInfo.endTimeUs = sentence.mEndTime * 1000
            finalClipList.add(wordClipInfo)
        }
        return finalClipList
    }

    /**
     * Duplicates are not checked, so adding a listener twice notifies it twice.
     */
    fun addDataChangeListener(listener: IDataChangedListener) {
        listenerList.add(listener)
    }

    private fun notifyDataChanged() {
        listenerList.forEach {
            it.onDataChanged()
        }
    }

    interface IDataChangedListener {
        fun onDataChanged()
    }
}
