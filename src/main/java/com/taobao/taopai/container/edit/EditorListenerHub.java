/*
 * Wraps one MediaExportSession and fans its single state, completion and progress callbacks out to
 * any number of registered listeners. The constructor takes over the player's three listener
 * slots, so callers must register through this hub and not on the player. Each listener set is
 * locked while it is changed or dispatched. A listener that throws is skipped, and the rest still
 * run.
 */
package com.taobao.taopai.container.edit;

import com.taobao.taopai.media.MediaComponent;
import com.taobao.tixel.api.recorder.MediaExportSession;

import java.util.HashSet;

public final class EditorListenerHub {
    /**
     * HashSets ignore duplicate registrations and give no defined dispatch order.
     */
    private final HashSet<MediaComponent.StateListener> stateListeners = new HashSet<>();
    private final HashSet<MediaComponent.CompletionListener> completionListeners = new HashSet<>();
    private final HashSet<MediaComponent.ProgressListener> progressListeners = new HashSet<>();
    private final MediaExportSession player;

    public EditorListenerHub(final MediaExportSession player) {
        this.player = player;

        player.selectTrack2(-196609);

        // These replace any listeners already on the player. Each lambda forwards to the matching
        // dispatch method.
        player.setStateListener((c, previousState, newState) -> dispatchStateChanged(c, previousState, newState));
        player.setCompletionListener(c -> dispatchCompletion(c));
        player.setProgressListener((c, progress) -> dispatchProgress(c, progress));
    }

    public final MediaExportSession getPlayer() {
        return player;
    }

    /**
     * Null listeners are dropped here. The add methods offer no removal, so a registered listener
     * stays for the hub's lifetime.
     */
    public final void addStateListener(final MediaComponent.StateListener listener) {
        if (null == listener) {
            return;
        }

        synchronized (stateListeners) {
            stateListeners.add(listener);
        }
    }

    public final void addCompletionListener(final MediaComponent.CompletionListener listener) {
        if (null == listener) {
            return;
        }

        synchronized (completionListeners) {
            completionListeners.add(listener);
        }
    }

    public final void addProgressListener(final MediaComponent.ProgressListener listener) {
        if (null == listener) {
            return;
        }

        synchronized (progressListeners) {
            progressListeners.add(listener);
        }
    }

    /**
     * Holds the set's lock during every callback, so adding a state listener from another thread
     * waits until dispatch ends.
     */
    private void dispatchStateChanged(MediaComponent component, int previousState, int newState) {

        synchronized (stateListeners) {
            for (MediaComponent.StateListener listener : stateListeners) {
                if (null != listener) {
                    try {
                        listener.onStateChanged(component, previousState, newState);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
    }

    private void dispatchCompletion(MediaComponent component) {

        synchronized (completionListeners) {
            for (MediaComponent.CompletionListener listener : completionListeners) {
                if (null != listener) {
                    try {
                        listener.onCompletion(component);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
    }

    private void dispatchProgress(MediaComponent component, int progress) {

        synchronized (progressListeners) {
            for (MediaComponent.ProgressListener listener : progressListeners) {
                if (null != listener) {
                    try {
                        listener.onProgress(component, progress);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
    }
}
