/*
 * Renders one sentence row whose text is never set from the sentence. Construction inflates the
 * empty-item layout and styles the text view once. bindData then maps the sentence's playing,
 * deleted and chosen flags onto the play icon, the strike-through, the text color and the remove
 * or recover icon. Play taps go to the shared SentenceItemCallback along with the bound sentence.
 */
package com.taobao.tixel.himalaya.business.fastcut.editor.item

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.tixel.himalaya.business.R
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants
import com.taobao.tixel.himalaya.business.common.util.view.ViewUtils
import com.taobao.tixel.himalaya.business.fastcut.editor.item.SentenceNormalItemView.SentenceItemCallback
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences

/**
 * 语音速剪 - 编辑页面 - 单个空白句子
 */
@SuppressLint("ViewConstructor")
class SentenceEmptyItemView(context: Context,
                            val mCallback: SentenceItemCallback) : LinearLayout(context) {

    private var mSentences: Sentences? = null

    private lateinit var mSentenceText: TextView
    private lateinit var mIvRemove: ImageView
    private lateinit var mPlayIcon: ImageView

    init {
        initView()
    }

    private fun initView() {
        // Passing true for attachToRoot adds the inflated children directly to this LinearLayout,
        // so the findViewById calls below search them; the lateinit fields are only usable after
        // this runs from init.
        LayoutInflater.from(context).inflate(R.layout.speech_fast_cut_editor_empty_item_layout, this, true)
        mPlayIcon = findViewById(R.id.iv_play)
        ViewUtils.setPaddingDp(mPlayIcon, UiConstants.dp12)
        mSentenceText = findViewById(R.id.tv_sentence)
        mIvRemove = findViewById(R.id.iv_remove)
        initSentence()
    }

    /**
     * 初始化句子TextView的样式
     */
    private fun initSentence() {
        mSentenceText.setPadding(0, 0, 0, 0)
        mSentenceText.setBackground(null)
        mSentenceText.setTextColor(UiConstants.percent_60_white)
        // Caps the text at 100 characters; TextView applies its filters to text given through
        // setText as well as to typed input.
        mSentenceText.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(100)))
    }

    /**
     * Each branch sets every property it touches, so binding the same view to another sentence
     * overwrites the old look; deleted takes priority over chosen, e.g. a sentence that is both
     * shows color_303030 with strike-through, not white.
     */
    fun bindData(sentence: Sentences) {
        mPlayIcon.setImageResource(if (sentence.isPlaying()) R.drawable.ic_editor_stop else R.drawable.ic_editor_play)
        if (sentence.isDelete()) {
            mSentenceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)
            mSentenceText.setTextColor(UiConstants.color_303030)
            mIvRemove.setImageResource(R.drawable.icon_speech_fast_cut_recover)
        } else {
            // Clears only the strike-through bit and keeps the other paint flags, undoing what an
            // earlier deleted binding set.
            mSentenceText.setPaintFlags(mSentenceText.getPaintFlags() and Paint.STRIKE_THRU_TEXT_FLAG.inv())
            mIvRemove.setImageResource(R.drawable.icon_speech_fast_cut)
            if (sentence.isChoose()) {
                mSentenceText.setTextColor(Color.WHITE)
            } else {
                mSentenceText.setTextColor(UiConstants.percent_60_white)
            }
        }
        // The listener captures this call's sentence, so each rebind replaces it and a tap reports
        // the most recently bound sentence.
        mPlayIcon.setOnClickListener {
            mCallback.onPlayClick(sentence)
        }
    }

}
