/*
 * An immutable snapshot of one Camera1 device's capabilities and current settings. The public
 * constructor uses only Camera.CameraInfo and leaves every parameter-derived field empty or zero.
 * The package-private constructor copies the identity fields from such an instance and fills the
 * rest from Camera.Parameters, using CameraParamParser. Both constructors build a CameraRanges
 * from the size, format and frame-rate arrays, and getComponent hands it out as the
 * OutputSizeProvider.
 */
package com.taobao.device.camera.camera1;

import android.hardware.Camera;
import android.support.annotation.NonNull;

import com.taobao.device.camera.CameraFacade;
import com.taobao.device.camera.OutputSizeProvider;

import java.util.List;

public class CameraCapabilities extends FlashMode implements CameraFacade {
    public final int cameraId;
    /**
     * Holds the flattened Camera.Parameters string. It is null only in an instance built from
     * CameraInfo alone, which is what isEmptyParams tests.
     */
    public final String flatParams;
    /**
     * Holds the result of CameraParamParser.mapFacing: 0 for a front camera and 1 for a back or
     * unrecognised one, not the raw CameraInfo constant.
     */
    public final int facing;
    public final int orientation;
    public final boolean canDisableShutterSound;

    public final int[] previewFormats;
    public final int[] previewFrameRates;
    /**
     * Each entry is an int[] taken as-is from getSupportedPreviewFpsRange. previewFpsRange refers
     * to one of these same instances, or is null.
     */
    public final int[][] previewFpsRanges;
    /**
     * Each size is a {width, height} pair in the order the parameters listed it. Repeated sizes
     * are kept.
     */
    public final int[][] previewSizes;
    public final int[][] videoSizes;
    public final int[] pictureFormats;
    @NonNull
    public final int[][] pictureSizes;
    @NonNull
    public final int[][] jpegThumbnailSizes;

    /**
     * The parameter-based constructor allocates one slot per previewSizes entry in each of these
     * two arrays. The info-only constructor leaves them empty.
     */
    public final int[] previewSizeCounts;
    public final int[][] previewSizeData;

    /**
     * These mode arrays hold integer codes from CameraParamParser's name tables, in the device's
     * order. Names missing from a table are dropped, so an array can be shorter than the device's
     * list.
     */
    public final int[] antibandingModes;
    public final int[] colorEffects;
    public final int[] focusModes;
    public final int[] flashModes;
    public final int[] sceneModes;
    public final int[] whiteBalanceModes;

    @NonNull
    public final int[] currentPreviewSize;
    public final int previewFormat;
    public final int previewFrameRate;
    /**
     * This may be null: findMatchingArray returns null when the current range equals none of the
     * supported ranges.
     */
    public final int[] previewFpsRange;
    @NonNull
    public final int[] pictureSize;

    public final int pictureFormat;
    public final int jpegQuality;
    public final int jpegThumbnailQuality;
    @NonNull
    public final int[] jpegThumbnailSize;
    /**
     * These two fields are 0 when the current name is null or missing from the tables. For
     * antibanding, 0 is also the code for "off".
     */
    public final int antibanding;
    public final int focusMode;

    public final boolean autoExposureLockSupported;
    public final boolean autoWhiteBalanceLockSupported;
    public final boolean smoothZoomSupported;
    public final boolean videoSnapshotSupported;
    public final boolean videoStabilizationSupported;
    public final boolean zoomSupported;
    public final int maxExposureCompensation;
    public final int minExposureCompensation;
    public final int exposureCompensation;
    public final int maxDetectedFaces;
    public final int maxFocusAreas;
    public final int maxMeteringAreas;

    public final OutputSizeProvider sizeProvider;

    /**
     * Returns true only for an instance built by the info-only constructor, because the other
     * constructor always stores flatten()'s result.
     */
    public boolean isEmptyParams() {
        return flatParams == null;
    }

