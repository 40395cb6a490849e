/*
 * Declares the contract between the fast-cut header view and its presenter: the view receives
 * player-control callbacks, the presenter also listens to bubble and player events, and it reports
 * back to its owner through IPlayerCallback.
 */
package com.taobao.tixel.himalaya.business.fastcut.header

import com.taobao.tixel.himalaya.business.edit.model.BaseClip
import com.taobao.tixel.himalaya.business.textedit.bubble.bubble.BubbleBean
import com.taobao.tixel.himalaya.business.textedit.bubble.bubble.BubbleContainerView

interface ISpeechFastCutHeaderContract {

    interface IView : SpeechMarvelPlayerControlView.IMarvelPlayerControlViewCallBack

    interface IPresenter : BubbleContainerView.IBubbleContainerCallBack, IMarvelPlayerListener {

        /**
         * Implemented by the presenter's owner; onPlayStart and onPlayPause have empty defaults,
         * so implementers must supply only the other four.
         */
        interface IPlayerCallback {
            fun onPlayStart() {}

            fun onPlayPause() {}

            fun onPlayComplete()

            fun onPlayProgressChanged(progress: Long)

            fun onBubbleEdit(bubbleBean: BubbleBean)

            fun getWordClipList(): List<BaseClip>
        }

        fun playOrPausePlayer(play: Boolean)

        fun handleSeekbarSeek(progress: Float)

        fun onFullScreenUpdate(isFull: Boolean)
    }
}
