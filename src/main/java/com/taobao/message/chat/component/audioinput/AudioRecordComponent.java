/*
 * Registers the audio-record component and wires its model, view and presenter together. Each part
 * is created lazily on first request and then reused. Asking for the presenter also builds the
 * model and the view, since the presenter takes both. On mount the presenter receives the runtime
 * identifier and parameters, and incoming events go first to the base component and then to the
 * presenter.
 */
package com.taobao.message.chat.component.audioinput;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.chat.api.component.audioinput.AudioRecordContract;
import com.taobao.message.chat.component.audioinput.base.IAudioRecordModel;
import com.taobao.message.chat.component.audioinput.model.AudioRecordModel;
import com.taobao.message.chat.component.audioinput.presenter.AudioRecordPresenter;
import com.taobao.message.chat.component.audioinput.view.AudioRecordView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseState;

@ExportComponent(name = AudioRecordComponent.NAME,register = true,preload = true)
public class AudioRecordComponent extends BaseComponent<Object, BaseState, AudioRecordView,AudioRecordPresenter,IAudioRecordModel> implements AudioRecordContract.IAudioInput {

    public static final String NAME = "component.message.chat.audioRecord";

    private static final String TAG = "AudioRecordComponent";

    private AudioRecordModel audioRecordModel;
    private AudioRecordPresenter audioRecordPresenter;
    private AudioRecordView audioRecordView;

    @Override
    public void componentWillMount(Object data) {
        super.componentWillMount(data);
        // Reads the presenter field directly, so getPresenterImpl() must already have run, or this
        // throws a NullPointerException.
        audioRecordPresenter.setParams(getRuntimeContext().getIdentifier(),getRuntimeContext().getParam());
    }

    @Override
    @Nullable
    protected AudioRecordView getViewImpl() {
        if (audioRecordView == null) {
            audioRecordView = new AudioRecordView();
        }
        return audioRecordView;
    }

    @Override
    @Nullable
    protected AudioRecordPresenter getPresenterImpl() {
        if (audioRecordPresenter == null) {
            // Builds the model and view through their getters, so all three parts share single
            // instances.
            audioRecordPresenter = new AudioRecordPresenter(getModelImpl(), getViewImpl());
        }
        return audioRecordPresenter;
    }

    @Override
    @Nullable
    protected IAudioRecordModel getModelImpl() {
        if (audioRecordModel == null) {
            audioRecordModel = new AudioRecordModel();
        }
        return audioRecordModel;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The presenter sees the event only when the base component did not consume it, and the
        // result tells the caller whether either one handled it.
        return super.handleEvent(event) || (getPresenterImpl() != null && getPresenterImpl().handleEvent(event));
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
