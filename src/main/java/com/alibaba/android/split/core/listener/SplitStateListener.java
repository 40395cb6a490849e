package com.alibaba.android.split.core.listener;

/**
 * A listener interface for receiving split install state updates from a SplitStateUpdateManager.
 */
public interface SplitStateListener<StateT> {

    /**
     * Called when the state of a split install changes.
     *
     * @param state info about the state
     */
    void onStateChanged(StateT state);

}
