/*
 * Shows the presenter's sentences in a vertical RecyclerView that uses the sentence adapter, a
 * half-spacing decoration and a drag-select touch listener. User actions go to the presenter. A
 * change in the first visible row selects that sentence. Drag start, each toggled index and drag
 * end call updateDeleteMode, toggleSentence and dispatchPause. Row edit and play clicks are
 * forwarded too. The presenter drives the view back through refreshSentencesView, scrollIfNeed,
 * scrollToPosition and updateItem. The initial list loads during construction, and the spacer
 * height is set after the first layout pass.
 */
package com.taobao.tixel.himalaya.business.fastcut.editor

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import com.taobao.tixel.himalaya.business.R
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences

class SpeechFastCutEditorView(context: Context, val presenter: SpeechFastCutPresenter) : FrameLayout(context),
    SentenceListView {

    /**
     * Assigned in init from the inflated layout before initView uses it.
     */
    private lateinit var sentencesRv: RecyclerView;
    private val touchListener = DragSelectTouchListener()
    /**
     * Starts at 0, so scrolling reports a sentence only once the top row moves off position 0.
     */
    private var lastFirstVisibleIndex = 0
    private var mToPosition: Int = 0
    private var mShouldScroll: Boolean = false;

    /**
     * This view is the item callback, so row edit and play clicks arrive at onEditClick and
     * onPlayClick.
     */
    private val adapter = SpeechFastCutEditorSentenceAdapter(this);


    init {
        LayoutInflater.from(context).inflate(R.layout.speech_fast_cut_editor_layout, this, true)
        sentencesRv = findViewById(R.id.rv_sentence)
        initView()
    }

    private fun initView() {

        sentencesRv.adapter = adapter
        sentencesRv.setHasFixedSize(true)
        sentencesRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        (sentencesRv.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
        sentencesRv.addItemDecoration(SpacesItemDecoration(UiConstants.dp21))
        sentencesRv.overScrollMode = View.OVER_SCROLL_NEVER

        sentencesRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                // Takes the layout position of the first attached child; every change selects that
                // sentence through onSentenceClick.
                val firstVisibleIndex = sentencesRv.getChildLayoutPosition(sentencesRv.getChildAt(0));
                if (firstVisibleIndex != lastFirstVisibleIndex) {
                    lastFirstVisibleIndex = firstVisibleIndex;
                    presenter.onSentenceClick(firstVisibleIndex);
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Drag start notifies the presenter through isApplyAll; drag and idle states both
                // return early.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    presenter.isApplyAll()
                    return
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    /**
                     * 释放滚动
                     */
                    return
                }
                if (mShouldScroll && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    mShouldScroll = false;
                    smoothMoveToPosition(sentencesRv, mToPosition)
                }
            }

        })

        sentencesRv.addOnItemTouchListener(touchListener);

        touchListener.setCallback(object : DragSelectTouchListener.DragSelectCallback {
            override fun onSelectionChanged(index: Int, isSelected: Boolean) {
                Log.e("SpeechEditor","onSelectChange  index = $index , isSelected = $isSelected ");
                // Called for each index the drag passes over, and each one flips that sentence's
                // selection.
                presenter.toggleSentence(index);
            }

            override fun onSelectionStart(selectedPosition: Int) {
                Log.e("SpeechEditor","onDragStart : start = $selectedPosition ");
                presenter.updateDeleteMode(selectedPosition);
            }

            override fun onSelectionEnd() {
                Log.e("SpeechEditor","onDragEnd ");
                presenter.dispatchPause();
            }
        })

        touchListener.startSelection(0)



        // Copies the presenter's current sentences for the first fill of the list.
        val latestSentenceList = presenter.selectedTitle.getSentences();
        // RecyclerView rejects adapter updates while computing layout, so the initial fill is
        // skipped in that state.
        if (!sentencesRv.isComputingLayout) {
            adapter.updateSentences(latestSentenceList.toList())
        }

        sentencesRv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Removes itself so the spacer is sized only after the first layout.
                sentencesRv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The spacer is the list height minus dp24 and dp36, which lets the last sentence
                // scroll up near the top. E.g. a 1000-pixel list with dp24 of 72 and dp36 of 108
                // gives 820.
                adapter.setBottomHeight(sentencesRv.height - UiConstants.dp24 - UiConstants.dp36);
            }

        })

    }


    /**
     * Handles three cases. A target above the first visible row uses a plain smooth scroll. A
     * visible target scrolls by its child's top so it aligns with the list top; e.g. first visible
     * 5 and target 7 use child index 2. A target below the last visible row scrolls toward it and
     * records it as pending.
     */
    private fun smoothMoveToPosition(recyclerView: RecyclerView, toPosition: Int) {
        val firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
        val lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1))
        if (toPosition < firstItem) {
            recyclerView.smoothScrollToPosition(toPosition);
        } else if (toPosition <= lastItem) {
            val movePosition = toPosition - firstItem
            if (movePosition in 0 until recyclerView.getChildCount()) {
                val top = recyclerView.getChildAt(movePosition).top
                recyclerView.smoothScrollBy(0, top)
            }
        } else {
            recyclerView.smoothScrollToPosition(toPosition)
            mToPosition = toPosition
            mShouldScroll = true
        }
    }


    fun refreshSentencesView() {
        // Diffs the presenter's current sentences against the shown ones, so only changed rows
        // rebind.
        adapter.updateSentences(presenter.selectedTitle.getSentences())
    }

    fun scrollIfNeed(position: Int) {
        smoothMoveToPosition(sentencesRv, position);
    }

    fun scrollToPosition(position: Int) {
        // Unlike scrollIfNeed, this only brings the row into view and does not align it to the
        // top.
        sentencesRv.smoothScrollToPosition(position);
    }

    fun updateItem(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun onEditClick(v: TextView, sentences: Sentences) {
        // The sentence is focused before the edit starts.
        presenter.onSentenceFocus(sentences)
        presenter.onSentenceEdit(sentences)
    }

    override fun onPlayClick(sentences: Sentences) {
        presenter.onSentenceChoose(sentences)
    }

    fun isEditMode(): Boolean {
        TODO("Not yet implemented")
    }

    fun onEditWordChanged(sentences: Sentences, word: String) {

    }
}
