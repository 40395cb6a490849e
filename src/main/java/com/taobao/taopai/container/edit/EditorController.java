/*
 * Exposes the edit components for one provider and relays their changes to EditorListener objects
 * as string states. Which components exist depends on the provider's condition: VIDEO, IMAGE or
 * RECORD. Data-binding property ids from those components become STATE_DATA events, and player
 * callbacks from EditorListenerHub become STATE_PLAYER events. Plugin commands are looked up by
 * name in the shared plugin list, and their responses are sent back as command responses. complete
 * and dispatchCancel hand either the live project or a deep copy taken at construction to the
 * single Listener.
 */
package com.taobao.taopai.container.edit;

import android.databinding.Observable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.container.edit.component.AudioComponent;
import com.taobao.taopai.container.edit.component.CameraController;
import com.taobao.taopai.container.edit.component.EffectComponent;
import com.taobao.taopai.container.edit.component.EffectEditor;
import com.taobao.taopai.container.edit.component.EditViewModel;
import com.taobao.taopai.container.edit.component.RecordEditor;
import com.taobao.taopai.container.edit.component.Refreshable;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.ImageEditor;
import com.taobao.taopai.container.edit.player.PlaybackViewModel;
import com.taobao.taopai.container.edit.comprovider.DelegatingProvider;
import com.taobao.taopai.container.edit.comprovider.ProviderCondition;
import com.taobao.taopai.container.edit.util.ObjectCloner;
import com.taobao.taopai.container.plugin.PluginHandler;
import com.taobao.taopai.container.record.RecordController;
import com.taobao.taopai.media.MediaComponent;
import com.taobao.tixel.api.recorder.MediaExportSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class EditorController extends android.databinding.BaseObservable {
    private EditViewModel editViewModel;
    private AudioComponent audioComponent;
    private EffectEditor effectEditor;
    private PlaybackViewModel playbackViewModel;
    private DelegatingProvider provider;
    private Session session;
    /**
     * Receives every notify call in the order of registration. Duplicates are kept, so a listener
     * added twice is told twice.
     */
    private List<EditorListener> listeners;
    private EffectComponent effectComponent;
    private CameraController cameraController;
    private RecordEditor recordEditor;
    private List<PluginHandler> plugins;
    private List<Refreshable> refreshables;
    private Project project;
    /**
     * A deep copy taken in the constructor, before any edit. dispatchCancel hands this back so the
     * hub can restore the pre-edit project.
     */
    private Project projectCopy;
    private EditorListenerHub listenerHub;
    private ImageEditor imageEditor;
    private DecorationEditor decorationEditor;

    public interface Listener {
        void onProjectUpdated(Project p);
    }

    /**
     * Set by EditorPluginHub.createEditor. While it is null, complete and dispatchCancel only
     * refresh components or do nothing.
     */
    Listener listener;

    // The cases below are data-binding property ids.
    private Observable.OnPropertyChangedCallback propertyListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // The same callback is registered on all four components, so only the property id
            // decides the state. Ids not listed are ignored.
            switch (propertyId) {

                case 7:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_EXTERNALVOLUME);
                    break;
                case 1:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_EXTERNALSOURCE);
                    break;
                case 6:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_INTERNALVOLUME);
                    break;
                case 8:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_VIDEOCUT);
                    break;

                case 9:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_FILTERCHNAGE);
                    break;
                case 10:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_SPEFFECTCHNAGE);
                    break;
                case 35:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_BEAUTYCHANGE);
                    break;
                case 36:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_BEAUTYSHAPECHANGE);
                    break;
                case 11:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_FONTCHANGE);
                    break;
                case 14:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_STICKERCHANGE);
                    break;
                case 12:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_IMAGECHANGE);
                    break;
            }
        }
    };
    /**
     * Registered only in the RECORD branch, on the record controller's config. It maps record and
     * camera property ids to STATE_DATA events.
     */
    private Observable.OnPropertyChangedCallback recordPropertyListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            switch (propertyId) {


                case 16:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_VIDEOSPEEDCHANGE);
                    break;
                case 18:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_VIDEOASPEDTRATIOCHANGE);
                    break;
                case 33:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_CAMERASTATECHANGE);
                    break;
                case 22:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_FLASHLIGHTSTATECHANGE);
                    break;
                case 23:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_FLASHLIGHTENABLECHANGE);
                    break;
                case 26:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_HASFONTCAMERAFACING);
                    break;
                case 25:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_CAMERAFACINGCHANGE);
                case 24:
                    break;
                case 27:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_TIMERMODECHANGE);
                    break;
                case 29:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_RECORDMODECHANGE);
                    break;
                case 30:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_RECORDSTATECHANGE);
                    break;
                case 31:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_RECORDMAXTIMECHANGE);
                    break;
                case 32:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_RECORDLISTCHANGE);
                    break;

            }
        }
    };

    /**
     * Registered only in the IMAGE branch, and only when the compositor is observable.
     */
    private Observable.OnPropertyChangedCallback imagePropertyListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            switch (propertyId){
                case 42:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_IMAGE_PAGE_CHANGE);
                    break;
                case 43:
                    notifyEditorDataChanged(EditorListener.STATE_DATA_IMAGE_STATE_CHANGE);
                break;
            }
        }
    };

    /**
     * The effect editor and effect component are built for every condition. The other components
     * depend on the provider's condition, and their getters return null when that condition did
     * not build them.
     */
    public EditorController(Session session, Project project, DelegatingProvider provider, List<PluginHandler> plugins) {
        this.provider = provider;
        this.session = session;
        this.plugins = plugins;
        this.listeners = new ArrayList<>();
        this.refreshables = new ArrayList<>();

        this.project = project;
        this.projectCopy = ObjectCloner.deepCopy(this.project);

        createEffectEditor();
        createEffectComponent();

        // The VIDEO branch requires the provider's host to be an EditorListenerHub, which
        // bindPlaybackListeners casts it to.
        if (this.provider.getCondition() == ProviderCondition.Condition.VIDEO) {
            createEditViewModel();
            createAudioComponent();
            bindPlaybackListeners();
        }

        // The IMAGE branch requires the provider's host to be the image CompositorContext.
        if (this.provider.getCondition() == ProviderCondition.Condition.IMAGE) {
            CompositorContext compositor = (CompositorContext) this.provider.getHost();
            imageEditor = new ImageEditor(compositor);
            // The image pages' state is the supply's compositor (ImageEditCompat), which raises 42/43.
            if (compositor.getComposotor() instanceof Observable) {
                ((Observable) compositor.getComposotor()).addOnPropertyChangedCallback(imagePropertyListener);
            }
            decorationEditor = new DecorationEditor(project, compositor);
        }

        // The RECORD branch requires the host to be a RecordController. It builds the camera and
        // record editors, which are refreshable but have no property callback of their own.
        if (this.provider.getCondition() == ProviderCondition.Condition.RECORD) {
            createEditViewModel();
            createAudioComponent();
            createCameraController();
            createRecordEditor();

            ((RecordController)this.provider.getHost()).getRecordConfig().addOnPropertyChangedCallback(recordPropertyListener);

        }

    }

    /**
     * Each create method adds the component to refreshables, so complete will refresh it. Apart
     * from the camera and record editors, each also subscribes propertyListener to it.
     */
    private void createAudioComponent() {
        audioComponent = new AudioComponent(project, provider);
        refreshables.add(audioComponent);
        audioComponent.addOnPropertyChangedCallback(propertyListener);
    }

    private void createEditViewModel() {
        editViewModel = new EditViewModel(session,project, provider);
        refreshables.add(editViewModel);
        editViewModel.addOnPropertyChangedCallback(propertyListener);
    }

    private void createEffectEditor() {
        effectEditor = new EffectEditor(project, provider);
        refreshables.add(effectEditor);
        effectEditor.addOnPropertyChangedCallback(propertyListener);
    }

    private void createEffectComponent() {
        effectComponent = new EffectComponent(project, provider);
        refreshables.add(effectComponent);
        effectComponent.addOnPropertyChangedCallback(propertyListener);
    }

    /**
     * The state, completion and progress callbacks are each turned into a STATE_PLAYER
     * notification to every listener.
     */
    private void bindPlaybackListeners() {
        this.listenerHub = (EditorListenerHub) provider.getHost();
        MediaExportSession mediaComponent = this.listenerHub.getPlayer();
        this.playbackViewModel = new PlaybackViewModel(mediaComponent, project);
        listenerHub.addStateListener((c, pc, sc) -> onPlayerStateChanged(c, pc, sc));
        listenerHub.addCompletionListener(c -> onPlayerPrepared(c));
        listenerHub.addProgressListener(new ProgressRelay(this));
    }

    private void createCameraController() {
        cameraController = new CameraController(provider);
        refreshables.add(cameraController);
    }

    private void createRecordEditor() {
        recordEditor = new RecordEditor(provider);
        refreshables.add(recordEditor);
    }

    public EditViewModel getVideoComponent() {
        return editViewModel;
    }

    public AudioComponent getTimelineComponent() {
        return audioComponent;
    }

    public EffectEditor getPreviewComponent() {
        return this.effectEditor;
    }

    public EffectComponent getEffectComponent() {
        return effectComponent;
    }

    public PlaybackViewModel getPlayerController() {
        return playbackViewModel;
    }

    public CameraController getTimelineEditor() {
        return cameraController;
    }

    public RecordEditor getScreenComponent() {
        return recordEditor;
    }

    public ImageEditor getImageEditor() {
        return imageEditor;
    }

    public DecorationEditor getDecorationEditor() {
        return decorationEditor;
    }

    public void addListener(EditorListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(EditorListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Refreshes every component in creation order, then reports the live, edited project.
     */
    public void complete() {
        for(Refreshable refreshable:refreshables){
            refreshable.refresh();
        }

        if (null != listener) {
            listener.onProjectUpdated(this.project);
        }
    }

    /**
     * Reports the snapshot taken at construction instead, which discards the edits from the
     * listener's point of view.
     */
    public void dispatchCancel() {
        if (null != listener) {
            listener.onProjectUpdated(this.projectCopy);
        }
    }

    /**
     * An unknown name does nothing. Each response the plugin produces is passed on as a command
     * response carrying the plugin name.
     */
    public void handleCommand(String name, Object args) {
        PluginHandler pluginHandler = findPlugin(name);
        if (pluginHandler != null) {
            // The plugin runs on a background scheduler, and responses are delivered on the main
            // thread. The subscription is neither stored nor disposed, and errors are ignored.
            io.reactivex.Observable.create(e -> pluginHandler.handle(args, response -> e.onNext(response)))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object response) {
                            notifyCommandResponse(name, response);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable t) {
                        }
                    });
        }
    }

    /**
     * Runs the plugin on the calling thread. Only non-null results reach listeners, and a plugin
     * that never calls back produces no response.
     */
    public void handleCommandSync(String name, Object args) {
        PluginHandler pluginHandler = findPlugin(name);
        if (pluginHandler != null) {
            pluginHandler.handle(args, new PluginHandler.Callback() {
                @Override
                public void onResult(Object result) {
                    if (null != result) {
                        notifyCommandResponse(name, result);
                    }

                }
            });
        }

    }

    /**
     * Scans the whole list without stopping, so when two plugins share a name the one added last
     * is returned.
     */
    private PluginHandler findPlugin(String name) {
        PluginHandler targetHandler = null;
        for (PluginHandler pluginHandler : plugins) {
            if (pluginHandler.getPluginName().equals(name)) {
                targetHandler = pluginHandler;
            }
        }
        return targetHandler;
    }

    /**
     * The previous and new state codes are ignored. Only isReady decides between play and pause.
     */
    private void onPlayerStateChanged(MediaComponent player, int pc, int sc) {
        String state;
        if (player.isReady()) {
            state = EditorListener.STATE_PLAYER_PLAY;
        } else {
            state = EditorListener.STATE_PLAYER_PAUSE;
        }
        notifyPlayStateChanged(state, null);
    }

    private void onPlayerPrepared(MediaComponent c) {
        notifyPlayStateChanged(EditorListener.STATE_PLAYER_PREPARE, null);
    }

    /**
     * Package-private entry point for progress callbacks. It forwards to onPlayerProgress.
     */
    final void onProgress(MediaComponent c, long timestamp) {
        onPlayerProgress(c, timestamp);
    }

    /**
     * The timestamp is ignored. Each callback sends two notifications, video first: the lengths of
     * tracks 0 and 1, boxed as Integer.
     */
    private void onPlayerProgress(MediaComponent c, long timestamp) {
        MediaExportSession player = (MediaExportSession) c;
        notifyPlayStateChanged(EditorListener.STATE_PLAYER_VIDEO_PROGRESS, Integer.valueOf(player.getTrackLength(0)));
        notifyPlayStateChanged(EditorListener.STATE_PLAYER_AUDIO_PROGRESS, Integer.valueOf(player.getTrackLength(1)));
    }

    private void notifyCommandResponse(String event, Object args) {
        if (listeners != null && listeners.size() > 0) {
            for (EditorListener listener : listeners) {
                listener.onCommandResponse(event, args);
            }
        }
    }

    private void notifyPlayStateChanged(String event, Object args) {
        if (listeners != null && listeners.size() > 0) {
            for (EditorListener listener : listeners) {
                listener.onPlayStateChanged(event, args);
            }
        }
    }

    private void notifyEditorDataChanged(String state) {
        if (listeners != null && listeners.size() > 0) {
            for (EditorListener listener : listeners) {
                listener.onEditorDataChanged(state);
            }
        }
    }

    /**
     * EditorPluginHub sets this so that complete and dispatchCancel can push a project back into
     * the session.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
