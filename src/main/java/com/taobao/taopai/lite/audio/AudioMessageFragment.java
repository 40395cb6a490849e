/*
 * Runs the audio-message recording page: it inflates the layout, connects two view bindings to one
 * AudioMessageViewModel, and builds the AudioMessageModel that records, plays and uploads the
 * clip. Lifecycle calls drive the model in a fixed order. onActivityCreated builds it, and
 * onResume prepares the recorder or asks for the record permission. onPause releases the recorder,
 * and onDestroy finishes the model and closes the publish manager. When an upload completes, the
 * session result goes back to the hosting activity, which is then finished.
 */
package com.taobao.taopai.lite.audio;

import com.taobao.taopai.business.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.api.BusinessModule;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.permission.TPPermissionFragment;
import com.taobao.taopai.lite.tracking.AudioMessagePageTracker;
import com.taobao.taopai.workspace.DirectoryLayout;

import java.io.File;

public class AudioMessageFragment extends Fragment {
	private PublishManager publishManager;
	private AudioMessageModel model;
	private AudioMessageViewModel viewModel;
	private FragmentAudioMessageBinding binding;
	private AudioMessageViewBinding audioMessageBinding;

	/**
	 * for requesting the permission dialog result to match.
	 */
	private static final int REQUEST_CODE_PERMISSION = 1;

	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.taopai_lite_fragment_audio_message,
									 container,
									 false);
		// Both bindings are created here because onActivityCreated, which runs after onCreateView,
		// hands them the view model; onDestroyView unbinds them.
		binding = new FragmentAudioMessageBinding(view);
		audioMessageBinding = new AudioMessageViewBinding(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Unbinding before super detaches both bindings from the view model, so no property
		// callback reaches views that are being torn down.
		binding.unbind();
		audioMessageBinding.unbind();
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Context context = getContext();

		publishManager = BusinessModule.getPublishManager(context);

		// temporary directory to hold audio recording
		File workspaceDir = DirectoryLayout.getProcessCacheDirByType(context, "audio-message");

		// extract session parameters
		ObjectLocator<?> locator = (ObjectLocator<?>) getActivity();
		// The hosting activity must implement ObjectLocator, or the cast above throws
		// ClassCastException; the params it returns supply the durations, the upload timeout and
		// the business tags for the model.
		TaopaiParams params = locator.locate(null, TaopaiParams.class);

		AudioMessagePageTracker tracker = AudioMessagePageTracker.TRACKER;

		model = new AudioMessageModel(context, workspaceDir, publishManager, params, tracker);
		// An upload completion ends the page through onUploadCompletion.
		model.setOnUploadCompletionCallback(this::onUploadCompletion);

		viewModel = new AudioMessageViewModel(context, model, tracker);

		binding.setViewModel(viewModel);
		audioMessageBinding.setViewModel(viewModel);
	}

	public void onResume() {
		super.onResume();

		// realize returns false both when the record permission is missing and when the recorder
		// cannot be prepared; only the first case yields permissions, so a preparation failure
		// shows no dialog.
		if (!model.realize()) {
			// need additional permissions
			String[] missingPermissions = model.getMissingPermissions();
			if (missingPermissions != null) {
				TPPermissionFragment.Builder builder = new TPPermissionFragment.Builder();
				builder.setPermissions(missingPermissions);
				builder.setStyle(2,
								 R.style.Theme_Taopai_Light_PermissionDialog);
				final DialogFragment dialog = builder.get(this, REQUEST_CODE_PERMISSION);
				final FragmentManager fm = getFragmentManager();
				// The dialog's answer comes back through onActivityResult under
				// REQUEST_CODE_PERMISSION.
				dialog.show(fm, null);
			}
		}
	}

	public void onPause() {
		if (null != viewModel) {
			viewModel.onPagePause();
		}

		// unrealize aborts any recording in progress, discarding it, releases the recorder and
		// cancels a running upload.
		model.unrealize();
		super.onPause();
	}

	public void onDestroy() {
		// finish deletes the temporary and recorded audio files and releases the player; the
		// publish manager obtained in onActivityCreated is closed after it.
		model.finish();
		publishManager.close();

		super.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (REQUEST_CODE_PERMISSION == requestCode) {
			onPermissionDialogResult(resultCode);
		}
	}

	private void onPermissionDialogResult(int resultCode) {
		// Any answer other than RESULT_OK, including a cancelled dialog, closes the whole
		// activity.
		if (Activity.RESULT_OK != resultCode) {
			getActivity().finish();
		}
	}

	private void onUploadCompletion() {
		// The bundle carries the uploaded file id and the recorded duration, and the activity
		// returns it as RESULT_OK extras.
		Bundle result = model.createSessionResult();

		Activity activity = getActivity();
		activity.setResult(Activity.RESULT_OK, new Intent().putExtras(result));
		activity.finish();
	}
}
