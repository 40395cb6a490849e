/*
 * Carries the image picker's options: where a camera shot is written, the crop directory and
 * switches, the crop aspect ratio, the output size and the paths already selected. Values are
 * fixed in the constructor, then read through the getters or flattened by toBundle into a Bundle
 * under fixed string keys.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * What the image picker is asked for: where a camera shot goes, whether a picked image is cropped
 * (and to what ratio and size), and the paths already selected.
 */
public class ImageConfig {

    private final String filePath;
    private final String cropDirectory;
    private final boolean cropEnabled;
    private final boolean cropRequired;
    private final int cropRatioX;
    private final int cropRatioY;
    private final int outputWidth;
    private final int outputHeight;
    private final ArrayList<String> initialSelection;

    /**
     * Stores each value as given; initialSelection is kept as the same list object, not copied, so
     * later changes to that list show through getInitialSelection and toBundle.
     */
    public ImageConfig(String filePath, String cropDirectory, boolean cropEnabled, boolean cropRequired,
                       int cropRatioX, int cropRatioY, int outputWidth, int outputHeight,
                       ArrayList<String> initialSelection) {
        this.filePath = filePath;
        this.cropDirectory = cropDirectory;
        this.cropEnabled = cropEnabled;
        this.cropRequired = cropRequired;
        this.cropRatioX = cropRatioX;
        this.cropRatioY = cropRatioY;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.initialSelection = initialSelection;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCropDirectory() {
        return cropDirectory;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public boolean isCropRequired() {
        return cropRequired;
    }

    public int getCropRatioX() {
        return cropRatioX;
    }

    public int getCropRatioY() {
        return cropRatioY;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public ArrayList<String> getInitialSelection() {
        return initialSelection;
    }

    /**
     * Each key is a contract with the code that reads this Bundle back, so renaming one here alone
     * breaks that read; the ratio keys carry a video_cover_crop prefix unlike the rest. A null
     * initialSelection is stored as null.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("file_path", filePath);
        bundle.putString("crop_directory", cropDirectory);
        bundle.putBoolean("crop_enabled", cropEnabled);
        bundle.putBoolean("crop_required", cropRequired);
        bundle.putInt("video_cover_crop_ratio_x", cropRatioX);
        bundle.putInt("video_cover_crop_ratio_y", cropRatioY);
        bundle.putInt("output_width", outputWidth);
        bundle.putInt("output_height", outputHeight);
        bundle.putStringArrayList("initial_selection", initialSelection);
        return bundle;
    }
}
