/*
 * Holds the capabilities of one legacy camera as plain int arrays and flags, converted by
 * CameraCompat1 from Camera.CameraInfo and Camera.Parameters. The first constructor fills only
 * facing, sensor orientation and shutter-sound data and leaves everything else empty or zero;
 * isPartial reports that state by checking that flattened is null. The second constructor takes
 * such a partial object together with the camera's Parameters and fills in all the lists, defaults
 * and flags. Both build a StreamConfigurationMap1 over the size, format and frame-rate lists,
 * which getObject exposes under tag 5.
 */
package com.taobao.device.camera.internal.v1;

import android.hardware.Camera;
import android.support.annotation.NonNull;

import com.taobao.device.camera.CameraCharacteristicSet;
import com.taobao.device.camera.StreamConfigurationMapCompat;

import java.util.List;

public class CameraCharacteristics1 extends CameraMetadata1 implements CameraCharacteristicSet {

	/**
	 * True only for objects made by the CameraInfo constructor, because only the Parameters
	 * constructor sets flattened.
	 */
	public boolean isPartial()
	{
		return flattened == null;
	}

	/**
	 * The Parameters.flatten() string captured by the full constructor, or null for a partial
	 * object.
	 */
	final public String flattened;

	final public int id;

	/**
	 * The facing value converted by CameraCompat1.getLensFacing, not the raw CameraInfo.facing
	 * constant. The session uses it to compute the preview buffer orientation.
	 */
	final public int lensFacing;

	final public int sensorOrientation;

	final public StreamConfigurationMapCompat streamConfigurationMap;

	final public boolean canDisableShutterSound;

	final public int[] supportedPreviewFormatList;

	final public int[] supportedPreviewFrameRateList;

	final public int[][] supportedPreviewFrameRateRangeList;

	final public int[][] supportedPreviewSizeList;

	final public int[][] supportedVideoSizeList;

	final public int[] supportedPictureFormatList;

	final @NonNull
	public int[][] supportedPictureSizeList;

	final @NonNull
	public int[][] supportedJpegThumbnailSizeList;

	/**
	 * Has one entry per preview size, and every entry holds the same getMaxZoom value. All entries
	 * stay zero when zoom is unsupported.
	 */
	final public int[] maxZoomList;

	/**
	 * Every entry points at the same zoom-ratio array. When zoom is unsupported the outer array
	 * exists but its entries stay null.
	 */
	final public int[][] zoomRatioList;

	final public int[] supportedAntibandingList;

	final public int[] supportedColorEffectList;

	final public int[] supportedFocusModeList;

	final public int[] supportedFlashModeList;

	final public int[] supportedSceneModeList;

	final public int[] supportedWhiteBalanceList;

	final public @NonNull
	int[] defaultPreviewSize;

	final public int defaultPreviewFormat;

	final public int defaultPreviewFrameRate;

	final public int[] defaultPreviewFrameRateRange;

	final public @NonNull
	int[] defaultPictureSize;

	final public int defaultPictureFormat;

	final public int defaultJpegQuality;

	final public int defaultJpegThumbnailQuality;

	final public @NonNull
	int[] defaultJpegThumbnailSize;

	final public int defaultAntibanding;

	final public int defaultFocusMode;

	final public boolean autoExposureLockSuppored;

	final public boolean autoWhiteBalanceLockSuppored;

	final public boolean smoothZoomSupported;

	final public boolean videoSnapshotSupported;

	final public boolean videoStabilizationSupported;

	final public boolean zoomSupported;

	final public int maxExposureCompensation;

	final public int minExposureCompensation;

	final public int exposureCompensation;

	final public int maxNumDetectedFaces;

	/**
	 * The session sets a focus area only when this is greater than zero. The same holds for
	 * maxNumMeteringAreas and the metering area.
	 */
	final public int maxNumFoucsAreas;

	final public int maxNumMeteringAreas;

