/*
 * Shows the sentences as list rows followed by one trailing spacer whose height is set from
 * outside. Each sentence's own type picks its row view: 1 is a normal row and 2 an empty row. Any
 * other type, and every position past the sentences, gets a plain View sized to bottomHeight.
 * updateSentences diffs the old and new lists with SpeechSentenceDiffCallback, replaces the
 * contents, then dispatches only the changes.
 */
package com.taobao.tixel.himalaya.business.fastcut.editor

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.taobao.tixel.himalaya.business.common.util.ui.DisplayUtil
import com.taobao.tixel.himalaya.business.fastcut.editor.item.SentenceEmptyItemView
import com.taobao.tixel.himalaya.business.fastcut.editor.item.SentenceNormalItemView
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences

class SpeechFastCutEditorSentenceAdapter(private val itemCallback: SentenceNormalItemView.SentenceItemCallback) :
    RecyclerView.Adapter<CommonViewHolder>() {

    /**
     * Kept as the same list object and refilled in place by updateSentences.
     */
    private var sentences = ArrayList<Sentences>()
    private val footerCount = 1
    /**
     * Spacer height in pixels; it stays 0 until setBottomHeight is called.
     */
    private var bottomHeight = 0

    override fun onBindViewHolder(commonViewHolder: CommonViewHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> {
                (commonViewHolder.itemView as SentenceNormalItemView).bindData(sentences[position])
            }
            2 -> {
                (commonViewHolder.itemView as SentenceEmptyItemView).bindData(sentences[position])
            }
            else -> {
                // Re-applied on every bind, so a later setBottomHeight reaches a spacer holder
                // that already exists.
                commonViewHolder.itemView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    bottomHeight
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        var view: View
        // Sentence rows span the screen width and wrap their content height.
        var params = ViewGroup.LayoutParams(
            DisplayUtil.getScreenWidth(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        when (viewType) {
            1 -> {
                view = SentenceNormalItemView(parent.context, itemCallback)
            }
            2 -> {
                view = SentenceEmptyItemView(parent.context, itemCallback)
            }
            else -> {
                // footer spacer that fills the remaining list height
                view = View(parent.context)
                params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    bottomHeight
                )
            }
        }

        view.layoutParams = params
        return CommonViewHolder(view)
    }

    override fun getItemCount(): Int {
        // E.g. 3 sentences give 4 items, and position 3 is the spacer.
        return sentences.size + footerCount
    }

    override fun getItemViewType(position: Int): Int {
        // positions past the sentences belong to the footer spacer
        if (position >= sentences.size) {
            return 4
        }
        // The sentence's type value doubles as the view type, so types other than 1 and 2 render
        // as spacers.
        return sentences[position].type
    }

    fun updateSentences(newSentences: List<Sentences>) {
        // The diff runs synchronously and reads this.sentences itself, so it must finish before
        // the list is cleared below.
        val result = DiffUtil.calculateDiff(SpeechSentenceDiffCallback(this.sentences, newSentences))
        this.sentences.clear()
        this.sentences.addAll(newSentences)
        // The list is already replaced at this point, so a failed dispatch is only printed.
        try {
            result.dispatchUpdatesTo(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setBottomHeight(bottomHeight: Int) {
        this.bottomHeight = bottomHeight;
        // The spacer always sits at the position just after the last sentence.
        notifyItemChanged(sentences.size)
    }
}
