/*
 * Builds RecorderModel instances for dagger from twelve providers. get and createModel ask each
 * provider once per call, so every call yields a new model wired with whatever the providers
 * return at that moment. Ten dependencies go into the constructor; the session and stage are bound
 * afterwards through RecorderModelBinder, so the constructor runs without a session and beauty
 * data loads only when the session is bound.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.beautyfilter.BeautyDataManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.ContentTypes;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.material2.MaterialSource;
import com.taobao.taopai.stage.StageEnvironment;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.api.recorder.PreviewSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecorderModelFactory implements Factory {
    private final Provider<TaopaiParams> paramsProvider;
    private final Provider<MediaTrackEndpoint> recorderProvider;
    private final Provider<TPClipManager> clipProvider;
    private final Provider<Project> projectProvider;
    private final Provider<int[]> cropProvider;
    private final Provider<MaterialSource> optionsProvider;
    private final Provider<PreviewSession> recorderApiProvider;
    private final Provider<MusicPlayerManager> mediaProvider;
    private final Provider<BeautyDataManager> beautyProvider;
    private final Provider<ContentTypes> sessionProvider;
    private final Provider<StageEnvironment> stageProvider;
    private final Provider<FilterManager> beautyFilterProvider;

    /**
     * Callers must pass providers in this order: the filter manager provider comes before the
     * session and stage providers, which differs from the order the fields are declared in.
     */
    public RecorderModelFactory(
            Provider<TaopaiParams> paramsProvider,
            Provider<MediaTrackEndpoint> recorderProvider,
            Provider<TPClipManager> clipProvider,
            Provider<Project> projectProvider,
            Provider<int[]> cropProvider,
            Provider<MaterialSource> optionsProvider,
            Provider<PreviewSession> recorderApiProvider,
            Provider<MusicPlayerManager> mediaProvider,
            Provider<BeautyDataManager> beautyProvider,
            Provider<FilterManager> beautyFilterProvider,
            Provider<ContentTypes> sessionProvider,
            Provider<StageEnvironment> stageProvider) {
        this.paramsProvider = paramsProvider;
        this.recorderProvider = recorderProvider;
        this.clipProvider = clipProvider;
        this.projectProvider = projectProvider;
        this.cropProvider = cropProvider;
        this.optionsProvider = optionsProvider;
        this.recorderApiProvider = recorderApiProvider;
        this.mediaProvider = mediaProvider;
        this.beautyProvider = beautyProvider;
        this.beautyFilterProvider = beautyFilterProvider;
        this.sessionProvider = sessionProvider;
        this.stageProvider = stageProvider;
    }

    /**
     * Implements the raw Factory type, so the model is returned as Object; createModel gives the
     * typed result.
     */
    @Override
    public Object get() {
        return createModel();
    }

    public RecorderModel createModel() {
        // Arguments follow RecorderModel's parameter order, in which the beauty data manager
        // precedes the filter manager and the crop margins come from their own provider.
        RecorderModel model = new RecorderModel(
                paramsProvider.get(),
                recorderProvider.get(),
                clipProvider.get(),
                projectProvider.get(),
                cropProvider.get(),
                optionsProvider.get(),
                recorderApiProvider.get(),
                mediaProvider.get(),
                beautyProvider.get(),
                beautyFilterProvider.get()
        );

        // Session binding comes first; it writes beauty and face shape settings to the project and
        // notifies that session before the stage is attached.
        RecorderModelBinder.bindSession(model, sessionProvider.get());
        RecorderModelBinder.bindStage(model, stageProvider.get());
        return model;
    }

    /**
     * Static entry point that only forwards to the constructor with the same argument order.
     */
    public static RecorderModelFactory create(
            Provider<TaopaiParams> paramsProvider,
            Provider<MediaTrackEndpoint> recorderProvider,
            Provider<TPClipManager> clipProvider,
            Provider<Project> projectProvider,
            Provider<int[]> cropProvider,
            Provider<MaterialSource> optionsProvider,
            Provider<PreviewSession> recorderApiProvider,
            Provider<MusicPlayerManager> mediaProvider,
            Provider<BeautyDataManager> beautyProvider,
            Provider<FilterManager> beautyFilterProvider,
            Provider<ContentTypes> sessionProvider,
            Provider<StageEnvironment> stageProvider) {
        return new RecorderModelFactory(
                paramsProvider,
                recorderProvider,
                clipProvider,
                projectProvider,
                cropProvider,
                optionsProvider,
                recorderApiProvider,
                mediaProvider,
                beautyProvider,
                beautyFilterProvider,
                sessionProvider,
                stageProvider
        );
    }
}
