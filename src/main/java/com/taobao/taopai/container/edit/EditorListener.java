/*
 * Defines the callbacks an editor UI receives from EditorController, and the string states passed
 * through them. STATE_PLAYER values go to onPlayStateChanged. STATE_DATA values go to
 * onEditorDataChanged. onCommandResponse carries the plugin name and that plugin's response.
 */
package com.taobao.taopai.container.edit;

public interface EditorListener {
    /**
     * The two progress states carry an Integer track length as args. The other player states carry
     * null.
     */
    String STATE_PLAYER_PREPARE = "state_player_prepare";
    String STATE_PLAYER_PLAY = "state_player_play";
    String STATE_PLAYER_PAUSE = "state_player_pause";
    String STATE_PLAYER_VIDEO_PROGRESS = "state_player_video_progress";
    String STATE_PLAYER_AUDIO_PROGRESS = "state_player_audio_progress";

    /**
     * Each STATE_DATA value reports that some editor property changed. Listeners read the new
     * value from the matching component.
     */
    String STATE_DATA_INTERNALVOLUME = "state_data_internalvolume";
    String STATE_DATA_EXTERNALVOLUME = "state_data_externalvolume";
    String STATE_DATA_EXTERNALSOURCE = "state_data_externalsource";
    String STATE_DATA_VIDEOCUT = "state_data_videocut";

    String STATE_DATA_FILTERCHNAGE = "state_data_filterchange";
    String STATE_DATA_SPEFFECTCHNAGE = "state_data_speffectchange";
    String STATE_DATA_BEAUTYCHANGE = "state_data_beautychange";
    String STATE_DATA_BEAUTYSHAPECHANGE = "state_data_beautyshapechange";
    String STATE_DATA_FONTCHANGE = "state_data_fontchange";
    String STATE_DATA_IMAGECHANGE = "state_data_imagechange";
    String STATE_DATA_STICKERCHANGE = "state_data_stickerchange";
    String STATE_DATA_VIDEOSPEEDCHANGE = "state_data_videoSpeedChange";
    String STATE_DATA_FLASHLIGHTSTATECHANGE = "state_data_flashlightStateChange";
    String STATE_DATA_FLASHLIGHTENABLECHANGE = "state_data_flashlightEnableChange";
    String STATE_DATA_CAMERAFACINGCHANGE = "state_data_cameraFacingChange";
    String STATE_DATA_HASFONTCAMERAFACING = "state_data_hasFontCameraFacing";
    String STATE_DATA_TIMERMODECHANGE = "state_data_timerModeChange";
    String STATE_DATA_RECORDMODECHANGE = "state_data_recordModeChange";
    String STATE_DATA_RECORDSTATECHANGE = "state_data_recordStateChange";
    String STATE_DATA_RECORDMAXTIMECHANGE = "state_data_recordMaxTimeChange";
    String STATE_DATA_RECORDLISTCHANGE = "state_data_recordListChange";
    String STATE_DATA_CAMERASTATECHANGE = "state_data_cameraStateChange";
    String STATE_DATA_VIDEOASPEDTRATIOCHANGE = "state_data_videoAspectratiochange";
    String STATE_DATA_IMAGE_STATE_CHANGE = "state_data_image_state_change";
    String STATE_DATA_IMAGE_PAGE_CHANGE = "state_data_image_page_change";


    /**
     * Called for player prepare, play or pause, and progress. Progress is sent as a pair of calls,
     * video then audio.
     */
    void onPlayStateChanged(String event, Object args);

    void onEditorDataChanged(String state);

    /**
     * event is the name of the plugin that produced args.
     */
    void onCommandResponse(String event, Object args);
}
