/*
 * Holds one set of camera parameters as final fields, produced by a Builder seeded from a camera's
 * CameraCapabilities. The Builder's setters chain, and build copies every field into a new
 * CameraSettings. Array fields are shared by reference between the capabilities, the builder and
 * every built snapshot, while extras is copied into a new array per build.
 * CameraDevice2.applySettings reads these fields to fill Camera.Parameters.
 */
package com.taobao.taopai.camera2;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Camera capture settings
 */
@SuppressWarnings("deprecation") // to suppress complains
public class CameraSettings {

    /**
     * Fields are package-private, so classes in this package can set values that have no setter
     * here.
     */
    public static class Builder {

        @NonNull
        int[] previewSize;
        int previewFrameRate;
        int previewFormat;

        int[] previewFpsRange;

        @NonNull
        int[] pictureSize;
        int pictureFormat;

        int displayOrientation;
        int sensorOrientation;
        int jpegQuality;
        int jpegThumbnailQuality;
        @NonNull
        int[] jpegThumbnailSize;

        int flashMode;
        int rotation; // for picture orientation
        int pictureRotation;
        boolean recordingHint;

        int zoom;
        int zoomMode;

        int focusMode;
        boolean meteringMode;
        boolean autoExposureLock;

        int dualMode;

        int flashModeOption;
        int exposureCompensation;
        boolean videoStabilization;

        /**
         * Copied into a fresh array on each build, so later additions do not change settings
         * already built.
         */
        final ArrayList<Object> extras = new ArrayList<>();

        /**
         * Preview, picture and JPEG values and the focus mode come from the capabilities, sharing
         * their arrays; fields not seeded, such as zoom and displayOrientation, start at 0 or
         * false.
         */
        public Builder(CameraCapabilities cameraInfo) {
            previewSize = cameraInfo.previewSize;
            previewFpsRange = cameraInfo.previewFpsRange;
            previewFormat = cameraInfo.previewFormat;
            previewFrameRate = cameraInfo.previewFrameRate;
            pictureSize = cameraInfo.pictureSize;
            pictureFormat = cameraInfo.pictureFormat;
            jpegQuality = cameraInfo.jpegQuality;
            jpegThumbnailQuality = cameraInfo.jpegThumbnailQuality;
            jpegThumbnailSize = cameraInfo.jpegThumbnailSize;

            focusMode = cameraInfo.focusMode;

            flashMode = 0;
            pictureRotation = 0;
            zoomMode = 0;
            flashModeOption = 0;
            exposureCompensation = 0;
        }

        public int[] getPreviewSize() {
            return previewSize;
        }

        /**
         * Throws NullPointerException on null; the reference is kept, and CameraDevice2 compares
         * preview sizes by identity.
         */
        public Builder setPreviewSize(@NonNull int[] size) {
            Objects.requireNonNull(size);
            this.previewSize = size;
            return this;
        }

        public Builder setDisplayOrientation(int orientation) {
            this.displayOrientation = orientation;
            return this;
        }

        public Builder setPictureSize(int[] pictureSize) {
            this.pictureSize = pictureSize;
            return this;
        }

        public Builder setSensorOrientation(int sensorOrientation) {
            this.sensorOrientation = sensorOrientation;
            return this;
        }

        /**
         * Values of zero or less are ignored: setPreviewFrameRate(0) keeps the capability's rate.
         */
        public Builder setPreviewFrameRate(int previewFrameRate) {
            if (previewFrameRate > 0) {
                this.previewFrameRate = previewFrameRate;
            }
            return this;
        }

        public int getFocusMode() {
            return focusMode;
        }

        public Builder setFocusMode(int focusMode) {
            this.focusMode = focusMode;
            return this;
        }

        /**
         * A null range keeps the current one.
         */
        public Builder setFpsRange(int[] fpsRange) {
            if (fpsRange != null) {
                this.previewFpsRange = fpsRange;
            }
            return this;
        }

        public boolean isRecordingHint() {
            return recordingHint;
        }

        public Builder setRecordingHint(boolean recordingHint) {
            this.recordingHint = recordingHint;
            return this;
        }

        public Builder setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public Builder setJpegQuality(int jpegQuality) {
            this.jpegQuality = jpegQuality;
            return this;
        }

        public int getZoom() {
            return zoom;
        }

        /**
         * No range check is made; the value is used as a zoom index by Camera.Parameters.setZoom
         * or startSmoothZoom.
         */
        public Builder setZoom(int zoom) {
            this.zoom = zoom;
            return this;
        }

        /**
         * Each call makes a new snapshot, so one builder can produce several; they share its
         * arrays, so changing an array in place affects all of them.
         */
        public CameraSettings build() {
            return new CameraSettings(this);
        }

    }

    /**
     * Fields are final, but array contents stay mutable through the shared references.
     */
    public final int previewFrameRate;
    @NonNull
    public final int[] previewFpsRange;
    public final int previewFormat;
    @NonNull
    public final int[] previewSize;
    public final int pictureFormat;
    public final int[] pictureSize;
    public final int displayOrientation;
    public final int sensorOrientation;
    public final int jpegQuality;
    public final int jpegThumbnailQuality;
    public final int[] jpegThumbnailSize;
    public final boolean recordingHint;
    public final int rotation;
    public final int pictureRotation;
    public final int flashMode;
    public final int zoom;
    public final int zoomMode;
    public final int focusMode;
    public final boolean meteringMode;
    public final boolean autoExposureLock;
    public final int flashModeOption;
    public final int exposureCompensation;
    public final boolean videoStabilization;

    public final int dualMode;

    public final Object[] extras;

    /**
     * Copies the builder field by field; extras is the only field that gets a new array.
     */
    protected CameraSettings(Builder builder) {
        previewFrameRate = builder.previewFrameRate;
        previewFpsRange = builder.previewFpsRange;
        previewFormat = builder.previewFormat;
        previewSize = builder.previewSize;
        pictureFormat = builder.pictureFormat;
        pictureSize = builder.pictureSize;

        extras = builder.extras.toArray();

        displayOrientation = builder.displayOrientation;
        sensorOrientation = builder.sensorOrientation;
        jpegQuality = builder.jpegQuality;
        jpegThumbnailQuality = builder.jpegThumbnailQuality;
        jpegThumbnailSize = builder.jpegThumbnailSize;
        recordingHint = builder.recordingHint;
        rotation = builder.rotation;
        pictureRotation = builder.pictureRotation;
        flashMode = builder.flashMode;
        zoom = builder.zoom;
        zoomMode = builder.zoomMode;
        focusMode = builder.focusMode;
        meteringMode = builder.meteringMode;
        autoExposureLock = builder.autoExposureLock;
        flashModeOption = builder.flashModeOption;
        exposureCompensation = builder.exposureCompensation;
        dualMode = builder.dualMode;
        videoStabilization = builder.videoStabilization;
    }

}
