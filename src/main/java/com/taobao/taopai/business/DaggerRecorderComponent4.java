/*
 * Wires the video recording screen's objects together and injects them into a
 * SocialRecordVideoFragment. The Builder collects eight required instances, rejecting nulls as
 * they are set and missing ones in get(). It then constructs the component, whose initialize step
 * turns each instance and factory into a Provider in dependency order. DoubleCheck providers
 * create their object once per component and then return it, and SingleCheck caches the
 * DataService without locking. The context, content cache, composition and video source providers
 * call their factory on every get. inject then pulls the clip manager, music manager and recorder
 * model and sets them on the fragment.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager_Factory;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.media.MusicPlayerManager_Factory;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.RecorderModel_Factory;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment_MembersInjector;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataService_Factory;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPClipManager_Factory;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.IAudioCapture;
import com.taobao.tixel.api.media.CompositionRecorder;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.io.File;

import javax.inject.Provider;

public final class DaggerRecorderComponent4 implements RecorderComponent4 {
  /**
   * Each provider field is assigned once in initialize and then read by inject or by other
   * providers built from it.
   */
  private Provider<DownloadableContentCache> getDownloadableContentCacheProvider;

  private Provider<File> getProjectDirProvider;

  private Provider<DataService> dataServiceProvider;

  private Provider<FilterManager> newFilterManagerProvider;

  private Provider<Composition0> getCompositionProvider;

  private Provider<VideoOutputExtension> getVideoSourceProvider;

  private Provider<SocialRecordVideoFragment> setActivityProvider;

  private Provider<Context> toContextProvider;

  private Provider<TaopaiParams> getParamsProvider;

  private Provider<TPClipManager> tPClipManagerProvider;

  private Provider<RecorderModel> recorderModelProvider;

  private Provider<int[]> setViewfinderMarginTopProvider;

  private Provider<CompositionRecorder> setMediaRecorderProvider;

  private Provider<Project> setProjectProvider;

  private Provider<MusicPlayerManager> musicPlayerManagerProvider;

  private Provider<DownloadableContentCatalog> getDownloadableContentCatalogProvider;

  private Provider<IAudioCapture> setAudioCaptureManagerProvider;

  private Provider<FaceTemplateManager> faceTemplateManagerProvider;

  private Provider<Compositor> setCompositorProvider;

  private final CameraClient setCameraClient;

  private final Project setProject;

  /**
   * Private; instances come only from Builder.get, which has already checked every argument for
   * null.
   */
  private DaggerRecorderComponent4(FragmentModule fragmentModule, SocialRecordVideoFragment setActivity,
      RecordActionCallback setRecordActionCallback, CameraClient setCameraClient,
      IAudioCapture setAudioCaptureManager, Project setProject, int[] setViewfinderMarginTop,
      Compositor setCompositor, CompositionRecorder setMediaRecorder) {
    this.setCameraClient = setCameraClient;
    this.setProject = setProject;
    initialize(fragmentModule, setActivity, setRecordActionCallback, setCameraClient, setAudioCaptureManager,
        setProject, setViewfinderMarginTop, setCompositor, setMediaRecorder);
  }

  public static RecorderComponent4.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: factories capture the Provider references they are given, so each provider must
   * be created after the providers it is passed, or a still-null field would be captured as null.
   */
  private void initialize(final FragmentModule fragmentModule, final SocialRecordVideoFragment setActivity,
      final RecordActionCallback setRecordActionCallback, final CameraClient setCameraClient,
      final IAudioCapture setAudioCaptureManager, final Project setProject, final int[] setViewfinderMarginTop,
      final Compositor setCompositor, final CompositionRecorder setMediaRecorder) {
    // Caller-supplied objects are wrapped in InstanceFactory, which returns the given instance on
    // every get.
    this.setActivityProvider =
        InstanceFactory.create(setActivity);
    // The params are read from the fragment on the first get and reused after that.
    this.getParamsProvider =
        DoubleCheck.provider(
            BaseFragmentModule_GetParamsFactory.create(setActivityProvider));
    // Unscoped, so every get goes back to the factory instead of caching a Context.
    this.toContextProvider =
        FragmentModule_ToContextFactory.create(fragmentModule, (Provider) setActivityProvider);
    this.setProjectProvider =
        InstanceFactory.create(setProject);
    // The project directory depends on both the context and the project and is computed once per
    // component.
    this.getProjectDirProvider =
        DoubleCheck.provider(
            RecorderModule_GetProjectDirFactory.create(toContextProvider, setProjectProvider));
    this.tPClipManagerProvider =
        DoubleCheck.provider(TPClipManager_Factory.create(setProjectProvider));
    this.getDownloadableContentCacheProvider =
        BusinessFragmentModule_GetDownloadableContentCacheFactory.create(toContextProvider);
    // The DataService is cached after its first creation without locking; the filter manager and
    // the catalog share that instance.
    this.dataServiceProvider = SingleCheck.provider(DataService_Factory.create());
    // The filter manager needs the context, params, content cache and data service, so it is built
    // after all four of those providers exist.
    this.newFilterManagerProvider =
        DoubleCheck.provider(
            RecorderModule_NewFilterManagerFactory.create(
                toContextProvider,
                getParamsProvider,
                getDownloadableContentCacheProvider,
                dataServiceProvider));
    this.setAudioCaptureManagerProvider =
        InstanceFactory.create(setAudioCaptureManager);
    this.setViewfinderMarginTopProvider =
        InstanceFactory.create(setViewfinderMarginTop);
    // Uses the same four providers as the filter manager, in a different order, and caches the
    // catalog once per component.
    this.getDownloadableContentCatalogProvider =
        DoubleCheck.provider(
            BusinessFragmentModule_GetDownloadableContentCatalogFactory.create(
                toContextProvider, dataServiceProvider, getDownloadableContentCacheProvider, getParamsProvider));
    this.setMediaRecorderProvider =
        InstanceFactory.create(setMediaRecorder);
    this.musicPlayerManagerProvider =
        DoubleCheck.provider(MusicPlayerManager_Factory.create(setProjectProvider));
    this.faceTemplateManagerProvider =
        DoubleCheck.provider(FaceTemplateManager_Factory.create(toContextProvider));
    this.setCompositorProvider =
        InstanceFactory.create(setCompositor);
    // The composition and the video source are both derived from the compositor on every get,
    // without caching.
    this.getCompositionProvider =
        RecorderModule_GetCompositionFactory.create(setCompositorProvider);
    this.getVideoSourceProvider =
        RecorderModule_GetVideoSourceFactory.create(setCompositorProvider);
    // Built last because it depends on twelve of the providers created above; DoubleCheck gives
    // one RecorderModel per component.
    this.recorderModelProvider =
        DoubleCheck.provider(RecorderModel_Factory.create(
            getParamsProvider,
            setAudioCaptureManagerProvider,
            tPClipManagerProvider,
            setProjectProvider,
            setViewfinderMarginTopProvider,
            getDownloadableContentCatalogProvider,
            setMediaRecorderProvider,
            musicPlayerManagerProvider,
            faceTemplateManagerProvider,
            newFilterManagerProvider,
            getCompositionProvider,
            getVideoSourceProvider));
  }

  @Override
  public void inject(SocialRecordVideoFragment fragment) {
    // Injecting twice from the same component sets the same clip manager, music manager and
    // recorder model, since all three of these providers are DoubleCheck.
    injectSocialRecordVideoFragment(fragment);
  }

  private SocialRecordVideoFragment injectSocialRecordVideoFragment(SocialRecordVideoFragment instance) {
    // Reading these providers triggers any first-time construction, so the recorder model and
    // everything it depends on are created here, not in initialize.
    SocialRecordVideoFragment_MembersInjector.injectMClipManager(instance, tPClipManagerProvider.get());
    SocialRecordVideoFragment_MembersInjector.injectMMusicManager(instance, musicPlayerManagerProvider.get());
    SocialRecordVideoFragment_MembersInjector.injectModelRecorder(instance, recorderModelProvider.get());
    return instance;
  }

  /**
   * Each get builds a new component with a new FragmentModule, so one builder can produce several
   * components from the same inputs; setting a value again replaces the earlier one.
   */
  private static final class Builder implements RecorderComponent4.Builder {
    private SocialRecordVideoFragment setActivity;

    private RecordActionCallback setRecordActionCallback;

    private CameraClient setCameraClient;

    private IAudioCapture setAudioCaptureManager;

    private Project setProject;

    private int[] setViewfinderMarginTop;

    private Compositor setCompositor;

    private CompositionRecorder setMediaRecorder;

    @Override
    public Builder setActivity(SocialRecordVideoFragment activity) {
      // checkNotNull throws NullPointerException at once, so a null is caught when it is set
      // rather than when the component is built.
      this.setActivity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public Builder setRecordActionCallback(RecordActionCallback recordActionCallback) {
      this.setRecordActionCallback = Preconditions.checkNotNull(recordActionCallback);
      return this;
    }

    @Override
    public Builder setCameraClient(CameraClient cameraClient) {
      this.setCameraClient = Preconditions.checkNotNull(cameraClient);
      return this;
    }

    @Override
    public Builder setAudioCaptureManager(IAudioCapture audioCaptureManager) {
      this.setAudioCaptureManager = Preconditions.checkNotNull(audioCaptureManager);
      return this;
    }

    @Override
    public Builder setProject(Project project) {
      this.setProject = Preconditions.checkNotNull(project);
      return this;
    }

    @Override
    public Builder setViewfinderMarginTop(int[] viewfinderMarginTop) {
      this.setViewfinderMarginTop = Preconditions.checkNotNull(viewfinderMarginTop);
      return this;
    }

    @Override
    public Builder setCompositor(Compositor compositor) {
      this.setCompositor = Preconditions.checkNotNull(compositor);
      return this;
    }

    @Override
    public Builder setMediaRecorder(CompositionRecorder mediaRecorder) {
      this.setMediaRecorder = Preconditions.checkNotNull(mediaRecorder);
      return this;
    }

    @Override
    public RecorderComponent4 get() {
      // checkBuilderRequirement throws IllegalStateException naming the class of the first missing
      // input, checked in this order.
      Preconditions.checkBuilderRequirement(setActivity, SocialRecordVideoFragment.class);
      Preconditions.checkBuilderRequirement(setRecordActionCallback, RecordActionCallback.class);
      Preconditions.checkBuilderRequirement(setCameraClient, CameraClient.class);
      Preconditions.checkBuilderRequirement(setAudioCaptureManager, IAudioCapture.class);
      Preconditions.checkBuilderRequirement(setProject, Project.class);
      // The same int[] object reaches RecorderModel rather than a copy, because InstanceFactory
      // hands back the very instance it was given.
      Preconditions.checkBuilderRequirement(setViewfinderMarginTop, int[].class);
      Preconditions.checkBuilderRequirement(setCompositor, Compositor.class);
      Preconditions.checkBuilderRequirement(setMediaRecorder, CompositionRecorder.class);
      return new DaggerRecorderComponent4(new FragmentModule(), setActivity, setRecordActionCallback,
          setCameraClient, setAudioCaptureManager, setProject, setViewfinderMarginTop, setCompositor,
          setMediaRecorder);
    }
  }
}
