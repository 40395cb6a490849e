/*
 * Wires the objects behind SocialRecordVideoFragment and injects them when inject is called. The
 * Builder gathers the fragment, record component, camera controller, track endpoint, project, int
 * array, stage output and preview session; every setter refuses null and build() refuses any value
 * left unset. initialize links the providers so that each is created after the ones it depends on,
 * finishing with the RecorderModel. inject then sets a clip manager, music player manager and
 * recorder model on the fragment through SocialRecordVideoFragmentInjector, each taken from a
 * memoized provider, so repeated injections on one component reuse them.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.BeautyDataManager;
import com.taobao.taopai.business.beautyfilter.BeautyDataManagerFactory;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.media.MusicPlayerManagerFactory;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.RecorderModelFactory;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragmentInjector;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.ContentTypes;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.record.RecordComponent;
import com.taobao.taopai.material2.MaterialSource;
import com.taobao.taopai.material2.ResourceCache;
import com.taobao.taopai.stage.StageEnvironment;
import com.taobao.taopai.stage.StageOutput2;
import com.taobao.tixel.api.camera.CameraController;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.api.recorder.PreviewSession;

import java.io.File;

import dagger.internal.Preconditions;

public final class DaggerSocialRecordComponent implements SocialRecordComponent {
    private final Project project;

    private final CameraController apiClient;

    /**
     * Holds the builder's fragment, the source of both the TaopaiParams and the Context below.
     */
    private javax.inject.Provider<SocialRecordVideoFragment> fragmentProvider;

    private javax.inject.Provider<Context> contextProvider;

    private javax.inject.Provider<Project> projectProvider;

    private javax.inject.Provider<TPClipManager> clipProvider;

    private javax.inject.Provider<TaopaiParams> paramsProvider;

    private javax.inject.Provider<StageOutput2> stageProvider;

    private javax.inject.Provider<StageEnvironment> stageEnvProvider;

    private javax.inject.Provider<ContentTypes> sessionProvider;

    private javax.inject.Provider<File> fileProvider;

    private javax.inject.Provider<ResourceCache> managerProvider;

    private javax.inject.Provider<DataService> dataServiceProvider;

    private javax.inject.Provider<FilterManager> beautyFilterProvider;

    private javax.inject.Provider<MediaTrackEndpoint> apiServiceProvider;

    /**
     * InstanceFactory returns the exact array passed to withIntArray, with no copy.
     */
    private javax.inject.Provider<int[]> intArrayProvider;

    private javax.inject.Provider<MaterialSource> engineProvider;

    private javax.inject.Provider<PreviewSession> mediaSourceProvider;

    private javax.inject.Provider<MusicPlayerManager> mediaProvider;

    private javax.inject.Provider<BeautyDataManager> filterSettingsProvider;

    private javax.inject.Provider<RecorderModel> recordPresenterProvider;

    /**
     * Private; build() passes in a new FragmentContextModule together with the eight values it has
     * verified as non-null.
     */
    private DaggerSocialRecordComponent(
            FragmentContextModule fragmentContextModuleParam,
            SocialRecordVideoFragment fragmentParam,
            RecordComponent containerParam,
            CameraController apiClientParam,
            MediaTrackEndpoint apiServiceParam,
            Project projectParam,
            int[] intArrayParam,
            StageOutput2 stageParam,
            PreviewSession mediaSourceParam) {

        this.apiClient = apiClientParam;
        this.project = projectParam;

        initialize(
                fragmentContextModuleParam,
                fragmentParam,
                containerParam,
                apiClientParam,
                apiServiceParam,
                projectParam,
                intArrayParam,
                stageParam,
                mediaSourceParam);

    }

    /**
     * Returns a fresh Builder, so each component starts with no values set.
     */
    public static SocialRecordComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Order is a rule here: a provider handed to a create call must already be assigned, because
     * the call keeps the object it receives, and a field still null at that point would stay null
     * inside the dependent. The casts without type arguments let the fragment provider pass as a
     * Fragment provider, which is why unchecked warnings are suppressed.
     */
    @SuppressWarnings("unchecked")
    private void initialize(
            final FragmentContextModule fragmentContextModuleParam,
            final SocialRecordVideoFragment fragmentParam,
            final RecordComponent containerParam,
            final CameraController apiClientParam,
            final MediaTrackEndpoint apiServiceParam,
            final Project projectParam,
            final int[] intArrayParam,
            final StageOutput2 stageParam,
            final PreviewSession mediaSourceParam) {

        this.fragmentProvider = dagger.internal.InstanceFactory.create(fragmentParam);

        // Memoized, so every consumer on this component sees the TaopaiParams that
        // TaopaiParamsFactory produced on first use.
        this.paramsProvider =
                dagger.internal.DoubleCheck.provider(TaopaiParamsFactory.create(fragmentProvider));

        // Each get() calls getContext on the fragment again; while the fragment has no context,
        // get() ends in a NullPointerException from FragmentContextProvider.
        this.contextProvider =
                FragmentContextProvider.create(
                        fragmentContextModuleParam, (javax.inject.Provider) fragmentProvider);

        this.projectProvider = dagger.internal.InstanceFactory.create(projectParam);

        // Combines the context and the project; DoubleCheck keeps the first File it gets.
        this.fileProvider =
                dagger.internal.DoubleCheck.provider(FileFactory.create(contextProvider, projectProvider));

        // DoubleCheck gives one TPClipManager per component, shared by injectFragment and the
        // recorder model's provider input.
        this.clipProvider =
                dagger.internal.DoubleCheck.provider(
                        com.taobao.taopai.clip.TPClipManager_Factory.create(
                                projectProvider));

        // Left unmemoized, so the resource cache is requested from WorkCacheProviderFactory on
        // every get().
        this.managerProvider =
                WorkCacheProviderFactory.create(contextProvider);

        // SingleCheck stores the first DataService from the shared factory and returns it
        // afterwards.
        this.dataServiceProvider =
                dagger.internal.SingleCheck.provider(com.taobao.taopai.business.request.DataServiceFactory.getInstance());

        // The filter uses the same context, data service, cache and params providers as the
        // MaterialSource below, and each is memoized on its own.
        this.beautyFilterProvider =
                dagger.internal.DoubleCheck.provider(
                        BeautyFilterProvider.create(
                                contextProvider, dataServiceProvider, managerProvider, paramsProvider));

        // Wraps the track endpoint passed to withApiService; RecorderModelFactory receives it
        // through this provider.
        this.apiServiceProvider = dagger.internal.InstanceFactory.create(apiServiceParam);

        this.intArrayProvider = dagger.internal.InstanceFactory.create(intArrayParam);

        // ExporterFactory receives the same four providers as BeautyFilterProvider but yields a
        // MaterialSource, memoized separately.
        this.engineProvider =
                dagger.internal.DoubleCheck.provider(
                        ExporterFactory.create(
                                contextProvider, dataServiceProvider, managerProvider, paramsProvider));

        // Wraps the preview session from withMediaSource for the recorder model.
        this.mediaSourceProvider = dagger.internal.InstanceFactory.create(mediaSourceParam);

        // Built from the project alone and memoized, so the fragment and the recorder model are
        // given one provider for it.
        this.mediaProvider =
                dagger.internal.DoubleCheck.provider(
                        MusicPlayerManagerFactory.create(
                                projectProvider));

        // One BeautyDataManager per component, created from the context on first request.
        this.filterSettingsProvider =
                dagger.internal.DoubleCheck.provider(
                        BeautyDataManagerFactory.create(contextProvider));

        // The stage passed to withStage, returned as is by InstanceFactory.
        this.stageProvider = dagger.internal.InstanceFactory.create(stageParam);

        // Stage-derived values are not memoized; each get() derives ContentTypes or
        // StageEnvironment from the stage again.
        this.sessionProvider =
                SessionFactory.create(
                        stageProvider);

        this.stageEnvProvider =
                StageEnvironmentFactory.create(
                        stageProvider);

        // Last in order since it takes twelve providers; the first inject call creates the
        // RecorderModel, and DoubleCheck hands back that object afterwards.
        this.recordPresenterProvider =
                dagger.internal.DoubleCheck.provider(
                        RecorderModelFactory.create(
                                paramsProvider,
                                apiServiceProvider,
                                clipProvider,
                                projectProvider,
                                intArrayProvider,
                                engineProvider,
                                mediaSourceProvider,
                                mediaProvider,
                                filterSettingsProvider ,
                                beautyFilterProvider,
                                sessionProvider,
                                stageEnvProvider
                             ));
    }

    /**
     * Works on whichever fragment is passed; TaopaiParams and Context still come from the fragment
     * given to the builder.
     */
    @Override
    public void inject(SocialRecordVideoFragment fragmentParam) {
        injectFragment(fragmentParam);
    }

    /**
     * Sets the three members through the injector class in this order and returns the fragment it
     * received.
     */
    private SocialRecordVideoFragment injectFragment(SocialRecordVideoFragment fragment) {
        SocialRecordVideoFragmentInjector.setClipManager(fragment, clipProvider.get());
        SocialRecordVideoFragmentInjector.setMusicManager(fragment, mediaProvider.get());
        SocialRecordVideoFragmentInjector.setModelRecorder(fragment, recordPresenterProvider.get());

        return fragment;
    }

    /**
     * Unlike the live builder, each with method maps to the setter of the same noun, for example
     * withMediaSource to setMediaSource(PreviewSession).
     */
    private static final class Builder implements SocialRecordComponent.Builder {
        private SocialRecordVideoFragment fragment;

        private RecordComponent container;

        private CameraController apiClient;

        private MediaTrackEndpoint apiService;

        private Project project;

        private int[] intArray;

        private StageOutput2 stage;

        private PreviewSession mediaSource;

        /**
         * The interface methods return the concrete setters' result, which is this same Builder.
         */
        @Override
        public SocialRecordComponent.Builder withProject(Project project) {
            return setProject(project);
        }

        @Override
        public SocialRecordComponent.Builder withFragment(SocialRecordVideoFragment fragment) {
            return setFragment(fragment);
        }

        @Override
        public SocialRecordComponent.Builder withContainer(RecordComponent container) {
            return setContainer(container);
        }

        @Override
        public SocialRecordComponent.Builder withStage(StageOutput2 stage) {
            return setStage(stage);
        }

        @Override
        public SocialRecordComponent.Builder withApiClient(CameraController apiClient) {
            return setApiClient(apiClient);
        }

        @Override
        public SocialRecordComponent.Builder withApiService(MediaTrackEndpoint apiService) {
            return setApiService(apiService);
        }

        @Override
        public SocialRecordComponent.Builder withMediaSource(PreviewSession mediaSource) {
            return setMediaSource(mediaSource);
        }

        @Override
        public SocialRecordComponent.Builder withIntArray(int[] intArray) {
            return setIntArray(intArray);
        }

        /**
         * Setters throw a NullPointerException at once on null and overwrite earlier values, so
         * the last call wins.
         */
        public Builder setFragment(SocialRecordVideoFragment fragmentParam) {
            this.fragment = Preconditions.checkNotNull(fragmentParam);
            return this;
        }

        public Builder setContainer(RecordComponent containerParam) {
            this.container = Preconditions.checkNotNull(containerParam);
            return this;
        }

        public Builder setApiClient(CameraController apiClientParam) {
            this.apiClient = Preconditions.checkNotNull(apiClientParam);
            return this;
        }

        public Builder setApiService(MediaTrackEndpoint apiServiceParam) {
            this.apiService = Preconditions.checkNotNull(apiServiceParam);
            return this;
        }

        public Builder setProject(Project projectParam) {
            this.project = Preconditions.checkNotNull(projectParam);
            return this;
        }

        public Builder setIntArray(int[] intArrayParam) {
            this.intArray = Preconditions.checkNotNull(intArrayParam);
            return this;
        }

        public Builder setStage(StageOutput2 stageParam) {
            this.stage = Preconditions.checkNotNull(stageParam);
            return this;
        }

        public Builder setMediaSource(PreviewSession mediaSourceParam) {
            this.mediaSource = Preconditions.checkNotNull(mediaSourceParam);
            return this;
        }

        /**
         * The eight checks run in declaration order and stop at the first unset value, throwing an
         * IllegalStateException with that type's canonical name; a missing int array reports
         * int[].
         */
        @Override
        public SocialRecordComponent build() {
            if (fragment == null) {
                throw new IllegalStateException(SocialRecordVideoFragment.class.getCanonicalName() + " must be set");
            }
            if (container == null) {
                throw new IllegalStateException(RecordComponent.class.getCanonicalName() + " must be set");
            }
            if (apiClient == null) {
                throw new IllegalStateException(CameraController.class.getCanonicalName() + " must be set");
            }
            if (apiService == null) {
                throw new IllegalStateException(MediaTrackEndpoint.class.getCanonicalName() + " must be set");
            }
            if (project == null) {
                throw new IllegalStateException(Project.class.getCanonicalName() + " must be set");
            }
            if (intArray == null) {
                throw new IllegalStateException(int[].class.getCanonicalName() + " must be set");
            }
            if (stage == null) {
                throw new IllegalStateException(StageOutput2.class.getCanonicalName() + " must be set");
            }
            if (mediaSource == null) {
                throw new IllegalStateException(PreviewSession.class.getCanonicalName() + " must be set");
            }
            // Every build() makes a separate component with its own DoubleCheck providers, so
            // memoized objects are kept per component.
            return new DaggerSocialRecordComponent(
                    new FragmentContextModule(),
                    fragment,
                    container,
                    apiClient,
                    apiService,
                    project,
                    intArray,
                    stage,
                    mediaSource);
        }
    }
}
