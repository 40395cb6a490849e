/*
 * Wires the live recording fragment's dependencies with Dagger. The builder collects eight runtime
 * objects, and initialize turns each into a provider and chains module and class factories into
 * one provider graph. inject then pulls the clip manager, music player manager and RecorderModel
 * from that graph into the fragment. Providers wrapped in DoubleCheck build their object once and
 * return that same object afterwards, so the fragment and the RecorderModel share one instance of
 * each such service. The fragment's mTaopaiParams must be set before inject runs.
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
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragmentForLive;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragmentForLive_MembersInjector;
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

public final class DaggerRecorderComponent5 implements RecorderComponent5 {
  private final CameraClient setCameraClient;

  private final Project setProject;

  /**
   * Hands out the fragment given to the builder; the TaopaiParams and Context providers both read
   * from it.
   */
  private Provider<SocialRecordVideoFragmentForLive> setActivityProvider;

  /**
   * Cached by DoubleCheck, so the fragment's mTaopaiParams is read on the first get only; a later
   * change to that field is not seen by this component.
   */
  private Provider<TaopaiParams> getParamsProvider;

  /**
   * Not cached: each get asks the fragment for its context again.
   */
  private Provider<Context> toContextProvider;

  private Provider<Project> setProjectProvider;

  /**
   * Cached, so the directory is resolved and created once per component.
   */
  private Provider<File> getProjectDirProvider;

  private Provider<TPClipManager> tPClipManagerProvider;

  /**
   * Unscoped: each get calls the module's provider method again, so the filter manager and the
   * catalog may each receive their own cache object.
   */
  private Provider<DownloadableContentCache> getDownloadableContentCacheProvider;

  /**
   * SingleCheck caches without locking, so concurrent first calls may create more than one
   * DataService; after that, all dependents share one.
   */
  private Provider<DataService> dataServiceProvider;

  private Provider<FilterManager> newFilterManagerProvider;

  private Provider<IAudioCapture> setAudioCaptureDeviceProvider;

  /**
   * InstanceFactory hands out the caller's array itself, so later writes to its elements are
   * visible to RecorderModel.
   */
  private Provider<int[]> setViewfinderMarginTopProvider;

  private Provider<DownloadableContentCatalog> getDownloadableContentCatalogProvider;

  private Provider<CompositionRecorder> setMediaRecorderProvider;

  private Provider<MusicPlayerManager> musicPlayerManagerProvider;

  private Provider<FaceTemplateManager> faceTemplateManagerProvider;

  private Provider<Compositor> setCompositorProvider;

  /**
   * Unscoped like the video source provider below: each get asks the compositor again instead of
   * caching the result.
   */
  private Provider<Composition0> getCompositionProvider;

  private Provider<VideoOutputExtension> getVideoSourceProvider;

  /**
   * Cached, so one RecorderModel per component is built from all the providers above.
   */
  private Provider<RecorderModel> recorderModelProvider;

  private DaggerRecorderComponent5(
      FragmentModule fragmentModuleParam,
      SocialRecordVideoFragmentForLive setActivityParam,
      RecordActionCallback setRecordActionCallbackParam,
      CameraClient setCameraClientParam,
      IAudioCapture setAudioCaptureDeviceParam,
      Project setProjectParam,
      int[] setViewfinderMarginTopParam,
      Compositor setCompositorParam,
      CompositionRecorder setMediaRecorderParam) {
    // Only these two inputs are kept as fields; the rest stay reachable through the providers set
    // up by initialize.
    this.setCameraClient = setCameraClientParam;
    this.setProject = setProjectParam;
    initialize(
        fragmentModuleParam,
        setActivityParam,
        setRecordActionCallbackParam,
        setCameraClientParam,
        setAudioCaptureDeviceParam,
        setProjectParam,
        setViewfinderMarginTopParam,
        setCompositorParam,
        setMediaRecorderParam);
  }

  /**
   * Callers set all eight inputs on the returned builder and then call get.
   */
  public static RecorderComponent5.Builder builder() {
    return new Builder();
  }

  /**
   * Each provider is assigned before any factory that takes it, because create stores the provider
   * reference it is handed at that moment. Moving a line below its user would leave the dependent
   * holding null. The annotation covers the raw Provider cast used for the context factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final FragmentModule fragmentModuleParam,
      final SocialRecordVideoFragmentForLive setActivityParam,
      final RecordActionCallback setRecordActionCallbackParam,
      final CameraClient setCameraClientParam,
      final IAudioCapture setAudioCaptureDeviceParam,
      final Project setProjectParam,
      final int[] setViewfinderMarginTopParam,
      final Compositor setCompositorParam,
      final CompositionRecorder setMediaRecorderParam) {
    // Wraps the already built fragment so that it can feed factories like any other provider.
    this.setActivityProvider =
        InstanceFactory.create(setActivityParam);
    this.getParamsProvider =
        DoubleCheck.provider(
            LiveFragmentModule_GetParamsFactory.create(setActivityProvider));
    // FragmentModule.toContext takes a plain Fragment; the raw cast passes the live fragment's
    // provider across that type gap.
    this.toContextProvider =
        FragmentModule_ToContextFactory.create(fragmentModuleParam, (Provider) setActivityProvider);
    this.setProjectProvider =
        InstanceFactory.create(setProjectParam);
    this.getProjectDirProvider =
        DoubleCheck.provider(
            RecorderModule_GetProjectDirFactory.create(
                toContextProvider, setProjectProvider));
    this.tPClipManagerProvider =
        DoubleCheck.provider(
            TPClipManager_Factory.create(setProjectProvider));
    this.getDownloadableContentCacheProvider =
        BusinessFragmentModule_GetDownloadableContentCacheFactory.create(toContextProvider);
    this.dataServiceProvider =
        SingleCheck.provider(DataService_Factory.create());
    // Arguments follow RecorderModule.newFilterManager's order (context, params, cache, data
    // service), which that method rearranges for the FilterManager constructor.
    this.newFilterManagerProvider =
        DoubleCheck.provider(
            RecorderModule_NewFilterManagerFactory.create(
                toContextProvider,
                getParamsProvider,
                getDownloadableContentCacheProvider,
                dataServiceProvider));
    this.setAudioCaptureDeviceProvider =
        InstanceFactory.create(setAudioCaptureDeviceParam);
    this.setViewfinderMarginTopProvider =
        InstanceFactory.create(setViewfinderMarginTopParam);
    // The catalog and the filter manager get the same SingleCheck DataService.
    this.getDownloadableContentCatalogProvider =
        DoubleCheck.provider(
            BusinessFragmentModule_GetDownloadableContentCatalogFactory.create(
                toContextProvider,
                dataServiceProvider,
                getDownloadableContentCacheProvider,
                getParamsProvider));
    this.setMediaRecorderProvider =
        InstanceFactory.create(setMediaRecorderParam);
    this.musicPlayerManagerProvider =
        DoubleCheck.provider(
            MusicPlayerManager_Factory.create(setProjectProvider));
    this.faceTemplateManagerProvider =
        DoubleCheck.provider(
            FaceTemplateManager_Factory.create(toContextProvider));
    this.setCompositorProvider =
        InstanceFactory.create(setCompositorParam);
    // The composition and video source are read from the compositor on each get, so the cached
    // RecorderModel keeps whatever the compositor returned when the model was first built.
    this.getCompositionProvider =
        RecorderModule_GetCompositionFactory.create(setCompositorProvider);
    this.getVideoSourceProvider =
        RecorderModule_GetVideoSourceFactory.create(setCompositorProvider);
    // RecorderModel_Factory takes these twelve providers in this order; because the model is
    // cached, they are resolved only on its first get, which happens during inject.
    this.recorderModelProvider =
        DoubleCheck.provider(
            RecorderModel_Factory.create(
                getParamsProvider,
                setAudioCaptureDeviceProvider,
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

  /**
   * Calling this again, on this fragment or another, injects the same cached clip manager, music
   * manager and RecorderModel.
   */
  @Override
  public void inject(SocialRecordVideoFragmentForLive fragment) {
    injectSocialRecordVideoFragmentForLive(fragment);
  }

  private SocialRecordVideoFragmentForLive injectSocialRecordVideoFragmentForLive(
      SocialRecordVideoFragmentForLive instance) {
    // The first get on each cached provider builds its object, and the RecorderModel built next
    // receives these same clip and music manager instances. Building it reads the fragment's
    // mTaopaiParams and context; a null mTaopaiParams ends in a NullPointerException from the
    // params factory.
    SocialRecordVideoFragmentForLive_MembersInjector.injectMClipManager(instance, tPClipManagerProvider.get());
    SocialRecordVideoFragmentForLive_MembersInjector.injectMMusicManager(instance, musicPlayerManagerProvider.get());
    SocialRecordVideoFragmentForLive_MembersInjector.injectModelRecorder(instance, recorderModelProvider.get());
    return instance;
  }

  /**
   * Collects the eight inputs; setters return this for chaining and may be called in any order,
   * with the last value kept.
   */
  private static final class Builder implements RecorderComponent5.Builder {
    private SocialRecordVideoFragmentForLive setActivity;

    private RecordActionCallback setRecordActionCallback;

    private CameraClient setCameraClient;

    private IAudioCapture setAudioCaptureDevice;

    private Project setProject;

    private int[] setViewfinderMarginTop;

    private Compositor setCompositor;

    private CompositionRecorder setMediaRecorder;

    @Override
    public Builder setActivity(SocialRecordVideoFragmentForLive fragment) {
      // A null argument is rejected here with a NullPointerException, not later at get; the other
      // setters do the same.
      this.setActivity = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public Builder setRecordActionCallback(RecordActionCallback callback) {
      this.setRecordActionCallback = Preconditions.checkNotNull(callback);
      return this;
    }

    @Override
    public Builder setCameraClient(CameraClient client) {
      this.setCameraClient = Preconditions.checkNotNull(client);
      return this;
    }

    @Override
    public Builder setAudioCaptureDevice(IAudioCapture capture) {
      this.setAudioCaptureDevice = Preconditions.checkNotNull(capture);
      return this;
    }

    @Override
    public Builder setProject(Project project) {
      this.setProject = Preconditions.checkNotNull(project);
      return this;
    }

    @Override
    public Builder setViewfinderMarginTop(int[] marginTop) {
      this.setViewfinderMarginTop = Preconditions.checkNotNull(marginTop);
      return this;
    }

    @Override
    public Builder setCompositor(Compositor compositor) {
      this.setCompositor = Preconditions.checkNotNull(compositor);
      return this;
    }

    @Override
    public Builder setMediaRecorder(CompositionRecorder recorder) {
      this.setMediaRecorder = Preconditions.checkNotNull(recorder);
      return this;
    }

    @Override
    public RecorderComponent5 get() {
      // Each check throws IllegalStateException naming the type if its setter was never called.
      Preconditions.checkBuilderRequirement(setActivity, SocialRecordVideoFragmentForLive.class);
      Preconditions.checkBuilderRequirement(setRecordActionCallback, RecordActionCallback.class);
      Preconditions.checkBuilderRequirement(setCameraClient, CameraClient.class);
      Preconditions.checkBuilderRequirement(setAudioCaptureDevice, IAudioCapture.class);
      Preconditions.checkBuilderRequirement(setProject, Project.class);
      Preconditions.checkBuilderRequirement(setViewfinderMarginTop, int[].class);
      Preconditions.checkBuilderRequirement(setCompositor, Compositor.class);
      Preconditions.checkBuilderRequirement(setMediaRecorder, CompositionRecorder.class);
      // A new FragmentModule and a new component are made on each get, so two calls yield separate
      // graphs with separate cached services.
      return new DaggerRecorderComponent5(
          new FragmentModule(),
          setActivity,
          setRecordActionCallback,
          setCameraClient,
          setAudioCaptureDevice,
          setProject,
          setViewfinderMarginTop,
          setCompositor,
          setMediaRecorder);
    }
  }
}
