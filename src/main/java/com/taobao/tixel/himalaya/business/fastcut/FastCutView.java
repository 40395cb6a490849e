/*
 * Callback contract for the fast-cut screen. It combines header, export and text-edit callbacks
 * with notifications for loaded data, for selecting, changing and removing a sentence, and for the
 * play state.
 */
package com.taobao.tixel.himalaya.business.fastcut;

import com.taobao.tixel.himalaya.business.fastcut.header.SpeechFastCutHeaderContract;
import com.taobao.tixel.himalaya.business.fastcut.model.Sentences;
import com.taobao.tixel.himalaya.business.fastcut.top.SpeechFastCutTopView;
import com.taobao.tixel.himalaya.business.textedit.TextEditPresenter;

import kotlin.Metadata;

@Metadata
public interface FastCutView extends SpeechFastCutHeaderContract.Presenter.HeaderCallback, SpeechFastCutTopView.ExportListener, TextEditPresenter.TextEditListener {

    void onDataLoaded();

    void onSentenceSelected(int position);

     void onSentenceChanged(Sentences sentences);

     void setPlaying(boolean isPlay);

     void onSentenceRemoved(Sentences sentences);
}
