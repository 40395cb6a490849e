/*
 * Collects the images and timing of one biometric detection into an ALBiometricsResult and reports
 * outcomes to a DetectCallback through a ListenerOperator. Call getResult() or reset() first,
 * because saveQualityImage, saveLocalImage and saveGlobalImage read this.result directly and
 * return false while it is null. Each save method pulls bytes from a FrameSource and writes them
 * with saveImage into the app files directory, under a name hashed from a fixed prefix. It then
 * stores the ABImageResult on the result. Final outcomes leave as message 13 carrying a
 * ResultMessage: code 0 from sendFinalResult and code 1 from notifyError.
 */
package app.detect;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import common.util.FileUtils2;
import common.util.HashUtils;
import app.controller.DetectController;
import app.callback.DetectCallback;
import app.frame.message.ListenerOperator;
import app.frame.message.ResultMessage;
import app.frame.result.FrameSource;
import com.alibaba.security.realidentity.algo.wrapper.entity.detector.ABDetectType;
import com.alibaba.security.realidentity.algo.wrapper.entity.result.ABActionResult;
import com.alibaba.security.realidentity.algo.wrapper.entity.result.ABImageResult;
import com.alibaba.security.realidentity.algo.wrapper.entity.result.ALBiometricsResult;
import com.alibaba.security.realidentity.biz.config.RPBizConfig;

import java.io.File;

public class BiometricsSession {

    public static final int MODE_DEFAULT = 1;

    /**
     * Owns the main-looper handler; every message posted here ends up as a DetectCallback call.
     */
    public final ListenerOperator operator;

    public final RPBizConfig config;

    /**
     * Supplies the reflection level, per-frame processing for interval images and detection-type
     * resets; a null controller is tolerated by notifyDetect and collectIntervalImages.
     */
    public final DetectController controller;

    public final Context context;

    /**
     * Start of the interval-image window in epoch milliseconds; it is -1 until setStartTime is
     * called, and reset sets it to 0.
     */
    public long startTime = -1L;

    /**
     * Created lazily by getResult; the save methods dereference it directly.
     */
    public ALBiometricsResult result;

    /**
     * Number of interval images saved so far; collection stops once it reaches the configured
     * image count.
     */
    public int imageCount = 0;

    /**
     * Gate for collectIntervalImages; it is cleared automatically once the last interval window
     * has passed.
     */
    public boolean collecting = false;

    public BiometricsSession(Context context, RPBizConfig config, DetectCallback callback, DetectController controller) {
        this.context = context;
        this.controller = controller;
        this.config = config;
        operator = new ListenerOperator(callback);
    }

    public Message obtainMessage(int what) {
        return operator.newMessage(what);
    }

    public Message obtainMessage(int what, Object obj) {
        return operator.newMessage(what, obj);
    }

    /**
     * Picks the reduced image and landmarks when less-image mode is on, otherwise the original
     * ones, and saves that image as the best-quality image; any exception, including one from a
     * null result, yields false.
     */
    public boolean saveQualityImage(FrameSource source) {
        try {
            byte[] imageBytes = null;
            if (config.getBiometricsConfig().isLessImageMode()) {
                imageBytes = source.getLessImage();
                result.getQualityImage().setLandmarks(source.getLessLandmarks());
            } else {
                imageBytes = source.getOriginImage();
                result.getQualityImage().setLandmarks(source.getOriginLandmarks());
            }

            // The landmarks above are already set even when no image is available.
            if (imageBytes == null) {
                return false;
            }

            saveBestImage(result, imageBytes);
            // When original images are requested, the full original frame is also saved under the
            // origin prefix, even in less-image mode.
            if (config.getBiometricsConfig().isNeedOriginalImage()) {
                byte[] originImage = source.getOriginImage();
                if (originImage != null) {
                    attachOriginImage(result, originImage);
                }
            }
            // The Rect is stored as left, top, width, height, so Rect(10, 20, 110, 220) becomes
            // {10, 20, 100, 200}.
            if (source.getFaceRect() != null) {
                result.getQualityImage().setFaceRect(new int[]{source.getFaceRect().left, source.getFaceRect().top, source.getFaceRect().width(), source.getFaceRect().height()});
            }
            return true;
        } catch (Throwable throwable) {
            return false;
        }

    }

