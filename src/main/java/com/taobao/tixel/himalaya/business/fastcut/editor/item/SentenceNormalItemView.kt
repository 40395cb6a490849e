/*
 * Renders one editable sentence row. Construction inflates the normal-item layout and styles the
 * text view once. bindData shows the sentence text, or a tip string when it is empty, and maps the
 * playing, deleted and chosen flags onto the icons, strike-through, color and bold. Text taps and
 * play taps are sent through SentenceItemCallback, which the empty-item view also imports and
 * uses.
 */
package com.taobao.tixel.himalaya.business.fastcut.editor.item

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.tixel.himalaya.business.R
import com.taobao.tixel.himalaya.business.common.util.ResourceUtils
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants
import com.taobao.tixel.himalaya.business.common.util.view.ViewUtils
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences

/**
 * 语音速剪 - 编辑页面 - 单个不为空的句子
 */
@SuppressLint("ViewConstructor")
class SentenceNormalItemView(context: Context,
                             val mCallback: SentenceItemCallback) : LinearLayout(context) {

    private var mSentences: Sentences? = null

    private lateinit var mSentenceText: TextView
    private lateinit var mIvRemove: ImageView
    private lateinit var mPlayIcon: ImageView

    init {
        initView()
    }

    private fun initView() {
        // Passing true for attachToRoot adds the inflated children to this LinearLayout itself, so
        // the findViewById lookups that follow find them.
        LayoutInflater.from(context).inflate(R.layout.speech_fast_cut_editor_normal_item_layout, this, true)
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
        mSentenceText.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(100)))
    }

    fun bindData(sentence: Sentences) {
        mSentences = sentence
        val sentenceText = sentence.mText
        // TextUtils.isEmpty is true for both null and zero-length text, so either case shows the
        // speech_fast_cut_empty_tips string instead.
        mSentenceText.text = if (TextUtils.isEmpty(sentenceText))
            ResourceUtils.getString3(R.string.speech_fast_cut_empty_tips) else sentence.mText
        // This is set before the state branch because setOnClickListener marks the view clickable;
        // the branch below then makes the final choice, so a deleted sentence's text ignores taps.
        mSentenceText.setOnClickListener {
            mCallback.onEditClick(mSentenceText, sentence)
        }
        mPlayIcon.setImageResource(if (sentence.isPlaying()) R.drawable.ic_editor_stop else R.drawable.ic_editor_play)
        if (sentence.isDelete()) {
            mSentenceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)
            mSentenceText.setTextColor(UiConstants.color_303030)
            mSentenceText.setClickable(false)
            mIvRemove.setImageResource(R.drawable.icon_speech_fast_cut_recover)
        } else {
            mSentenceText.setPaintFlags(mSentenceText.getPaintFlags() and Paint.STRIKE_THRU_TEXT_FLAG.inv())
            mSentenceText.setClickable(true)
            mIvRemove.setImageResource(R.drawable.icon_speech_fast_cut)
            if (sentence.isChoose()) {
                mSentenceText.setTextColor(Color.WHITE)
                // Fake bold is applied to the TextView's own Paint, and the unchosen branch
                // switches it back off so a rebound row does not stay bold.
                mSentenceText.paint.isFakeBoldText = true
            } else {
                mSentenceText.setTextColor(UiConstants.percent_60_white)
                mSentenceText.paint.isFakeBoldText = false
            }
        }
        mPlayIcon.setOnClickListener {
            mCallback.onPlayClick(sentence)
        }
    }

    /**
     * Both item views forward taps with the sentence from their latest bindData; onEditClick also
     * passes the tapped TextView so the receiver can work with that view.
     */
    interface SentenceItemCallback {
        /**
         * 文字编辑句子的 TextView 点击回调
         */
        fun onEditClick(textView: TextView, sentence: Sentences)

        /**
         * 播放按钮的点击回调
         */
        fun onPlayClick(sentences: Sentences)
    }
}
