/*
 * Supplies the images, landmarks, face rectangle and action frames that BiometricsSession saves;
 * the save methods treat a null image as a failed save.
 */
package app.frame.result;

import android.graphics.Rect;

import app.detect.DetectListener;
import com.alibaba.security.realidentity.algo.wrapper.entity.detector.ABDetectType;

import java.util.ArrayList;

public abstract class FrameSource {

  public DetectListener listener;

  public void setListener(DetectListener listener) {
    this.listener = listener;
  }

  public abstract ABDetectType getDetectType();

  /**
   * saveActionImages reads the first two entries.
   */
  public abstract ArrayList<FrameResult> getActions();

  public abstract byte[] getOriginImage();

  public abstract Rect getFaceRect();

  /**
   * Landmarks pair with getOriginImage or getLessImage; which pair is used follows less-image
   * mode.
   */
  public abstract float[] getOriginLandmarks();

  public abstract byte[] getLessImage();

  public abstract float[] getLessLandmarks();

  public abstract byte[] getGlobalImage();

  public abstract byte[] getLocalImage();
}