    public void postMessage(int what) {
        operator.post(obtainMessage(what));
    }

    public void postMessage(int what, Object obj) {
        operator.post(obtainMessage(what, obj));
    }

    /**
     * True only when a positive threshold is configured and the controller's reflection level lies
     * in [-0.1, threshold). With a threshold of 0.5, a level of 0.2 passes and 0.6 fails. A zero
     * or negative threshold always yields false.
     */
    public boolean isReflectionOk() {
        return config.getBiometricsConfig().getReflectILThreshold() > 0 && ((controller.getReflectIL() >= -0.1) && (controller.getReflectIL() < config.getBiometricsConfig().getReflectILThreshold()));
    }

    /**
     * Code 0 marks success both in the stored biometrics result and in the ResultMessage; message
     * 13 reaches DetectCallback.onResult.
     */
    public void sendFinalResult() {
        Bundle bundle = new Bundle();
        bundle.putAll(buildResultBundle(0));
        postMessage(13, (new ResultMessage(0, bundle)));
    }

    /**
     * Saves up to count-1 extra frames, one per interval window after startTime. With count 3,
     * interval 500 and start T, window i=0 is (T+500, T+1000) and fires while fewer than 2 images
     * exist. Window i=1 is (T+1000, T+1500) and fires while fewer than 3 exist. After T+1500,
     * collecting is cleared. Each saved frame is posted as message 2 with its ABImageResult.
     */
    public void collectIntervalImages(byte[] bytes, int width, int height, int stride) {

        try {
            // The field imageCount is compared here; the local variable below shadows it with the
            // configured count.
            if ((controller == null) || !collecting || (imageCount >= config.getBiometricsConfig().getImageCount())) {
                return;
            }
            int imageCount = config.getBiometricsConfig().getImageCount();
            // A configured count above 3 turns interval collection off entirely.
            if (imageCount > 3) {
                return;
            }

            int num = imageCount - 1;
            int interval = config.getBiometricsConfig().getImageIntervals();
            long startTime = this.startTime;
            long interval1 = interval;
            long currentTimeMillis = System.currentTimeMillis();

            // Past the last window's end, collecting is switched off, so later frames return at
            // the guard above.
            if (currentTimeMillis > startTime + num * interval + interval1) {
                collecting = false;
                return;
            }
            for (int i = 0; i < num; i++) {
                long startTime2 = (i + 1) * interval + startTime;
                // Window bounds are exclusive, and the count check together with the increment
                // below keeps each window from saving more than once.
                if ((currentTimeMillis > startTime2) && (currentTimeMillis < (interval1 + startTime2)) && (this.imageCount < i + 2)) {
                    // The controller converts the raw frame; the returned bundle carries the
                    // encoded image under "img".
                    Bundle imageBundle = controller.processFrame(bytes, width, height, stride);
                    if (imageBundle != null) {
                        byte imageBytes[] = imageBundle.getByteArray("img");
                        if (imageBytes != null) {
                            ABImageResult imageResult = new ABImageResult();
                            // Each window writes to its own file name, built from continue plus
                            // the window index.
                            if (saveImage(imageBytes, "continue" + i, imageResult)) {
                                BiometricsSession.this.imageCount++;
                                postMessage(2, imageResult);
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            return;
        }

    }

    /**
     * Reuses the quality entry already held by this.result, so landmarks and face rect set earlier
     * survive; it is assigned only if the file write succeeded.
     */
    public void saveBestImage(ALBiometricsResult result, byte[] bestData) {
        if (bestData == null) {
            return;
        }

        ABImageResult qualityImage = this.result.getQualityImage();
        if (qualityImage == null) {
            qualityImage = new ABImageResult();
        }
        if (saveImage(bestData, "best", qualityImage)) {
            result.setQualityImage(qualityImage);
        }

    }

    /**
     * Ensures a local-image entry exists on the result before the frame is read, so the entry is
     * present even when the frame has no local image and false is returned.
     */
    public boolean saveLocalImage(FrameSource frameSource) {
        try {
            if (this.result.getLocalImage() == null) {
                this.result.setLocalImage(new ABImageResult());
            }

            byte[] localImageData = frameSource.getLocalImage();
            if (localImageData == null) {
                return false;
            }

            attachLocalImage(this.result, localImageData);
            return true;
        } catch (Throwable throwable) {
            return false;
        }

    }

    /**
     * Starts a fresh attempt: counters and interval collection are cleared, and getResult creates
     * the result if needed so its retry time can be wiped. The controller is then reset with
     * collection on and set to AIMLESS.
     */
    public void reset() {
        imageCount = 0;
        startTime = 0L;
        collecting = false;
        getResult().wipeRetryTime();
        notifyDetect(ABDetectType.AIMLESS, true, true);
    }

    public void setImageCount(int count) {
        imageCount = count;
    }

    /**
     * Null-safe check that the quality image has been given a file path.
     */
    public boolean hasQualityImage() {
        return (result != null) && (result.getQualityImage() != null) && result.getQualityImage().getImagePath() != null;
    }

    /**
     * Local images are written as PNG; the entry is put on the result only if the write succeeded.
     */
    public void attachLocalImage(ALBiometricsResult result, byte[] buffer) {
        if (buffer == null) {
            return;
        }

        ABImageResult imageResult = this.result.getLocalImage();
        if (imageResult == null) {
            imageResult = new ABImageResult();
        }
        if (saveImage(buffer, "local", imageResult, ".png")) {
            result.setLocalImage(imageResult);
        }

    }

    /**
     * Starts a result with its begin time and an empty quality entry, which saveQualityImage fills
     * in.
     */
    private void initResult() {
        result = new ALBiometricsResult();
        result.setBeginTime(System.currentTimeMillis());
        result.setQualityImage(new ABImageResult());
    }

    /**
     * Original frames are written as JPEG under the origin prefix.
     */
    public void attachOriginImage(ALBiometricsResult result, byte[] buffer) {
        if (buffer == null) {
            return;
        }

        ABImageResult originImage = this.result.getOriginImage();
        if (originImage == null) {
            originImage = new ABImageResult();
        }
        if (saveImage(buffer, "origin", originImage)) {
            result.setOriginImage(originImage);
        }
    }

    /**
     * Creates the result lazily, so the first call fixes its begin time.
     */
    public ALBiometricsResult getResult() {
        if (result == null) {
            initResult();
        }

        return result;
    }

    /**
     * When useDetect is true, the controller is reset before its type changes; a null controller
     * makes this do nothing.
     */
    public void notifyDetect(ABDetectType detectType, boolean useDetect, boolean collect) {
        if (controller != null) {
            if (useDetect) {
                controller.reset(collect);
            }

            controller.setDetectType(detectType, collect);
        }
    }

    /**
     * Follows the same flow as saveLocalImage, for the global image.
     */
    public boolean saveGlobalImage(FrameSource frameSource) {
        try {

            if (this.result.getGlobalImage() == null) {
                this.result.setGlobalImage(new ABImageResult());
            }

            byte[] globalImageData = frameSource.getGlobalImage();
            if (globalImageData == null) {
                return false;
            }

            attachGlobalImage(this.result, globalImageData);

            return true;
        } catch (Throwable throwable) {
            return false;
        }

    }

    public void attachGlobalImage(ALBiometricsResult result, byte[] buffer) {
        if (buffer == null) {
            return;
        }

        ABImageResult imageResult = this.result.getGlobalImage();
        if (imageResult == null) {
            imageResult = new ABImageResult();
        }
        if (saveImage(buffer, "global", imageResult, ".png")) {
            result.setGlobalImage(imageResult);
        }

    }

    /**
     * The default suffix is .jpeg.
     */
    public boolean saveImage(byte[] buffer, String prefix, ABImageResult imageResult) {
        return saveImage(buffer, prefix, imageResult, ".jpeg");
    }

    /**
     * The path is filesDir + separator + hash(prefix) + suffix, so the file name is built only
     * from the prefix and suffix. The buffer and path are set on imageResult before the write, and
     * the return value reports only whether the write succeeded.
     */
    public boolean saveImage(byte[] buffer, String prefix, ABImageResult imageResult, String suffix) {
        imageResult.setImageBuffer(buffer);
        String imagePath = HashUtils.hash(prefix) + suffix;
        imagePath = context.getFilesDir().toString() + File.separator + imagePath;

        boolean success = FileUtils2.writeFile(new File(imagePath), buffer);
        imageResult.setImagePath(imagePath);
        return success;

    }

    /**
     * Replaces the action result's image list with the first two action frames, named
     * action_<type>_0 and action_<type>_1. Only successful writes are added. With fewer than two
     * frames, the call throws and returns false, and any first image stays in the list.
     */
    public boolean saveActionImages(FrameSource frameSource, ABActionResult actionResult, int type) {
        try {
            int j;
            actionResult.getImageList().clear();
            int imageCount = 2;
            for (j = 0; j < imageCount; ++j) {
                ABImageResult imageResult = new ABImageResult();
                if (this.saveImage(
                        frameSource.getActions().get(j).getImage(),
                        "action_" + type + "_" + j,
                        imageResult
                )
                ) {
                    actionResult.addImageResult(imageResult);
                }
            }
            return true;
        } catch (Throwable throwable) {
            return false;
        }

    }

    /**
     * Returns 1060 when the reflection check fails and 0 otherwise; DetectListener dispatches any
     * non-zero code on every frame.
     */
    public int getCheckErrorCode() {
        return !isReflectionOk() ? 1060 : 0;
    }

    /**
     * Caller extras are copied first, so the result data and K_ERROR_CODE entries overwrite any
     * keys with the same name; ResultMessage code 1 marks failure.
     */
    public void notifyError(int code, Bundle bundle) {
        Bundle bodleBundle = new Bundle();
        if (bundle != null) {
            bodleBundle.putAll(bundle);
        }

        bodleBundle.putAll(buildResultBundle(code));
        bodleBundle.putInt("K_ERROR_CODE", code);
        postMessage(13, (new ResultMessage(1, bodleBundle)));
    }

    /**
     * Stamps the end time and the code on the result before adding it to the bundle; with no
     * result, the bundle stays empty.
     */
    private Bundle buildResultBundle(int code) {
        Bundle bodleBundle = new Bundle();
        long endTime = System.currentTimeMillis();
        if (result != null) {
            result.setEndTime(endTime);
            result.setBiometricsResult(code);
            bodleBundle.putSerializable("K_RESULT_DATA", result);
        }

        return bodleBundle;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setCollecting(boolean isCollecting) {
        collecting = isCollecting;
    }

    /**
     * Codes in this list go out as message 12 to onError through DetectListener without stopping
     * detection.
     */
    public final boolean isWarningCode(int code) {
        switch (code) {
            case -10219:
            case -10215:
            case -10214:
            case -10213:
            case 1004:
            case 1006:
            case 1007:
            case 1008:
            case 1013:
            case 1053:
            case 1054:
            case 1055:
            case 1060:
            case 1090:
            case 1001:
            case 1002:
                return true;
            default:
                return false;
        }
    }

    /**
     * Codes in this list stop recording and go to DetectSession.handleError; DetectListener checks
     * this list before the warning list.
     */
    public final boolean isFatalError(int code) {
        switch (code) {
            case -10217:
            case -10212:
            case -10211:
            case -10210:
            case -10209:
            case -10207:
            case -10202:
            case -10201:
            case -10200:
            case -10106:
            case -10100:
            case -10407:
            case -10405:
            case -10205:
            case -10204:
                return true;
            default:
                return false;
        }
    }

}
