/*
 * Builds the record page's object graph from the values the builder collects and injects it into
 * the page. The constructor turns builder values into instance providers and chains factories over
 * them, wrapping most in DoubleCheck so each is made once per component. inject then pulls the
 * shared clip manager, model, filter and music managers into the page and builds the two
 * view-bound helpers over them. The topic action factory reuses the same data service and memoized
 * catalog, so later actions share one catalog with their template parsers.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.beautyfilter.BeautyDataManager;
import com.taobao.taopai.business.beautyfilter.BeautyDataManagerFactory;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager_Factory;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.media.MusicPlayerManagerFactory;
import com.taobao.taopai.business.module.topic.RecordTemplateParser;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.RecorderModelFactory;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataServiceFactory;
import com.taobao.taopai.business.session.ContentTypes;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPClipManager_Factory;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.material2.MaterialSource;
import com.taobao.taopai.material2.ResourceCache;
import com.taobao.taopai.stage.StageEnvironment;
import com.taobao.taopai.stage.StageOutput2;
import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.api.recorder.PreviewSession;

import java.util.function.Function;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

/**
 * The record page's component, wired as DaggerSocialRecordComponent wires the record fragment's:
 * the page is the context and gives the params; the model gets the page's recorder, camera stage,
 * clips, filters and music.
 */
public final class DaggerRecorderComponent implements RecorderComponent {
    private final TPRecordVideoActivity activity;
    private final Provider<Context> contextProvider;
    private final Provider<TaopaiParams> paramsProvider;
    private final Provider<TPClipManager> clipProvider;
    private final Provider<DataService> dataServiceProvider;
    private final Provider<ResourceCache> cacheProvider;
    private final Provider<FilterManager> filterProvider;
    private final Provider<RecorderModel> modelProvider;
    private final Provider<DownloadableContentCatalog> catalogProvider;
    private final Provider<MusicPlayerManager> musicProvider;

    private DaggerRecorderComponent(Builder builder) {
        this.activity = builder.activity;
        // Both lambdas read the page at each get(): params come from activity.mTaopaiParams as it
        // is when asked, not when the component was built, so the page must have set it before
        // inject.
        this.contextProvider = () -> activity;
        this.paramsProvider = () -> activity.mTaopaiParams;
        Provider<Project> projectProvider = InstanceFactory.create(builder.project);
        // DoubleCheck memoizes: the first get() builds the clip manager and later ones return it,
        // so the page, the model and the recorder binding share one clip manager.
        this.clipProvider = DoubleCheck.provider(TPClipManager_Factory.create(projectProvider));
        this.dataServiceProvider = DataServiceFactory.getInstance();
        // Not memoized here; the filter, material and catalog providers each call its get().
        this.cacheProvider = WorkCacheProviderFactory.create(contextProvider);
        // Providers are built in dependency order because each factory captures the provider
        // objects passed to it, which must already be assigned.
        this.filterProvider = DoubleCheck.provider(BeautyFilterProvider.create(
                contextProvider, dataServiceProvider, cacheProvider, paramsProvider));
        Provider<MaterialSource> optionsProvider = DoubleCheck.provider(ExporterFactory.create(
                contextProvider, dataServiceProvider, cacheProvider, paramsProvider));
        // The music manager reads the same project provider as the clip manager.
        this.musicProvider = DoubleCheck.provider(MusicPlayerManagerFactory.create(projectProvider));
        Provider<BeautyDataManager> beautyProvider =
                DoubleCheck.provider(BeautyDataManagerFactory.create(contextProvider));
        Provider<StageOutput2> stageProvider = InstanceFactory.create(builder.compositor);
        // Session and stage environment are unmemoized views over the same stage instance.
        Provider<ContentTypes> sessionProvider = SessionFactory.create(stageProvider);
        Provider<StageEnvironment> stageEnvProvider = StageEnvironmentFactory.create(stageProvider);
        // Twelve providers, in the order RecorderModelFactory.create declares them; the memoized
        // model is the one inject hands the page.
        this.modelProvider = DoubleCheck.provider(RecorderModelFactory.create(
                paramsProvider,
                InstanceFactory.create(builder.audioCaptureDevice),
                clipProvider,
                projectProvider,
                InstanceFactory.create(builder.viewfinderMarginTop),
                optionsProvider,
                InstanceFactory.create(builder.mediaRecorder),
                musicProvider,
                beautyProvider,
                filterProvider,
                sessionProvider,
                stageEnvProvider));
        // Memoized so the topic action and its template parsers share one catalog.
        this.catalogProvider = DoubleCheck.provider(
                () -> new DownloadableContentCatalog(cacheProvider.get()));
    }

