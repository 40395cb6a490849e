/*
 * A thin bridge from the recorder to the native MediaEncoderMgr. createOutputFile initialises it
 * with the file path and the profile's audio and video settings, the encode methods forward
 * frames, and close finishes the file. Timestamps arrive in milliseconds and are passed on
 * multiplied by 1000; for example, 40 ms becomes 40000, i.e. microseconds.
 */
package com.taobao.taopai.recoder;

import com.taobao.media.MediaEncoderMgr;
import com.taobao.media.TPMediaProfile;
import com.taobao.taopai.camera.CameraController;

public class TPMuxEncoder {

    private TPMediaRecorder mTPMediaRecorder;

    public TPMuxEncoder(TPMediaRecorder mediaRecorder) {
        this.mTPMediaRecorder = mediaRecorder;
    }

    /**
     *   根据mediaProfile 配置文件，核心方法。
     */

    public void createOutputFile() {
        TPMediaProfile profileEx = mTPMediaRecorder.getTPMediaProfile();
        int startxdst = 0, startydst = 0;
        int iCSP = 3;

        // Picks the crop origin inside the source frame from the orientation hint and the camera
        // facing. For example, a 1280x720 frame with a 720x720 target, at 90 degrees on the back
        // camera, gives startydst 560. The front camera at 90 degrees, and any orientation other
        // than 90 or 270, keep the origin at 0,0.
        if (mTPMediaRecorder.getOrientationHint() == 90 && !CameraController.getInstance().isCameraFacingFront()) {
            startydst = profileEx.videoFrameWidth - profileEx.videoDesiredWidth;
        } else if (mTPMediaRecorder.getOrientationHint() == 270) {
            startydst = profileEx.videoFrameWidth - profileEx.videoDesiredWidth;
            startxdst = profileEx.videoFrameHeight - profileEx.videoDesiredHeight;
        } else if (mTPMediaRecorder.getOrientationHint() == 90 && CameraController.getInstance().isCameraFacingFront()) {
            startxdst = 0;
            startydst = 0;
        }

        int mutetime_ = 10;
        // The profile is read at call time, so settings changed before start's task runs are used.
        // Audio is set up with encodeSampleRate, not audioSampleRate.
        MediaEncoderMgr.Init(mTPMediaRecorder.getOutputFile(), profileEx.encodeSampleRate, profileEx.getAudioChannelCount(), profileEx.getEncodeBitsPerSample(),
                profileEx.videoFrameWidth, profileEx.videoFrameHeight,
                iCSP, profileEx.videoFrameRate, profileEx.quality,
                false, mTPMediaRecorder.getOrientationHint(), mutetime_,
                startxdst, startydst,profileEx.videoDesiredWidth,profileEx.videoDesiredHeight);
    }

    public void close() {
        MediaEncoderMgr.Finish();
    }




    /**
     * @param pVideoBuffer                    视频原始数据
     * @param iVideoTimeStamp                 视频数据的时间戳（毫秒）
     */

    public int encodeVideoFrame(byte[] pVideoBuffer, long iVideoTimeStamp)
    {
        // 调用MediaEncoderMgr接口，将视频数据压缩编码
        return MediaEncoderMgr.EncodeVideoFrame(pVideoBuffer, iVideoTimeStamp * 1000);
    }


    /**
     *
     * @param pAudioBuffer 音频原始数据
     * @param iAudioSamCount  音频数据采样点数
     * @param iAudioTimeStamp  音频数据时间戳（毫秒）
     */
    public int encodeAudioFrame(byte[] pAudioBuffer, long iAudioSamCount, long iAudioTimeStamp)
    {
        // 调用MediaEncoderMgr接口，将音频数据压缩编码
        return MediaEncoderMgr.EncodeAudioFrame(pAudioBuffer, iAudioSamCount, iAudioTimeStamp * 1000);
    }


}
