/*
 * Registers a preloaded chat component, exported under NAME, that pairs a floating recording
 * overlay view with a presenter. The view is built on first request, and the configured audio
 * media provider decides which widget it is. The presenter is built around that same cached view,
 * so asking for the presenter also creates the view. Bubble events go to the base component first
 * and reach the presenter only when the base does not consume them.
 */
package com.taobao.message.chat.component.audiofloat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.chat.api.component.audiofloat.AudioFloatContract;
import com.taobao.message.chat.component.audiofloat.presenter.AudioFloatPresenter;
import com.taobao.message.chat.component.audiofloat.view.AudioFloatWidget;
import com.taobao.message.chat.component.audiofloat.view.AudioWithTextFloatWidget;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.provider.AudioMediaProvider;
import com.taobao.message.uikit.widget.AudioFloatView;

@ExportComponent(
        name = AudioFloatOpenComponent.NAME,
        preload = true)
public class AudioFloatOpenComponent
        extends
        BaseComponent<Object, BaseState, AudioFloatView,AudioFloatPresenter, Object>
        implements AudioFloatContract.IAudioFloat {
    private static final String TAG = "AudioFloatOpenComponent";
    public static final String NAME = "component.message.chat.audioFloat";
    private AudioFloatView mAudioFloat;
    private AudioFloatPresenter mAudioFloatPresenter;

    @Override
    @Nullable
    protected AudioFloatView getViewImpl() {
        // The widget is created once and then cached. A null provider falls back to the plain
        // widget, the same as a provider whose isSupportNls() returns false.
        if(mAudioFloat == null){
            AudioMediaProvider audioProvider = ConfigManager.getInstance().getAudioMediaProvider();
            if (audioProvider != null) {
                boolean isSupportNls = audioProvider.isSupportNls();
                if(isSupportNls){
                    mAudioFloat = new AudioWithTextFloatWidget();
                }else{
                    mAudioFloat = new AudioFloatWidget();
                }
            }else{
                mAudioFloat = new AudioFloatWidget();
            }
        }
        return mAudioFloat;
    }

    @Override
    @Nullable
    protected Object getModelImpl() {
        // No model backs this component, so null is the normal result here.
        return null;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        boolean ret = super.handleEvent(event);
        // This short-circuits, so the presenter sees the event only when super.handleEvent
        // returned false. getPresenterImpl always builds a presenter, so the null check never
        // skips it.
        return ret || (getPresenterImpl() != null && getPresenterImpl().handleEvent(event));

    }

    @Override
    @Nullable
    protected AudioFloatPresenter getPresenterImpl() {
        // The first call builds the view through getViewImpl, so the component and the presenter
        // share one widget instance.
        if(mAudioFloatPresenter == null){
            mAudioFloatPresenter = new AudioFloatPresenter(getViewImpl());
        }
        return mAudioFloatPresenter;
    }


    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public  int getVersion() {
        // The version is fixed at 0.
        return 0;
    }
}