    public static RecorderComponent.Builder builder() {
        return new Builder();
    }

    /** The page's views must be set: the panels look theirs up. */
    @Override
    public void inject(TPRecordVideoActivity instance) {
        // Read once and reused for both view helpers below.
        TaopaiParams params = paramsProvider.get();
        instance.mClipManager = clipProvider.get();
        instance.modelRecorder = modelProvider.get();
        instance.filterManger = filterProvider.get();
        instance.pasterMusicManager = musicProvider.get();
        // Not memoized: each inject makes a new face template manager.
        instance.faceTemplateManager = FaceTemplateManager_Factory.create(contextProvider).get();
        View root = instance.findViewById(android.R.id.content);
        // Built after modelRecorder and filterManger are assigned because it takes them from the
        // page's fields; the filter pane is looked up under the content root.
        instance.beautyFilterManager = new BeautyFilterManager(
                root.findViewById(R.id.pane_filter), params, instance.modelRecorder, instance.filterManger);
        // Likewise needs the clip manager and model already set on the page.
        instance.bindingRecorder = new RecorderBinding(root, instance.mClipManager, instance.modelRecorder, params);
    }

    @Override
    public Function<TopicMediaAction.TopicCallback, TopicMediaAction> getTopicMediaActionFactory() {
        // Each apply makes a new action; the parser supplier makes a new parser on each call, but
        // all of them get the component's single catalog.
        return callback -> new TopicMediaAction(
                callback,
                () -> new RecordTemplateParser(activity, catalogProvider.get()),
                dataServiceProvider.get(),
                catalogProvider.get());
    }

    private static final class Builder implements RecorderComponent.Builder {
        private TPRecordVideoActivity activity;
        private MediaTrackEndpoint audioCaptureDevice;
        private CameraController cameraClient;
        private Project project;
        private int[] viewfinderMarginTop;
        private StageOutput2 compositor;
        private PreviewSession mediaRecorder;

        @Override
        public Builder setActivity(TPRecordVideoActivity activity) {
            // Each setter rejects null at once with a NullPointerException, so a bad value fails
            // where it is passed, not inside a factory.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public Builder setAudioCaptureDevice(MediaTrackEndpoint audioCaptureDevice) {
            this.audioCaptureDevice = Preconditions.checkNotNull(audioCaptureDevice);
            return this;
        }

        @Override
        public Builder setCameraClient(CameraController cameraClient) {
            this.cameraClient = Preconditions.checkNotNull(cameraClient);
            return this;
        }

        @Override
        public Builder setProject(Project project) {
            this.project = Preconditions.checkNotNull(project);
            return this;
        }

        @Override
        public Builder setViewfinderMarginTop(int[] margins) {
            this.viewfinderMarginTop = Preconditions.checkNotNull(margins);
            return this;
        }

        @Override
        public Builder setCompositor(StageOutput2 compositor) {
            this.compositor = Preconditions.checkNotNull(compositor);
            return this;
        }

        @Override
        public Builder setMediaRecorder(PreviewSession mediaRecorder) {
            this.mediaRecorder = Preconditions.checkNotNull(mediaRecorder);
            return this;
        }

        @Override
        public RecorderComponent get() {
            // Catches setters that were never called; since they reject null, a null here means
            // unset.
            if (activity == null || audioCaptureDevice == null || cameraClient == null || project == null
                    || viewfinderMarginTop == null || compositor == null || mediaRecorder == null) {
                throw new IllegalStateException("the record page, its recorder, camera, project, margins and stage must be set");
            }
            return new DaggerRecorderComponent(this);
        }
    }
}
