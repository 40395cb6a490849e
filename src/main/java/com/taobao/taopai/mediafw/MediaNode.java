package com.taobao.taopai.mediafw;

import java.io.Closeable;

public interface MediaNode extends Closeable {

    /**
     * Long.MAX_VALUE is used as the marker, so it cannot also be a real timestamp.
     */
    long NO_TIMESTAMP = Long.MAX_VALUE;
    int SEEK_MODE_FRAME = 0;

    /**
     * Zero means success, positive values mean the operation is still pending, and negative values
     * are errors.
     */
    int RESULT_SUCCESS = 0;
    /**
     * Operation in progress.
     */
    int RESULT_IN_PROGRESS = 1;

    int RESULT_INCOMPLETE = -1;

    int RESULT_NOT_SUPPORTED = -2;

    int RESULT_NODE_NOT_FOUND = -3;

    int RESULT_INVALID_ARGUMENT = -4;

    int PLAYBACK_STATE_PAUSED = 0;

    int PLAYBACK_STATE_PLAYING = 1;

    int COMMAND_SEEK = 1;

    int COMMAND_SET_PLAYBACK_STATE = 2;

    int COMMAND_SET_PLAYBACK_RATE = 3;

    enum State {
        /**
         * The component has been loaded but has not completed initialization.
         */
        LOADED,
        /**
         * The component initialization has been completed successfully and the
         * component is ready to start.
         */
        IDLE,
        /**
         * The component has accepted the start command and is processing data (if
         * data is available).
         */
        EXECUTING,
        /**
         * Transitional states name the source and target states; for example, LOADED_TO_IDLE lies
         * between LOADED and IDLE.
         */
        LOADED_TO_IDLE,
        IDLE_TO_LOADED,
        IDLE_TO_EXECUTING,
        EXECUTING_TO_IDLE
    }

    /**
     * Each call returns a RESULT code, and failures may also be thrown.
     */
    public int prepare() throws Throwable;

    public int process() throws Throwable;

    // ending data flow
    public int finish() throws Throwable;

    // reuse this node in order to process new data
    public int reset() throws Throwable;

    Port getInput(int portIndex);

    /**
     * Set a parameter slot to the given value.
     *
     * @param index slot index, refer to the concrete node
     * @param value slot value
     */
    void configure(int index, int value);

    /**
     * An index out of range or an unsupported config type is reported by throwing.
     */
    void setConfig(int index, Capability config) throws IndexOutOfBoundsException, ClassCastException;

    void setPort(int index, Port port) throws IndexOutOfBoundsException, ClassCastException;

    Capability getConfig(int index);

    void sendCommand(int commandId, int value);
}