	/**
	 * Builds the partial form from static camera info alone, without opening Parameters. Every
	 * list is an empty shared array and every default or flag is zero or false.
	 */
	public CameraCharacteristics1(int id, Camera.CameraInfo camInfo) {
		this.id = id;
		this.flattened = null;

		lensFacing = CameraCompat1.getLensFacing(camInfo.facing);
		sensorOrientation = camInfo.orientation;
		canDisableShutterSound = camInfo.canDisableShutterSound;

		supportedPreviewFormatList = CameraCompat1.EMPTY_INT_ARRAY;

		supportedPreviewFrameRateList = CameraCompat1.EMPTY_INT_ARRAY;

		supportedPreviewFrameRateRangeList = CameraCompat1.EMPTY_INTV_ARRAY;

		supportedPreviewSizeList = CameraCompat1.EMPTY_INTV_ARRAY;

		supportedVideoSizeList = CameraCompat1.EMPTY_INTV_ARRAY;

		supportedPictureFormatList = CameraCompat1.EMPTY_INT_ARRAY;

		supportedPictureSizeList = CameraCompat1.EMPTY_INTV_ARRAY;

		supportedJpegThumbnailSizeList = CameraCompat1.EMPTY_INTV_ARRAY;

		maxZoomList = CameraCompat1.EMPTY_INT_ARRAY;

		zoomRatioList = CameraCompat1.EMPTY_INTV_ARRAY;

		supportedAntibandingList = CameraCompat1.EMPTY_INT_ARRAY;

		supportedColorEffectList = CameraCompat1.EMPTY_INT_ARRAY;

		supportedFocusModeList = CameraCompat1.EMPTY_INT_ARRAY;

		supportedFlashModeList = CameraCompat1.EMPTY_INT_ARRAY;

		supportedSceneModeList = CameraCompat1.EMPTY_INT_ARRAY;

		supportedWhiteBalanceList = CameraCompat1.EMPTY_INT_ARRAY;

		defaultPreviewSize = CameraCompat1.EMPTY_INT_ARRAY;

		defaultPreviewFormat = 0;

		defaultPreviewFrameRate = 0;

		defaultPreviewFrameRateRange = CameraCompat1.EMPTY_INT_ARRAY;

		defaultPictureSize = CameraCompat1.EMPTY_INT_ARRAY;

		defaultPictureFormat = 0;

		defaultJpegQuality = 0;

		defaultJpegThumbnailQuality = 0;

		defaultJpegThumbnailSize = CameraCompat1.EMPTY_INT_ARRAY;

		defaultAntibanding = 0;

		defaultFocusMode = 0;

		autoExposureLockSuppored = false;

		autoWhiteBalanceLockSuppored = false;

		smoothZoomSupported = false;

		videoSnapshotSupported = false;

		videoStabilizationSupported = false;

		zoomSupported = false;

		maxExposureCompensation = 0;

		minExposureCompensation = 0;

		exposureCompensation = 0;

		maxNumDetectedFaces = 0;

		maxNumFoucsAreas = 0;

		maxNumMeteringAreas = 0;

		// Even the partial object gets a map, built over the empty lists, so
		// streamConfigurationMap is never null.
		streamConfigurationMap = new StreamConfigurationMap1(supportedPreviewSizeList, supportedPreviewFormatList, supportedPictureSizeList, supportedPictureFormatList, supportedVideoSizeList, supportedPreviewFrameRateList, supportedPreviewFrameRateRangeList);
	}

