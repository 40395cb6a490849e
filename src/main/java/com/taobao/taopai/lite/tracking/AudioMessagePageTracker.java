/*
 * Reports what happens on an audio recording page to analytics, under the page name and identifier
 * given to the ActivityTracker superclass. Control methods report user taps and exposure methods
 * report events shown to the user. onControlUpload opens an "audio_upload" action, which
 * onUploadSuccess or onUploadFailure then closes.
 */
package com.taobao.taopai.lite.tracking;

import com.taobao.taopai.api.publish.PublicationException;
import com.taobao.taopai.business.ut.ActivityTracker;

public class AudioMessagePageTracker extends ActivityTracker {

    public static final AudioMessagePageTracker TRACKER = new AudioMessagePageTracker();

    public AudioMessagePageTracker() {
        super("Page_AudioRecord","a211fk.13733982");
    }

    public void onControlStartRecording() {
        sendControl("AudioRecordStart");
    }

    public void onControlStopRecording(int durationMillis) {
        // The duration goes out as a decimal string, so 1500 becomes "1500".
        send(onControlHit("AudioRecordStop")
                .setProperty("duration_ms", "" + durationMillis));
    }

    public void onUploadSuccess() {
        sendExposure("AudioUploadSucceeded");
        sendActionEnd("audio_upload");
    }

    public void onUploadFailure(Throwable e) {
        String code;
        String description;
        // For a PublicationException the code joins code and subcode with a slash, so code 3 with
        // subcode 7 gives "3/7". Any other throwable gets an empty code and uses its toString() as
        // the description.
        if (e instanceof PublicationException) {
            PublicationException pe = (PublicationException) e;
            code = pe.code + "/" + pe.subcode;
            description = pe.info;
        } else {
            code = "";
            description = e.toString();
        }
        send(onExposure("AudioUploadFailed").setProperty("errorCode", code)
                .setProperty("errorDescription", description));
        sendError(e);
        // Passing the throwable ends the action as failed, unlike the plain end in
        // onUploadSuccess.
        sendActionEnd("audio_upload", e);
    }

    public void onRecorderMaxDurationReached() {
        sendExposure("AudioRecordDurationLimitExceeded");
    }

    public void onControlStartPlaying() {
        sendControl("AudioPlaybackStart");
    }

    public void onControlStopPlaying() {
        sendControl("AudioPlaybackPause");
    }

    public void onPlaybackCompletion() {
        sendExposure("AudioPlaybackComplete");
    }

    public void onControlSeekStart(int timeMillis) {
        sendControl("PlayerSeekStart");
    }

    public void onControlSeekStop(int timeMillis) {
        sendControl("PlayerSeekStop");
    }

    public void onControlUpload(int durationMillis) {
        send(onControlHit("UploadAudio").setProperty("duration_ms",
                "" + durationMillis));
        sendActionBegin("audio_upload");
    }

    public void onControlRetake() {
        sendControl("AudioRecordRetake");
    }

}
