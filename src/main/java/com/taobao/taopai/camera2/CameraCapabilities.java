/*
 * Captures what a legacy android.hardware.Camera device offers and how it is currently set, as
 * final fields that callers read directly or through the CameraCharacteristicsKeys accessors. The
 * CameraInfo constructor builds an info-only record with shared empty arrays and zero defaults.
 * The package-level constructor then takes that record's id, facing, orientation and shutter-sound
 * flag and adds a Camera.Parameters snapshot, turning option strings into integer codes through
 * ParameterParser. Both constructors end by building a SizeTable, passing it the same array
 * references that the fields hold.
 */
package com.taobao.taopai.camera2;

import android.graphics.ImageFormat;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.support.annotation.NonNull;

import com.taobao.taopai.util2.ArrayUtils;
import com.taobao.tixel.android.camera.CameraCharacteristicsKeys;
import com.taobao.tixel.android.camera.size.SizeTable;

import java.util.List;

public class CameraCapabilities
    extends CameraFlashMode
    implements CameraCharacteristicsKeys
{
    /**
     * Index of the camera as given to the first constructor; the second constructor copies it from
     * its base.
     */
    public final int cameraId;

    /**
     * Result of Parameters.flatten() at build time. It stays null in an info-only record, and that
     * null is what isInfoOnly tests.
     */
    public final String flatParameters;

    /**
     * This is not the raw CameraInfo value. ParameterParser.toAutoExposure maps back-facing and
     * unknown values to 1 and front-facing to 0, and getIntValue(3) returns this code.
     */
    public final int facing;

    public final int orientation;

    public final boolean canDisableShutterSound;

    /**
     * Supported lists in the legacy API's units. Each size entry is a {width, height} pair built
     * by ParameterParser.sizesToArrays, and in an info-only record every list is a shared
     * zero-length array.
     */
    public final int[] previewFormats;
    public final int[] previewFrameRates;
    public final int[][] previewFpsRanges;
    public final int[][] previewSizes;
    public final int[][] videoSizes;
    public final int[] pictureFormats;
    @NonNull
    public final int[][] pictureSizes;
    @NonNull
    public final int[][] jpegThumbnailSizes;

    /**
     * Both constructors allocate these but leave them at their defaults: one zero per preview size
     * here, and null rows in previewFpsRangeCounts.
     */
    public final int[] previewSizeCounts;
    public final int[][] previewFpsRangeCounts;

    /**
     *
     * static config options
     *
     */
    public final int []antibandingModes;
    /**
     * Mode lists hold ParameterParser's integer codes in the order the device lists them; names
     * outside its tables are dropped, and antibandingModes above follows the same rule.
     */
    public final int []colorEffects;
    public final int []focusModes;
    public final int []flashModes;
    public final int []sceneModes;
    public final int []whiteBalanceModes;

    /**
     *
     * Current config info
     *
     */
    @NonNull
    public final int []previewSize;
    /**
     * The current values come from the Parameters snapshot. previewSize, pictureSize and
     * jpegThumbnailSize are the matching row of the supported list when one exists, otherwise a
     * new pair; previewFpsRange is null when the current range is not in previewFpsRanges.
     */
    public final int previewFrameRate;
    public final int previewFormat;
    public final int []previewFpsRange;

    @NonNull
    public final int []pictureSize;

    /**
     * Code from ParameterParser.antibanding; it is 0 both for off and for any name outside that
     * table.
     */
    public final int antibanding;

    /**
     * Is 0 when the current focus mode is outside ParameterParser's table (for example infinity or
     * fixed), since no listed mode maps to 0.
     */
    public final int focusMode;

    /**
     * ImageFormat constant reported by the device; ImageFormat.UNKNOWN in an info-only record.
     */
    public final int pictureFormat;
    public final int jpegQuality;
    public final int jpegThumbnailQuality;
    @NonNull
    public final int []jpegThumbnailSize;

    public final boolean autoExposureLockSupported;
    public final boolean autoWhiteBalanceLockSupported;
    public final boolean smoothZoomSupported;
    public final boolean videoSnapshotSupported;
    public final boolean videoStabilizationSupported;
    public final boolean zoomSupported;
    /**
     * Range and current value in the device's exposure-compensation steps; all three are 0 in an
     * info-only record.
     */
    public final int maxExposureCompensation;
    public final int minExposureCompensation;
    public final int exposureCompensation;
    /**
     * Limits reported by the device; PreviewSession sets focus or metering areas only when the
     * matching limit is above 0.
     */
    public final int maxDetectedFaces;
    public final int maxFocusAreas;
    public final int maxMeteringAreas;

    /**
     * Built last in both constructors, after every array it receives has been assigned.
     */
    public final SizeTable sizeTable;

    /**
     * True only for records made by the CameraInfo constructor, because the other constructor
     * stores params.flatten() here.
     */
    public boolean isInfoOnly() {
        return null == this.flatParameters;
    }

    /**
     * Key 1 is the only key reported. It is true when flashModes holds 2, 3, 4 or 5, the codes
     * ParameterParser.flashModes gives to torch, on, auto and red-eye, so a device listing only
     * off, or nothing, reports false.
     */
    @Override
    public boolean isKeySupported(int key) {
        switch (key) {
            case 1:
                return ArrayUtils.containsAny(this.flashModes,
                    2,
                    3,
                    4,
                    5);
            default:
                return false;
        }
    }

    /**
     * Key 2 yields the constant 1 and key 3 the facing code. Every other key yields 0, which a
     * caller cannot tell apart from a real 0 such as front facing.
     */
    @Override
    public int getIntValue(int key) {
        switch (key) {
            case 2:
                return 1;
            case 3:
                return this.facing;
            default:
                return 0;
        }
    }

    /**
     * Only key 5 has a value, the SizeTable. Because the cast is unchecked, asking for it as
     * another type fails with ClassCastException where the caller assigns it, not here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue(int key) {
        switch (key) {
            case 5:
                return (T)this.sizeTable;
            default:
                return null;
        }
    }

    /**
     * Builds from CameraInfo alone, with no Parameters. Only id, facing, orientation and the
     * shutter-sound flag are real; every other field is an empty array, 0, false or
     * ImageFormat.UNKNOWN.
     */
    public CameraCapabilities(int id, CameraInfo info) {
        this.cameraId = id;

        this.flatParameters = null;

        this.facing = ParameterParser.toAutoExposure(info.facing);
        this.orientation = info.orientation;
        this.canDisableShutterSound = info.canDisableShutterSound;

        this.previewFormats = ParameterParser.EMPTY_INT_ARRAY;
        this.previewFrameRates = ParameterParser.EMPTY_INT_ARRAY;
        this.previewFpsRanges = ParameterParser.EMPTY_INTV_ARRAY;
        this.previewSizes = ParameterParser.EMPTY_INTV_ARRAY;
        this.videoSizes = ParameterParser.EMPTY_INTV_ARRAY;
        this.pictureFormats = ParameterParser.EMPTY_INT_ARRAY;
        this.pictureSizes = ParameterParser.EMPTY_INTV_ARRAY;
        this.jpegThumbnailSizes = ParameterParser.EMPTY_INTV_ARRAY;

        this.previewSizeCounts = ParameterParser.EMPTY_INT_ARRAY;
        this.previewFpsRangeCounts = ParameterParser.EMPTY_INTV_ARRAY;

        this.antibandingModes = ParameterParser.EMPTY_INT_ARRAY;
        this.colorEffects = ParameterParser.EMPTY_INT_ARRAY;
        this.focusModes = ParameterParser.EMPTY_INT_ARRAY;
        this.flashModes = ParameterParser.EMPTY_INT_ARRAY;
        this.sceneModes = ParameterParser.EMPTY_INT_ARRAY;
        this.whiteBalanceModes = ParameterParser.EMPTY_INT_ARRAY;

        this.antibanding = 0;
        this.focusMode = 0;
        this.pictureFormat = ImageFormat.UNKNOWN;
        this.jpegQuality = 0;
        this.jpegThumbnailQuality = 0;

        this.previewFormat = ImageFormat.UNKNOWN;
        this.previewFrameRate = 0;
        this.previewFpsRange = ParameterParser.EMPTY_INT_ARRAY;

        this.pictureSize = ParameterParser.EMPTY_INT_ARRAY;

        this.jpegThumbnailSize = ParameterParser.EMPTY_INT_ARRAY;

        this.autoExposureLockSupported = false;
        this.autoWhiteBalanceLockSupported = false;
        this.smoothZoomSupported = false;
        this.videoSnapshotSupported = false;
        this.videoStabilizationSupported = false;
        this.zoomSupported = false;

        this.minExposureCompensation = 0;
        this.maxExposureCompensation = 0;
        this.exposureCompensation = 0;

        this.maxDetectedFaces = 0;
        this.maxFocusAreas = 0;
        this.maxMeteringAreas = 0;

        this.previewSize = ParameterParser.EMPTY_INT_ARRAY;

        // Here the SizeTable receives only zero-length lists.
        this.sizeTable = new SizeTable(
            this.previewSizes,
            this.previewFormats,
            this.pictureSizes,
            this.pictureFormats,
            this.videoSizes,
            this.previewFrameRates,
            this.previewFpsRanges);
    }

    /**
     * Needs an info-only base for the identity fields and a Parameters snapshot for everything
     * else. An exception from a Parameters getter propagates, except from the format queries,
     * which ParameterParser turns into empty arrays.
     */
    CameraCapabilities(
            CameraCapabilities base,
            Parameters params)
        throws Exception
    {
        this.cameraId = base.cameraId;

        this.flatParameters = params.flatten();

        this.facing = base.facing;
        this.orientation = base.orientation;
        this.canDisableShutterSound = base.canDisableShutterSound;

        // Each raw list may be null when the device lists nothing; every ParameterParser converter
        // used below maps null to an empty array.
        List<int[]> previewFpsRanges = params.getSupportedPreviewFpsRange();
        List<Integer> previewFrameRates = params.getSupportedPreviewFrameRates();

        List<Size> previewSizes = params.getSupportedPreviewSizes();

        List<Size> videoSizes = params.getSupportedVideoSizes();

        List<Size> pictureSizes = params.getSupportedPictureSizes();

        List<Size> jpegThumbnailSizes = params.getSupportedJpegThumbnailSizes();

        params.getSupportedPictureFormats();

        List<String> antibandingModes = params.getSupportedAntibanding();
        List<String> colorEffects = params.getSupportedColorEffects();
        List<String> flashModes = params.getSupportedFlashModes();
        List<String> focusModes = params.getSupportedFocusModes();
        List<String> sceneModes = params.getSupportedSceneModes();
        List<String> whiteBalanceModes = params.getSupportedWhiteBalance();

        this.previewFormats = ParameterParser.previewFormats(params);
        this.previewFrameRates = ParameterParser.toIntArray(previewFrameRates);
        this.previewFpsRanges = ParameterParser.toIntArrays(previewFpsRanges);
        this.previewSizes = ParameterParser.sizesToArrays(previewSizes);
        this.videoSizes = ParameterParser.sizesToArrays(videoSizes);
        this.pictureFormats = ParameterParser.pictureFormats(params);
        this.pictureSizes = ParameterParser.sizesToArrays(pictureSizes);
        this.jpegThumbnailSizes = ParameterParser.sizesToArrays(jpegThumbnailSizes);

        // Must run after previewSizes is assigned, because both lengths come from it.
        this.previewSizeCounts = new int[this.previewSizes.length];
        this.previewFpsRangeCounts = new int[this.previewSizes.length][];

        this.antibandingModes = ParameterParser.antibandingModes(antibandingModes);
        this.focusModes = ParameterParser.focusModes(focusModes);
        this.flashModes = ParameterParser.flashModes(flashModes);
        this.sceneModes = ParameterParser.sceneModes(sceneModes);
        this.colorEffects = ParameterParser.colorEffects(colorEffects);
        this.whiteBalanceModes = ParameterParser.whiteBalanceModes(whiteBalanceModes);

        this.previewFormat = params.getPreviewFormat();
        this.previewFrameRate = params.getPreviewFrameRate();

        {
            // getPreviewFpsRange fills this two-slot {min, max} array. findArray then returns the
            // identical supported row, or null when no row equals it.
            int []rangeBox = new int[2];

            params.getPreviewFpsRange(rangeBox);
            this.previewFpsRange = ParameterParser.findArray(this.previewFpsRanges, rangeBox);
        }

        {
            Size size = params.getPreviewSize();

            // findSize returns the supported row itself when the device lists the current size, so
            // previewSize is then the same object as an entry of previewSizes; otherwise it gets a
            // new pair.
            this.previewSize = ParameterParser.findSize(size, this.previewSizes);
        }

        this.antibanding = ParameterParser.antibanding(params.getAntibanding());
        this.focusMode = ParameterParser.focusMode(params.getFocusMode());

        this.pictureFormat = params.getPictureFormat();

        {
            Size size = params.getPictureSize();
            this.pictureSize = ParameterParser.findSize(size, this.pictureSizes);
        }

        this.jpegQuality = params.getJpegQuality();
        this.jpegThumbnailQuality = params.getJpegThumbnailQuality();

        {
            Size size = params.getJpegThumbnailSize();
            this.jpegThumbnailSize = ParameterParser.findSize(size, this.jpegThumbnailSizes);
        }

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

        this.sizeTable = new SizeTable(
            this.previewSizes,
            this.previewFormats,
            this.pictureSizes,
            this.pictureFormats,
            this.videoSizes,
            this.previewFrameRates,
            this.previewFpsRanges);
    }

}