    /**
     * Used before any Parameters are available. Each array field points at a shared zero-length
     * constant, which cannot be written into, so the sharing is harmless. Each numeric field is 0
     * and each flag is false.
     */
    public CameraCapabilities(int cid, Camera.CameraInfo info) {
        this.cameraId = cid;
        this.flatParams = null;
        this.facing = CameraParamParser.mapFacing(info.facing);
        this.orientation = info.orientation;
        this.canDisableShutterSound = info.canDisableShutterSound;
        previewFormats = CameraParamParser.EMPTY_INT_ARRAY;
        previewFrameRates = CameraParamParser.EMPTY_INT_ARRAY;
        previewFpsRanges = CameraParamParser.EMPTY_INTV_ARRAY;
        previewSizes = CameraParamParser.EMPTY_INTV_ARRAY;
        videoSizes = CameraParamParser.EMPTY_INTV_ARRAY;
        pictureFormats = CameraParamParser.EMPTY_INT_ARRAY;
        pictureSizes = CameraParamParser.EMPTY_INTV_ARRAY;
        jpegThumbnailSizes = CameraParamParser.EMPTY_INTV_ARRAY;
        previewSizeCounts = CameraParamParser.EMPTY_INT_ARRAY;
        previewSizeData = CameraParamParser.EMPTY_INTV_ARRAY;
        antibandingModes = CameraParamParser.EMPTY_INT_ARRAY;
        colorEffects = CameraParamParser.EMPTY_INT_ARRAY;
        focusModes = CameraParamParser.EMPTY_INT_ARRAY;
        flashModes = CameraParamParser.EMPTY_INT_ARRAY;
        sceneModes = CameraParamParser.EMPTY_INT_ARRAY;
        whiteBalanceModes = CameraParamParser.EMPTY_INT_ARRAY;

        currentPreviewSize = CameraParamParser.EMPTY_INT_ARRAY;
        previewFormat = 0;
        previewFrameRate = 0;
        previewFpsRange = CameraParamParser.EMPTY_INT_ARRAY;
        pictureSize = CameraParamParser.EMPTY_INT_ARRAY;
        pictureFormat = 0;
        jpegQuality = 0;
        jpegThumbnailQuality = 0;
        jpegThumbnailSize = CameraParamParser.EMPTY_INT_ARRAY;
        antibanding = 0;
        focusMode = 0;

        this.autoExposureLockSupported = false;
        this.autoWhiteBalanceLockSupported = false;
        this.smoothZoomSupported = false;
        this.videoSnapshotSupported = false;
        this.videoStabilizationSupported = false;
        this.zoomSupported = false;
        maxExposureCompensation = 0;
        minExposureCompensation = 0;
        exposureCompensation = 0;
        maxDetectedFaces = 0;
        maxFocusAreas = 0;
        maxMeteringAreas = 0;
        // Built from the empty arrays, so it offers no sizes, formats or rates until a
        // parameter-based instance replaces this one.
        this.sizeProvider = new CameraRanges(
                previewSizes, previewFormats,
                pictureSizes, pictureFormats,
                videoSizes, previewFrameRates,
                previewFpsRanges);
    }

