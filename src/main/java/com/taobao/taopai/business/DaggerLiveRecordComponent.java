/*
 * Wires the objects behind the live recording fragment and injects three of them into it. A
 * Builder collects the fragment, record component, camera controller, track endpoint, project, int
 * array, stage output and preview session, refuses nulls, and rejects build() until every one is
 * set. The constructor then links providers in dependency order, ending with the RecorderModel
 * that draws on twelve of them. attachFragment pulls the clip manager, music player manager and
 * recorder model from memoized providers and sets them on the fragment through
 * LiveFragmentInjector, so every call on one component hands out the same three objects.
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
import com.taobao.taopai.business.record.fragment.LiveFragmentInjector;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragmentForLive;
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

public final class DaggerLiveRecordComponent implements RecordCallback {
    private final Project project;

    private final CameraController apiClient;

    /**
     * Wraps the builder's fragment; TaopaiParams and the Context are both read from it, and the
     * unchecked cast in initialize lets it serve as a plain Fragment provider.
     */
    private javax.inject.Provider<SocialRecordVideoFragmentForLive> liveFragmentProvider;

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
     * Holds the array passed to setRatios; InstanceFactory returns that same array object on every
     * get.
     */
    private javax.inject.Provider<int[]> intArrayProvider;

    private javax.inject.Provider<MaterialSource> engineProvider;

    private javax.inject.Provider<PreviewSession> mediaSourceProvider;

    private javax.inject.Provider<MusicPlayerManager> mediaProvider;

    private javax.inject.Provider<BeautyDataManager> filterSettingsProvider;

    private javax.inject.Provider<RecorderModel> recordPresenterProvider;

    /**
     * Reached only from Builder.build, which has already checked that every argument except the
     * module is non-null; build creates the module fresh.
     */
    private DaggerLiveRecordComponent(
            FragmentContextModule fragmentContextModuleParam,
            SocialRecordVideoFragmentForLive fragmentParam,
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

    public static RecordCallback.Builder builder() {
        return new Builder();
    }

    /**
     * Assignment order matters: each create or provider call keeps the provider objects it
     * receives at that moment, so a dependency assigned later would be passed as null. For
     * example, paramsProvider and contextProvider must exist before beautyFilterProvider, and
     * recordPresenterProvider comes last because it takes twelve providers.
     */
    @SuppressWarnings("unchecked")
    private void initialize(
            final FragmentContextModule fragmentContextModuleParam,
            final SocialRecordVideoFragmentForLive fragmentParam,
            final RecordComponent containerParam,
            final CameraController apiClientParam,
            final MediaTrackEndpoint apiServiceParam,
            final Project projectParam,
            final int[] intArrayParam,
            final StageOutput2 stageParam,
            final PreviewSession mediaSourceParam) {

        this.liveFragmentProvider = dagger.internal.InstanceFactory.create(fragmentParam);

        // DoubleCheck reads the fragment's TaopaiParams once, on the first request, and keeps that
        // object; if the params field on the fragment is replaced afterwards, this component does
        // not see the change.
        this.paramsProvider =
                dagger.internal.DoubleCheck.provider(LiveParamsProvider.create(liveFragmentProvider));
        // Not memoized: every get() asks the fragment for its context again, and a fragment with
        // no context makes FragmentContextProvider throw a NullPointerException.
        this.contextProvider =
                FragmentContextProvider.create(
                        fragmentContextModuleParam, (javax.inject.Provider) liveFragmentProvider);

        this.projectProvider = dagger.internal.InstanceFactory.create(projectParam);

        this.fileProvider =
                dagger.internal.DoubleCheck.provider(FileFactory.create(contextProvider, projectProvider));

        // One TPClipManager per component, built from the project; the same memoized provider
        // feeds both injectLive and RecorderModelFactory.
        this.clipProvider = dagger.internal.DoubleCheck.provider(com.taobao.taopai.clip.TPClipManager_Factory.create(projectProvider));

        // Not wrapped in DoubleCheck, so each get() goes back to WorkCacheProviderFactory with the
        // current context.
        this.managerProvider =
                WorkCacheProviderFactory.create(contextProvider);

        this.dataServiceProvider = dagger.internal.SingleCheck.provider(com.taobao.taopai.business.request.DataServiceFactory.getInstance());

        // The FilterManager and the MaterialSource below take the same four providers, so they
        // share the context, data service, resource cache and cached params.
        this.beautyFilterProvider =
                dagger.internal.DoubleCheck.provider(
                        BeautyFilterProvider.create(
                                contextProvider, dataServiceProvider, managerProvider, paramsProvider));

        this.apiServiceProvider = dagger.internal.InstanceFactory.create(apiServiceParam);

        this.intArrayProvider = dagger.internal.InstanceFactory.create(intArrayParam);
        // Memoized separately from the filter, so this component holds one MaterialSource from
        // ExporterFactory alongside one FilterManager.
        this.engineProvider =
                dagger.internal.DoubleCheck.provider(
                        ExporterFactory.create(
                                contextProvider, dataServiceProvider, managerProvider, paramsProvider));

        this.mediaSourceProvider = dagger.internal.InstanceFactory.create(mediaSourceParam);

        // Its only provider input is the project, and through DoubleCheck the fragment and
        // RecorderModelFactory are given the same memoized provider.
        this.mediaProvider =
                dagger.internal.DoubleCheck.provider(
                        MusicPlayerManagerFactory.create(
                                projectProvider));

        this.filterSettingsProvider =
                dagger.internal.DoubleCheck.provider(
                        BeautyDataManagerFactory.create(contextProvider));

        this.stageProvider = dagger.internal.InstanceFactory.create(stageParam);

        // ContentTypes and StageEnvironment are both derived from the stage again on each get(),
        // since neither is memoized.
        this.sessionProvider =
                SessionFactory.create(
                        stageProvider);

        this.stageEnvProvider =
                StageEnvironmentFactory.create(
                        stageProvider);

        // Created last because it consumes twelve providers assigned above; DoubleCheck means the
        // first attachFragment builds the RecorderModel and later calls reuse it.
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
                                stageEnvProvider)
                        );
    }

    /**
     * Can be called for any live fragment, not only the one given to the builder; params and
     * context still come from the builder's fragment.
     */
    @Override
    public void attachFragment(SocialRecordVideoFragmentForLive fragmentParam) {
        injectLive(fragmentParam);
    }

    /**
     * Sets the clip manager and music manager before the recorder model; all three come from
     * memoized providers, and the method returns the same fragment it was given.
     */
    private SocialRecordVideoFragmentForLive injectLive(SocialRecordVideoFragmentForLive fragment) {
        LiveFragmentInjector.setClipManager(fragment, clipProvider.get());
        LiveFragmentInjector.setMusicManager(fragment, mediaProvider.get());
        LiveFragmentInjector.setModelRecorder(fragment, recordPresenterProvider.get());

        return fragment;
    }

    /**
     * Setters may be called in any order, and called again to replace a value; each one throws a
     * NullPointerException on null at once, while a value never set is caught only by build().
     */
    private static final class Builder implements RecordCallback.Builder {
        private SocialRecordVideoFragmentForLive live;

        private RecordComponent container;

        private CameraController apiClient;

        private MediaTrackEndpoint apiService;

        private Project project;

        private int[] intArray;

        private StageOutput2 stage;

        private PreviewSession mediaSource;

        /**
         * Each interface method forwards to a differently named setter that returns this concrete
         * Builder, so the interface names do not always match the field they fill.
         */
        @Override
        public RecordCallback.Builder setProject(Project project) {
            return setProject2(project);
        }

        @Override
        public RecordCallback.Builder setLiveFragment(SocialRecordVideoFragmentForLive live) {
            return setLive(live);
        }

        @Override
        public RecordCallback.Builder setRecordConfig(RecordComponent container) {
            return setContainer2(container);
        }

        @Override
        public RecordCallback.Builder setStage(StageOutput2 stage) {
            return setStage2(stage);
        }

        /**
         * setMediaSource takes the camera controller and setRatios the int array; the preview
         * session comes through setPreviewSession.
         */
        @Override
        public RecordCallback.Builder setMediaSource(CameraController apiClient) {
            return setApiClient(apiClient);
        }

        @Override
        public RecordCallback.Builder setTrackEndpoint(MediaTrackEndpoint apiService) {
            return setApiService(apiService);
        }

        /**
         * Forwards to the PreviewSession overload of setMediaSource; overload resolution by
         * parameter type keeps it apart from the CameraController version above.
         */
        @Override
        public RecordCallback.Builder setPreviewSession(PreviewSession mediaSource) {
            return setMediaSource(mediaSource);
        }

        @Override
        public RecordCallback.Builder setRatios(int[] intArray) {
            return setIntArray(intArray);
        }

        public Builder setLive(SocialRecordVideoFragmentForLive liveParam) {
            this.live = Preconditions.checkNotNull(liveParam);
            return this;
        }

        public Builder setContainer2(RecordComponent containerParam) {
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

        public Builder setProject2(Project projectParam) {
            this.project = Preconditions.checkNotNull(projectParam);
            return this;
        }

        public Builder setIntArray(int[] intArrayParam) {
            this.intArray = Preconditions.checkNotNull(intArrayParam);
            return this;
        }

        public Builder setStage2(StageOutput2 stageParam) {
            this.stage = Preconditions.checkNotNull(stageParam);
            return this;
        }

        public Builder setMediaSource(PreviewSession mediaSourceParam) {
            this.mediaSource = Preconditions.checkNotNull(mediaSourceParam);
            return this;
        }

        /**
         * Checks run in a fixed order and the first missing value throws; with only the stage and
         * preview session unset, the message names StageOutput2, and a missing array is reported
         * as int[].
         */
        @Override
        public RecordCallback build() {
            if (live == null) {
                throw new IllegalStateException(SocialRecordVideoFragmentForLive.class.getCanonicalName() + " must be set");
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
            // A new FragmentContextModule is made for every component built.
            return new DaggerLiveRecordComponent(
                    new FragmentContextModule(),
                    live,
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
