/*
 * Recording float view that adds speech-to-text styles and recognized-text display to the base
 * recording view.
 */
package com.taobao.message.chat.input.widget.interf;

import kotlin.Metadata;

@Metadata
public interface IAudioRecordFloatView extends IBaseAudioRecordFloatView {
    void showRecordToTextStyle(boolean formPreRecord);

    void showPreRecordToTextStyle();

    void showRecognizedText(String text);

}
