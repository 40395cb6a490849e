/*
 * Merges the header player callback, the top-view callback and the word-presenter callback into
 * one interface. It adds the editing actions a speech fast-cut screen triggers, some tied to a
 * Sentences item and some to output settings.
 */
package com.taobao.tixel.himalaya.business.fastcut

import com.taobao.tixel.himalaya.business.fastcut.header.ISpeechFastCutHeaderContract
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences
import com.taobao.tixel.himalaya.business.fastcut.top.SpeechFastCutTopView
import com.taobao.tixel.himalaya.business.textedit.WordPresenter

interface OnSpeechFastCutEditCallback:
    ISpeechFastCutHeaderContract.IPresenter.IPlayerCallback,
    SpeechFastCutTopView.ISpeechTextEditorTopViewCallBack,
    WordPresenter.IWordPresenterCallBack{

    fun changeResolution(value: Int)

    fun changeRatio(value: Int)

    fun openKeyBoard(word: Sentences)

    fun playOrPausePlayer(playOrPause :Boolean)

    fun seekTo(word: Sentences)

    fun updateCanvasSize()

}
