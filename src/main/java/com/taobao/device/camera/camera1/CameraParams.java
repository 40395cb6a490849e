/*
 * Holds an immutable set of camera settings made by Builder, which starts from the values in a
 * CameraCapabilities and lets callers override some of them. CameraDevice2.applyParams copies
 * these values into Camera.Parameters and compares previewSize and zoom with the last applied set.
 * Array fields are shared references, so their contents can still change after build.
 */
package com.taobao.device.camera.camera1;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Objects;

public class CameraParams {
	public final int[] previewSize;
	public final int[] previewFpsRange;
	public final int previewFormat;
	public final int previewFrameRate;

	public final int[] pictureSize;
	public final int pictureFormat;
	public final int jpegQuality;
	public final int jpegThumbnailQuality;
	public final int[] jpegThumbnailSize;
	public final int jpegOrientation;

	public final int rotation;
	public final int flashMode;

	/**
	 * Display orientation only
	 */
	public final int displayOrientation;

	public final int sensorOrientation;

	public final int sceneMode;
	public final int focusMode;
	public final int colorEffect;

	public final int zoom;

	public final int faceDetection;

	public final boolean shutterSoundEnabled;
	public final boolean autoExposureLock;
	public final boolean recordingHint;
	public final boolean videoStabilization;

	public final int exposureCompensation;

	/**
	 * Custom data
	 */
	public final Object[] extras;

	/**
	 * Arrays are assigned by reference; extras is copied with toArray, so objects added to the
	 * builder later do not show up here.
	 */
	protected CameraParams(Builder builder) {
		previewFrameRate = builder.previewFrameRate;
		previewFpsRange = builder.previewFpsRange;
		previewFormat = builder.previewFormat;
		previewSize = builder.previewSize;

		pictureFormat = builder.pictureFormat;
		pictureSize = builder.pictureSize;

		jpegQuality = builder.jpegQuality;
		jpegThumbnailQuality = builder.jpegThumbnailQuality;
		jpegThumbnailSize = builder.jpegThumbnailSize;

		displayOrientation = builder.displayOrientation;
		sensorOrientation = builder.sensorOrientation;
		recordingHint = builder.recordingHint;
		zoom = builder.zoom;
		sceneMode = builder.sceneMode;
		shutterSoundEnabled = builder.shutterSoundEnabled;
		autoExposureLock = builder.autoExposureLock;
		colorEffect = builder.colorEffect;
		exposureCompensation = builder.exposureCompensation;
		flashMode = builder.flashMode;
		focusMode = builder.focusMode;
		rotation = builder.rotation;
		faceDetection = builder.faceDetection;
		jpegOrientation = builder.jpegOrientation;
		videoStabilization = builder.videoStabilization;
		extras = builder.extras.toArray();
	}

	public static class Builder {
		@NonNull
		int[] previewSize;
		int[] previewFpsRange;
		int previewFormat;
		int previewFrameRate;

		@NonNull
		int[] pictureSize;
		int pictureFormat;
		int jpegQuality;
		int jpegThumbnailQuality;
		@NonNull
		int[] jpegThumbnailSize;
		int jpegOrientation;

		int rotation;
		int flashMode;

		/**
		 * Display orientation only
		 */
		int displayOrientation;

		int sensorOrientation;

		int sceneMode;
		int focusMode;
		int colorEffect;

		int zoom;
		int faceDetection;
		int exposureCompensation;

		boolean shutterSoundEnabled;
		boolean autoExposureLock;
		boolean recordingHint;
		boolean videoStabilization;

		/**
		 * Nothing in the Builder adds to this list, so it stays empty unless code in the same
		 * package adds to it.
		 */
		final ArrayList<Object> extras = new ArrayList<>();

		/**
		 * Takes its size, format, rate, JPEG and focus defaults from the capabilities by
		 * reference. Flash, face detection, scene, color effect and exposure start at 0, and the
		 * fields not set here keep Java defaults of 0 or false.
		 */
		public Builder(CameraCapabilities cameraInfo) {
			previewSize = cameraInfo.currentPreviewSize;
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
			faceDetection = 0;
			sceneMode = 0;
			colorEffect = 0;
			exposureCompensation = 0;
		}

		@NonNull
		public int[] getPreviewSize() {
			return previewSize;
		}

		/**
		 * A null size throws NullPointerException right away.
		 */
		public Builder setPreviewSize(@NonNull int[] size) {
			Objects.requireNonNull(size);
			previewSize = size;
			return this;
		}

		public Builder setDisplayOrientation(int displayOrientation) {
			this.displayOrientation = displayOrientation;
			return this;
		}

		/**
		 * Zero or negative fps is ignored and keeps the capability default; applyParams also skips
		 * non-positive rates.
		 */
		public Builder setPreviewFrameRate(int fps) {
			if (fps > 0) {
				previewFrameRate = fps;
			}
			return this;
		}

		public Builder setPictureSize(int[] size) {
			this.pictureSize = size;
			return this;
		}

		public Builder setJpegQuality(int quality) {
			this.jpegQuality = quality;
			return this;
		}

		public Builder setFocusMode(int focusMode) {
			this.focusMode = focusMode;
			return this;
		}

		/**
		 * Null keeps the current range.
		 */
		public Builder setPreviewFpsRange(int[] range) {
			if (range != null) {
				this.previewFpsRange = range;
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

		public int getZoom() {
			return zoom;
		}

		public Builder setZoom(int zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder setExposureCompensation(int exposureCompensation) {
			this.exposureCompensation = exposureCompensation;
			return this;
		}

		/**
		 * Each call makes a new snapshot; the snapshots share arrays with this builder and with
		 * each other.
		 */
		public CameraParams build() {
			return new CameraParams(this);
		}
	}
}
