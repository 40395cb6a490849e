/*
 * Shows an image in a crop view and writes the cropped result to a given file. The host sets the
 * source path, the output path and the ratio before the view is created. onViewCreated then loads
 * the image, trying it first as a URI and then as a file path. The confirm button runs cropImage,
 * which shows a progress dialog, makes sure the output file exists and starts the crop. The save
 * callback hides the dialog and, on success, calls back into the host, which it casts to
 * MainCropActivity. pickImage starts an optional re-pick whose result is loaded in
 * onActivityResult.
 */
package com.taobao.taopai.business.view.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.FileUtil2;
import com.taobao.taopai.business.view.crop.callback.CropCancelCallback;
import com.taobao.taopai.business.view.crop.callback.LoadCallback;
import com.taobao.taopai.business.view.crop.callback.SaveCallback;
import com.taobao.taopai.business.view.crop.util.PickedImageResolver;
import com.taobao.taopai.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 主要实现功能
 */
public class MainCropFragment extends Fragment {
	/**
	 * Select button's request code for image
	 */
	private static final int REQUEST_PICK_IMAGE = 10011;
	/**
	 * The two request codes let onActivityResult tell a legacy content pick from a document-picker
	 * result, which is resolved differently.
	 */
	private static final int REQUEST_SAF_PICK_IMAGE = 10012;

	/**
	 * Dialog tag for image crop processing
	 */
	private static final String PROGRESS_DIALOG = "ProgressDialog";

	/**
	 * Loaded Image UI Widget
	 */
	private CropImageView mCropView;

	/**
	 * Image crop source path
	 */
	private String mLocalImagePath;
	/**
	 * Image crop result saved path
	 */
	private String mOutCropImagePath;

	/**
	 * Main Content Layout
	 */
	private LinearLayout mRootLayout;
	/**
	 * -1 means no fixed ratio; onViewCreated applies the ratio only when both values are positive.
	 */
	private int mRatioX = -1;
	private int mRatioY = -1;

	public static MainCropFragment getInstance() {
		MainCropFragment fragment = new MainCropFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	/**
	 * Set image file local path for image cropping.
	 */
	public void setLocalImagePath(String imagePath) {
		mLocalImagePath = imagePath;
	}

	/**
	 * Set image crop result saved local path.
	 */
	public void setOutCropImagePath(String outPath) {
		mOutCropImagePath = outPath;
	}

	/**
	 * Set crop UI width:height ratio.
	 */
	public void setRatio(int x, int y) {
		mRatioX = x;
		mRatioY = y;
		// If the view is not built yet, the values are only stored, and onViewCreated applies them
		// after loading.
		if (mCropView != null) {
			mCropView.setCustomRatio(x, y);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The paths and ratio live only in fields set through setters, so retaining the instance
		// keeps them across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.taopai_fragment_share_crop_main,
				null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		bindViews(view);

		final File localFile = mLocalImagePath != null ? new File(mLocalImagePath) : null;
		// No load callback is passed here, because this first load shows no progress dialog that
		// would need dismissing.
		if (mLocalImagePath != null && mCropView != null) {
			Uri uri = Uri.parse(mLocalImagePath);
			if (FileUtil2.canRead(view.getContext(), uri)) {
				mCropView.startLoad(uri, null);
				if (mRatioX > 0 && mRatioY > 0) {
					mCropView.setCustomRatio(mRatioX, mRatioY);
				}
			} else if (localFile.exists()) {
				mCropView.startLoad(Uri.fromFile(localFile), null);
				if (mRatioX > 0 && mRatioY > 0) {
					mCropView.setCustomRatio(mRatioX, mRatioY);
				}
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are acted on only when RESULT_OK. A legacy pick gives its URI directly, while a
		// document-picker result goes through PickedImageResolver. Both show progress, which
		// mLoadCallback hides on success or error.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
			showProgress();
			mCropView.startLoad(data.getData(), mLoadCallback);
		} else if (requestCode == REQUEST_SAF_PICK_IMAGE
				&& resultCode == Activity.RESULT_OK) {
			showProgress();
			mCropView.startLoad(
					PickedImageResolver.resolve(getContext(), data),
					mLoadCallback);
		}
	}

	private void bindViews(View view) {
		// This must run before the load in onViewCreated, which needs mCropView.
		mCropView = (CropImageView) view.findViewById(R.id.cropImageView);
		view.findViewById(R.id.imgbtn_taopai_share_confirm_crop_photo)
				.setOnClickListener(btnListener);
		mRootLayout = (LinearLayout) view.findViewById(R.id.layout_root);
	}

	/**
	 * Image Load Complete Callback
	 */
	private final LoadCallback mLoadCallback = new LoadCallback() {

		@Override
		public void onSuccess() {
			dismissProgress();
		}

		@Override
		public void onError(Throwable e) {
			dismissProgress();
		}
	};

	/**
	 * Image Crop Operation Callback
	 */
	private final CropCancelCallback mCropCallback = new CropCancelCallback() {

		@Override
		public void onDismiss() {
		}
	};

	/**
	 * Image Save Result Callback
	 */
	private final SaveCallback mSaveCallback = new SaveCallback() {

		@Override
		public void onSuccess(Uri savedUri) {
			// The cast means this fragment must be hosted by MainCropActivity.
			dismissProgress();
			// 保存成功回调
			((MainCropActivity) getActivity()).onSaveFinished(savedUri);

		}

		@Override
		public void onError(Throwable e) {
			dismissProgress();
		}
	};

	/**
	 * Choose from local image gallery.
	 */
	public void pickImage() {
		final Intent intent;
		// Below KitKat a plain content pick is used. From KitKat on, the document picker is used,
		// limited to openable images.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		}
		else {
			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_SAF_PICK_IMAGE);
		}

	}

	/**
	 * Main operation for image action
	 */
	public void cropImage() {
		// The dialog shown here is removed by mSaveCallback on both success and error.
		showProgress();
		final Uri saveUri = createSaveUri();
		mCropView.startCrop(saveUri, mCropCallback, mSaveCallback);
	}

	private final View.OnClickListener btnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			cropImage();
		}
	};

	/**
	 * Show progress dialog for image processing time-consume view.
	 */
	public void showProgress() {
		ProgressDialogFragment progress = ProgressDialogFragment.getInstance();

		// Committing with state loss allowed avoids an exception when a load or crop starts after
		// the activity state is saved.
		getFragmentManager().beginTransaction()
				.add(progress, PROGRESS_DIALOG).commitAllowingStateLoss();
	}

	/**
	 * Dismiss progress dialog with image process completed
	 */
	public void dismissProgress() {
		// Callbacks can arrive after the fragment is detached, when there is no fragment manager
		// to remove the dialog from.
		if (!isAdded()) {
			return;
		}
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager == null) {
			return;
		}
		ProgressDialogFragment prev = (ProgressDialogFragment) fragmentManager
				.findFragmentByTag(PROGRESS_DIALOG);
		if (prev != null) {
			getFragmentManager().beginTransaction().remove(prev)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Create image crop result saved path
	 */
	public Uri createSaveUri() {
		// A missing output file is created empty. A creation failure is only logged, and the URI
		// is returned anyway.
		File file = new File(mOutCropImagePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Logger.warnMessage("MainCropFragment", e.toString());
			}
		}
		return Uri.fromFile(file);
	}

}