	/**
	 * Upgrades a partial object using live Parameters. Identity, facing, orientation and
	 * shutter-sound data come from the earlier object, and any exception thrown while reading the
	 * parameters propagates to the caller.
	 */
	CameraCharacteristics1(CameraCharacteristics1 characteristics, Camera.Parameters params) throws Exception {
		this.id = characteristics.id;
		this.flattened = params.flatten();

		this.lensFacing = characteristics.lensFacing;
		this.sensorOrientation = characteristics.sensorOrientation;
		this.canDisableShutterSound = characteristics.canDisableShutterSound;

		// The raw lists are read first and converted below. Sizes pass through toUniqueArray, and
		// mode strings go through the matching CameraCompat1 getter.
		List<int[]> supportedPreviewFpsRange = params.getSupportedPreviewFpsRange();
		List<Integer> supportedPreviewFrameRates = params.getSupportedPreviewFrameRates();
		List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
		List<Camera.Size> supportedVideoSizes = params.getSupportedVideoSizes();
		List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
		List<Camera.Size> supportedJpegThumbnailSizes = params.getSupportedJpegThumbnailSizes();
		params.getSupportedPictureFormats();
		List<String> supportedAntibanding = params.getSupportedAntibanding();
		List<String> supportedColorEffects = params.getSupportedColorEffects();
		List<String> supportedFlashModes = params.getSupportedFlashModes();
		List<String> supportedFocusModes = params.getSupportedFocusModes();
		List<String> supportedSceneModes = params.getSupportedSceneModes();
		List<String> supportedWhiteBalance = params.getSupportedWhiteBalance();

		supportedPreviewFormatList = CameraCompat1.getSupportedPreviewFormats(params);

		supportedPreviewFrameRateList = CameraCompat1.toIntArray(supportedPreviewFrameRates);

		supportedPreviewFrameRateRangeList = CameraCompat1.toRangeArray(supportedPreviewFpsRange);

		supportedPreviewSizeList = CameraCompat1.toUniqueArray(supportedPreviewSizes);

		supportedVideoSizeList = CameraCompat1.toUniqueArray(supportedVideoSizes);

		supportedPictureFormatList = CameraCompat1.getSupportedPictureFormats(params);

		supportedPictureSizeList = CameraCompat1.toUniqueArray(supportedPictureSizes);

		supportedJpegThumbnailSizeList = CameraCompat1.toUniqueArray(supportedJpegThumbnailSizes);

		// Sized per preview size; each entry holds the zoom data reported by the parameters.
		maxZoomList = new int[supportedPreviewSizeList.length];

		zoomRatioList = new int[supportedPreviewSizeList.length][];

		// getZoomRatios is read and converted only once. That same array is then shared by every
		// preview-size entry.
		if (params.isZoomSupported()) {
			int[] zoomRatios = CameraCompat1.toIntArray(params.getZoomRatios());
			for (int i = 0; i < maxZoomList.length; i++) {
				maxZoomList[i] = params.getMaxZoom();
				zoomRatioList[i] = zoomRatios;
			}
		}

		supportedAntibandingList = CameraCompat1.getAntibanding(supportedAntibanding);

		supportedFocusModeList = CameraCompat1.getFocusMode(supportedFocusModes);

		supportedFlashModeList = CameraCompat1.getFlashMode(supportedFlashModes);

		supportedSceneModeList = CameraCompat1.getSceneMode(supportedSceneModes);

		supportedColorEffectList = CameraCompat1.getColorEffect(supportedColorEffects);

		supportedWhiteBalanceList = CameraCompat1.getWhiteBalance(supportedWhiteBalance);

		defaultPreviewFormat = params.getPreviewFormat();

		defaultPreviewFrameRate = params.getPreviewFrameRate();

		// The current fps range is read into a two-element buffer and then looked up with find in
		// the converted supported-range list.
		int[] range = new int[2];
		params.getPreviewFpsRange(range);
		defaultPreviewFrameRateRange = CameraCompat1.find(supportedPreviewFrameRateRangeList, range);
		// The current preview, picture and thumbnail sizes are mapped by toValue against their
		// supported lists.
		defaultPreviewSize = CameraCompat1.toValue(params.getPreviewSize(), supportedPreviewSizeList);
		// The current antibanding and focus-mode strings are converted with the same CameraCompat1
		// getters used for the supported lists.
		defaultAntibanding = CameraCompat1.getAntibanding(params.getAntibanding());
		defaultFocusMode = CameraCompat1.getFocusMode(params.getFocusMode());

		defaultPictureFormat = params.getPictureFormat();
		defaultPictureSize = CameraCompat1.toValue(params.getPictureSize(), supportedPictureSizeList);
		defaultJpegQuality = params.getJpegQuality();
		defaultJpegThumbnailQuality = params.getJpegThumbnailQuality();
		defaultJpegThumbnailSize = CameraCompat1.toValue(params.getJpegThumbnailSize(), supportedJpegThumbnailSizeList);

		autoExposureLockSuppored = params.isAutoExposureLockSupported();

		autoWhiteBalanceLockSuppored = params.isAutoWhiteBalanceLockSupported();

		smoothZoomSupported = params.isSmoothZoomSupported();

		videoSnapshotSupported = params.isVideoSnapshotSupported();

		videoStabilizationSupported = params.isVideoStabilizationSupported();

		zoomSupported = params.isZoomSupported();

		// These values come straight from Parameters and are legacy exposure-compensation indices.
		minExposureCompensation = params.getMinExposureCompensation();

		maxExposureCompensation = params.getMaxExposureCompensation();

		exposureCompensation = params.getExposureCompensation();

		maxNumDetectedFaces = params.getMaxNumDetectedFaces();

		maxNumFoucsAreas = params.getMaxNumFocusAreas();

		maxNumMeteringAreas = params.getMaxNumMeteringAreas();

		streamConfigurationMap = new StreamConfigurationMap1(supportedPreviewSizeList, supportedPreviewFormatList, supportedPictureSizeList, supportedPictureFormatList, supportedVideoSizeList, supportedPreviewFrameRateList, supportedPreviewFrameRateRangeList);
	}
	/**
	 * Only tag 5 is answered, returning the stream configuration map. Every other tag yields null,
	 * and the unchecked cast means the caller must request a matching type.
	 */
	@Override @SuppressWarnings("unchecked")
	public <T> T getObject(int tag)
	{
		switch ( tag )
		{
			// tag of the stream configuration map
			case 5:
				return (T)streamConfigurationMap;
		}
		return null;
	}
}