    /**
     * Copies cameraId, facing, orientation and the shutter-sound flag from the info-only instance,
     * so facing is not mapped a second time. Any exception thrown by the Parameters getters leaves
     * the constructor unfinished and is passed to the caller.
     */
    CameraCapabilities(CameraCapabilities cameraInfo, Camera.Parameters params) throws Exception {
        this.cameraId = cameraInfo.cameraId;
        this.flatParams = params.flatten();
        this.facing = cameraInfo.facing;
        this.orientation = cameraInfo.orientation;
        this.canDisableShutterSound = cameraInfo.canDisableShutterSound;
        List<int[]> previewFpsRange = params.getSupportedPreviewFpsRange();
        List<Integer> supportedPreviewFrameRates = params.getSupportedPreviewFrameRates();
        List<Camera.Size> previewSizeList = params.getSupportedPreviewSizes();
        List<Camera.Size> videoSizeList = params.getSupportedVideoSizes();
        List<Camera.Size> pictureSizeList = params.getSupportedPictureSizes();
        List<Camera.Size> thumbnailSizeList = params.getSupportedJpegThumbnailSizes();

        params.getSupportedPictureFormats();
        List<String> antibandings = params.getSupportedAntibanding();
        List<String> colorEffects = params.getSupportedColorEffects();
        List<String> flashModes = params.getSupportedFlashModes();
        List<String> focus = params.getSupportedFocusModes();
        List<String> sceneModes = params.getSupportedSceneModes();
        List<String> whiteBalances = params.getSupportedWhiteBalance();

        // Preview and picture formats go through parse wrappers that turn an exception into an
        // empty array. The other lists are converted directly.
        this.previewFormats = CameraParamParser.parsePreviewFormats(params);
        this.previewFrameRates = CameraParamParser.toIntArray(supportedPreviewFrameRates);
        this.previewFpsRanges = CameraParamParser.toIntArrays(previewFpsRange);
        this.previewSizes = CameraParamParser.toSizeArrays(previewSizeList);
        this.videoSizes = CameraParamParser.toSizeArrays(videoSizeList);
        this.pictureFormats = CameraParamParser.parsePictureFormats(params);
        this.pictureSizes = CameraParamParser.toSizeArrays(pictureSizeList);
        this.jpegThumbnailSizes = CameraParamParser.toSizeArrays(thumbnailSizeList);

        previewSizeCounts = new int[previewSizes.length];
        previewSizeData = new int[previewSizes.length][];

        this.antibandingModes = CameraParamParser.parseAntibanding(antibandings);
        this.focusModes = CameraParamParser.parseFocusModes(focus);
        this.flashModes = CameraParamParser.parseFlashModes(flashModes);
        this.sceneModes = CameraParamParser.parseSceneModes(sceneModes);
        this.colorEffects = CameraParamParser.parseColorEffects(colorEffects);
        this.whiteBalanceModes = CameraParamParser.parseWhiteBalanceModes(whiteBalances);

        this.previewFormat = params.getPreviewFormat();
        this.previewFrameRate = params.getPreviewFrameRate();
        // getPreviewFpsRange writes {min, max} into tmp. For example, {15000, 30000} equals a
        // supported entry by Arrays.equals, so that entry's instance is stored.
        int[] tmp = new int[2];
        params.getPreviewFpsRange(tmp);
        this.previewFpsRange = CameraParamParser.findMatchingArray(previewFpsRanges, tmp);
        // findSize matches by value. A current size of 1280x720 that is missing from previewSizes
        // yields a new {1280, 720} rather than null.
        this.currentPreviewSize = CameraParamParser.findSize(params.getPreviewSize(), previewSizes);

        // Both lookups fall back to 0 for null or unknown names. For example, "60hz" gives 2 and
        // "infinity" gives focus mode 0.
        this.antibanding = CameraParamParser.antibandingValue(params.getAntibanding());
        this.focusMode = CameraParamParser.focusModeValue(params.getFocusMode());

        this.pictureFormat = params.getPictureFormat();
        this.pictureSize = CameraParamParser.findSize(params.getPictureSize(), pictureSizes);

        this.jpegQuality = params.getJpegQuality();
        this.jpegThumbnailQuality = params.getJpegThumbnailQuality();
        this.jpegThumbnailSize = CameraParamParser.findSize(params.getJpegThumbnailSize(), jpegThumbnailSizes);

        this.autoExposureLockSupported = params.isAutoExposureLockSupported();
        this.autoWhiteBalanceLockSupported = params.isAutoWhiteBalanceLockSupported();
        this.smoothZoomSupported = params.isSmoothZoomSupported();
        this.videoSnapshotSupported = params.isVideoSnapshotSupported();
        this.videoStabilizationSupported = params.isVideoStabilizationSupported();
        this.zoomSupported = params.isZoomSupported();

        this.minExposureCompensation = params.getMinExposureCompensation();
        this.maxExposureCompensation = params.getMaxExposureCompensation();
        this.exposureCompensation = params.getExposureCompensation();

        this.maxDetectedFaces = params.getMaxNumDetectedFaces();

        this.maxFocusAreas = params.getMaxNumFocusAreas();
        this.maxMeteringAreas = params.getMaxNumMeteringAreas();

        // Built from the arrays parsed above, so it reflects this device's supported outputs.
        this.sizeProvider = new CameraRanges(
                previewSizes, previewFormats,
                pictureSizes, pictureFormats,
                videoSizes, previewFrameRates,
                previewFpsRanges
        );
    }

    @Override
    public <T> T getComponent(int species) {
        switch (species) {
            case 5: {
                return (T) sizeProvider;
            }
            default: {
                return null;
            }
        }
    }
}
