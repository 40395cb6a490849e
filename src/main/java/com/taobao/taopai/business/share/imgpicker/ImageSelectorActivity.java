/*
 * Hosts the image grid fragment and acts as its listener, gathering picked image paths and
 * returning them to the caller. onCreate reads the ImagePicker config, whose initial selection
 * seeds the list. Multi-select callbacks only edit the list. A single pick or camera capture
 * either finishes at once or opens the crop page. In that case the crop output path is kept in
 * capturePath and appended once the crop page returns RESULT_OK. The result is a string ArrayList
 * under EXTRA_RESULT.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.share.imgpicker.a.StorageUtils;
import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.business.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Default image selector
 */
public class ImageSelectorActivity extends ShareBaseActivity implements ImageSelectorFragment.ImageSelectorListener {
    // result Intent extras
    public static final String EXTRA_RESULT = "select_result";

    /**
     * Starts as "All images"; the fragment changes it through showTitle.
     */
    private TextView titleView;

    /**
     * Every add below goes into whichever list this field holds, and finishWithResult returns that
     * list.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Output file of the latest crop, set in startCrop before the crop page opens and read in
     * onActivityResult.
     */
    private String capturePath;

    /**
     * When null, picks and captures skip cropping and finish directly.
     */
    private ImageConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.taopai_activity_share_image_selector);

        initToolbar(R.id.toolbar_taopai_share_img_picker, R.id.title_text, "所有图片");
        config = ImagePicker.getConfig();
        // Created with no arguments and placed in the image_grid container.
        Fragment imageGridFragment = Fragment.instantiate(
                this,
                ImageSelectorFragment.class.getName(),
                null);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.image_grid, imageGridFragment)
                .commit();

        titleView = (TextView) findViewById(R.id.title_text);

        // Must run after config is assigned, since it reads config.
        loadSelection();
    }

    private void loadSelection() {
        if (config != null) {
            // Replaces the empty default list with the config's initial selection.
            selectedPaths = config.getInitialSelection();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Trackers.TRACKER.pageAppear(this, null);
    }

    @Override
    protected void onPause() {
        Trackers.TRACKER.pageDisappear(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1003: request code of the crop page
        if (selectedPaths != null && requestCode == ImagePicker.IMAGE_CROP_CODE && resultCode == RESULT_OK) {
            selectedPaths.add(capturePath);
            finishWithResult();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Return result
    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, selectedPaths);
        setResult(RESULT_OK, data);
        finish();
    }

    private void startCrop(String path, int ratioX, int ratioY, int outputWidth, int outputHeight) {
        File outputFile;
        if (StorageUtils.isExternalStorageAvailable()) {
            outputFile = new File(Environment.getExternalStorageDirectory() + config.getCropDirectory(), StorageUtils.getImageFileName());
        } else {
            outputFile = new File(getCacheDir(), StorageUtils.getImageFileName());
        }
        capturePath = outputFile.getAbsolutePath();

        Bundle bundle = new Bundle();
        bundle.putInt("video_cover_crop_ratio_x", ratioX);
        bundle.putInt("video_cover_crop_ratio_y", ratioY);
        bundle.putString("IMAGE_PATH", path);
        bundle.putString("output", capturePath);
        // The request code matches the check in onActivityResult.
        RouterHolder.getRouter(this)
                .openForResult(RouteConstants.cropUrl, bundle, ImagePicker.IMAGE_CROP_CODE);
    }

    @Override
    public void showTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onImageChosen(String imagePath) {
        if (config != null && config.isCropEnabled()) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // Only dimensions are decoded, so no pixel memory is allocated.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, option);
            int outHeight = option.outHeight;
            int outWidth = option.outWidth;
            // E.g. 1080x1920 passes while 1600x1200 is rejected for width. If decoding fails,
            // BitmapFactory leaves both at -1, so the check passes. The toast asks the user to
            // pick another image because this one is too large.
            if (outHeight > 2560 || outWidth > 1440) {
                ToastUtil.showToast(getApplicationContext(), "当前图片过大，请选择其他图片");
                return;
            }
            // Crop is enabled but optional here, so the image is returned as is.
            if (!config.isCropRequired()) {
                selectedPaths.add(imagePath);
                finishWithResult();
            } else {
                startCrop(imagePath, config.getCropRatioX(), config.getCropRatioY(), config.getOutputWidth(), config.getOutputHeight());
            }
        } else {
            if (selectedPaths != null) {
                selectedPaths.add(imagePath);
                finishWithResult();
            }
        }
    }

    @Override
    public void onImageSelected(String imagePath) {
        // Duplicates are ignored, so each path appears once.
        if (selectedPaths != null && !selectedPaths.contains(imagePath)) {
            selectedPaths.add(imagePath);
        }
    }

    @Override
    public void onImageDeselected(String imagePath) {
        if (selectedPaths != null && selectedPaths.contains(imagePath)) {
            // Removes the first matching entry.
            selectedPaths.remove(imagePath);
        }
    }

    @Override
    public void onCameraCaptured(File imagePath) {
        if (imagePath != null) {
            // Unlike onImageChosen, there is no size check and isCropRequired is not consulted: if
            // crop is enabled, the capture always goes to cropping.
            if (config != null && config.isCropEnabled()) {
                startCrop(imagePath.getAbsolutePath(), config.getCropRatioX(), config.getCropRatioY(), config.getOutputWidth(), config.getOutputHeight());
            } else {
                if (selectedPaths != null) {
                    selectedPaths.add(imagePath.getAbsolutePath());
                    finishWithResult();
                }
            }
        }
    }
}
