/*
 * Lets DiffUtil match sentences by uniqueId across the two lists, so a kept sentence becomes a
 * move or an update instead of a removal and insertion. A matched pair counts as changed when its
 * type, text, start time, end time or state differs.
 */
package com.taobao.tixel.himalaya.business.fastcut.editor

import android.support.v7.util.DiffUtil
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences

class SpeechSentenceDiffCallback(private val oldSentences: List<Sentences>, private val newSentences: List<Sentences>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldSentences.size
    }

    override fun getNewListSize(): Int {
        return newSentences.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldSentences[oldItemPosition].uniqueId == newSentences[newItemPosition].uniqueId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldSentence = oldSentences[oldItemPosition]
        val newSentence = newSentences[newItemPosition]
        // A difference in any field not checked here leaves the row unbound.
        return oldSentence.type == newSentence.type && oldSentence.mText == newSentence.mText && oldSentence.mStartTime == newSentence.mStartTime && oldSentence.mEndTime == newSentence.mEndTime && oldSentence.mState == newSentence.mState
    }
}
