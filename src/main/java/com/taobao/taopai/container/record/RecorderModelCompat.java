/*
 * Turns UI requests from the record container into calls on the RecorderModel, CameraClient,
 * SessionClient and TPClipManager passed in at construction. These requests cover aspect ratio,
 * speed, flash, camera facing, capture mode, record state, music mute and clip deletion. A
 * capture-mode change updates the model first, then pushes a recording hint and a session usage
 * hint derived from the model's mode. Start, pause and complete are handed to a
 * RecorderModelOperation set separately.
 */
package com.taobao.taopai.container.record;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.session.SessionUsage;

public   class RecorderModelCompat{

	private RecorderModel mRecorderModel;
	private CameraClient mCameraClient;

	private TPClipManager mClipManager;
	private SessionClient mSessionClient;
	private TaopaiParams mParams;
	private MusicPlayerManager mMusicManager;
	private CustomModuleManager mCustomModuleManager;
	/**
	 * Set through setRecorderModelOperation. While null, responseRecordState ignores every
	 * request.
	 */
	RecorderModelOperation recorderModelOperation;


	private String mPasterId;

	public String getPasterId() {
		return mPasterId;
	}

	public RecorderModelCompat(TaopaiParams params, RecorderModel recorderModel, CameraClient cameraClient, SessionClient sessionClient, TPClipManager clipManager, MusicPlayerManager musicManager, CustomModuleManager customModuleManager){

		mParams = params;
		mRecorderModel = recorderModel;
		mCameraClient = cameraClient;
		mSessionClient = sessionClient;
		mClipManager = clipManager;
		mMusicManager = musicManager;
		mCustomModuleManager = customModuleManager;

	}

	public RecorderModel getmRecorderModel() {
		return mRecorderModel;
	}

	public CameraClient getmCameraClient() {
		return mCameraClient;
	}

	public  void responseRatio(Integer intentRatio) {
		mRecorderModel.setVideoAspectRatioMode(intentRatio);
	}

	public  void responseSpeed(Integer intentRatio) {
		mRecorderModel.setVideoSpeedLevel(intentRatio);
	}



	/**
	 * The camera and the model are updated together. With no camera client, the model's flash
	 * state stays unchanged as well.
	 */
	public  void responseFlash(Boolean isFlash) {
		boolean flashlightOn = isFlash;
		if (null != mCameraClient) {
			mCameraClient.setFlashlight(isFlash);
			mRecorderModel.setFlashlightOn(flashlightOn);
		}

	}


	/**
	 * The model toggles first and the camera then gets the resulting facing, so the two stay in
	 * agreement.
	 */
	public  void responseSwitchCamera() {
		mRecorderModel.switchCameraLensFacing();
		mCameraClient.setFacing(mRecorderModel.getCameraLensFacing());
	}

	/**
	 * record_mode_pic
	 * record_mode_video
	 */
	public   void responseRecordMode(String captureMode) {
		boolean stateChanged = false;
		// An unknown mode string matches no case, so stateChanged stays false and nothing is
		// applied.
		switch (captureMode) {
			case "record_mode_video": {
				// Video mode is refused while the recorder is not ready; the mode stays as it was
				// and no hints are sent.
				if (!mRecorderModel.isRecorderReady()) {
					return;
				}
				mRecorderModel.setRecordMode("record_mode_video");
				stateChanged = true;
				SocialRecordTracker.setState(0);
			}
			break;
			case "record_mode_pic":
				mRecorderModel.setRecordMode("record_mode_pic");
				stateChanged = true;
				SocialRecordTracker.setState(1);
				break;
		}

		if (stateChanged) {
			doApplyCaptureMode();
		}

	}

	public void doApplyCaptureMode() {
		if (null != mCameraClient) {
			// Any mode other than "record_mode_pic", null included, counts as video. For example,
			// "record_mode_video" gives recording hint true and usage VIDEO_CAPTURE.
			boolean videoCaptureHint = !"record_mode_pic".equals(mRecorderModel.getRecordMode());
			mCameraClient.setRecordingHint(videoCaptureHint);

		}

		if (null != mSessionClient) {
			boolean isPhotoMode = "record_mode_pic".equals(mRecorderModel.getRecordMode());
			mSessionClient.setUsageHint(isPhotoMode ? SessionUsage.IMAGE_CAPTURE : SessionUsage.VIDEO_CAPTURE);
		}
	}

	public void responseRecordState(String intentState) {
		if(null==recorderModelOperation){
			return;
		}
		// Start and pause both map to the same toggle call, so the two strings are not told apart
		// here. Unknown strings are ignored.
		switch (intentState) {
			case "record_cap_start":
			case "record_cap_pause":
				recorderModelOperation.ontoggleRecorder();
				break;
			case "record_cap_complate":
				recorderModelOperation.onrecorderComplete();
				break;
		}
	}


	public  void responseMuteMusic(Boolean isMuted) {
		mRecorderModel.setMusicMutePreview(isMuted);
	}

	public  void responseDeleteLastClip() {
		// Guarded so removeLastClip is only called while at least one clip exists.
		if (mClipManager.getClipCount() > 0) {
			mClipManager.removeLastClip();
		}
	}

	public void setRecorderModelOperation(RecorderModelOperation recorderModelOperation) {
		this.recorderModelOperation = recorderModelOperation;
	}

	/**
	 * Callbacks used by responseRecordState for toggling and completing a recording.
	 */
	public  interface  RecorderModelOperation{
		void ontoggleRecorder();
		void onrecorderComplete();
	}

}
