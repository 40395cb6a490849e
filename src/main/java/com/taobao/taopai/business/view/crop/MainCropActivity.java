/*
 * Hosts the crop fragment and passes it the source image path, the width:height ratio and the
 * output path taken from the launching intent. When the fragment reports a finished save, it
 * returns RESULT_OK and closes.
 */
package com.taobao.taopai.business.view.crop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;

/**
 * 图片截取
 */
public class MainCropActivity extends ShareBaseActivity {

	private String outputPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taopai_activity_share_crop_main);
		initToolbar(R.id.toolbar_taopai_image_crop,
				R.id.toolbar_taopai_image_crop_title, "剪裁");
		// The fragment is added only on first creation. It retains itself across configuration
		// changes, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			final MainCropFragment fragment = MainCropFragment.getInstance();
			final Intent intent = this.getIntent();
			fragment.setLocalImagePath(intent
					.getStringExtra("IMAGE_PATH"));

			// A missing ratio extra gives -1, which the fragment treats as no fixed ratio.
			int x = intent.getIntExtra("video_cover_crop_ratio_x",
					-1);
			int y = intent.getIntExtra("video_cover_crop_ratio_y",
					-1);
			fragment.setRatio(x, y);

			this.outputPath = intent.getStringExtra(MediaStore.EXTRA_OUTPUT);
			fragment.setOutCropImagePath(outputPath);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragment).commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void onSaveFinished(Uri saveUri) {
		// A save callback that lands while the activity is already closing is ignored.
		if (isFinishing()) {
			return;
		}

		// The result intent carries no data; the image has been written to the path passed in
		// EXTRA_OUTPUT.
		Intent data = new Intent();

		this.setResult(RESULT_OK, data);
		this.finish();
	}

}
