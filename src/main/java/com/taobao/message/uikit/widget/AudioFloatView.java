/*
 * Abstract react view over BaseState that declares the callbacks of a recording overlay: show a
 * tip, start recording, take amplitude updates, report the recorded file path and recognized text.
 */
package com.taobao.message.uikit.widget;

import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;

public abstract class AudioFloatView extends BaseReactView<BaseState>{

    public abstract void showTip(String tip);
    public abstract void startRecord();
    public abstract void updateAmplitude(int amplitude);
    public abstract void onRecordFinish(String localPath);
    public abstract void onRecognized(String text);

}
