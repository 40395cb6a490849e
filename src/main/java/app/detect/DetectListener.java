/*
 * Turns detector results and camera frames into DetectSession phase steps and classified events.
 * onFrame runs once per frame: it starts the session in INIT, forwards the frame as message 11,
 * queues the next action after ADJUST_END, and raises expiry and reflection codes. handleResult
 * maps detector result codes to warning codes, and resolveAction saves the adjust-phase images or
 * queues action checks. All events pass through dispatchEvent, which sends fatal codes to the
 * session's error handling and warning codes to the callback, and drops any other code.
 */
package app.detect;

import android.os.Bundle;

import app.DetectRecorder;
import app.controller.DetectController;
import app.frame.FrameData;
import app.frame.message.ResultMessage;
import app.frame.result.FrameResult;
import com.alibaba.security.realidentity.algo.wrapper.entity.ABDetectPhase;
import com.alibaba.security.realidentity.algo.wrapper.entity.detector.ABDetectType;
import com.alibaba.security.realidentity.algo.wrapper.entity.result.ABActionResult;
import com.alibaba.security.realidentity.biz.config.RPBizConfig;

public class DetectListener {

  public static final String TAG = "ABDetectListener";

  public final DetectSession session;

  public final DetectRecorder recorder;

  public final RPBizConfig config;

  public final BiometricsSession collector;

  /**
   * Set on the first frame that reports a face, and cleared only by reset.
   */
  public boolean faceDetected;

  
  public DetectListener(DetectSession session) {
    this.session = session;
    recorder = session.getRecorder();
    config = recorder.getConfig();
    collector = session.getBiometricsSession();
    faceDetected = false;
  }

  public void reset() {
    faceDetected = false;
  }

  
  /**
   * Reports the mapped warning, then keeps the session's current detect type.
   */
  private ABDetectType resolveDetectType(int resultCode, ABActionResult result) {
    dispatchError(mapErrorCode(resultCode));
    return session.getDetectType();
  }

  
  public void onMessage(int code, Bundle data) {
    handleResult(code, data);
  }

  
  /**
   * Before ACTION_BEGIN, the controller serves as the frame source for the quality, global and
   * local images, and a missing quality image is fatal (-10212). During ACTION_BEGIN, a frame that
   * is not KEEP_STILL queues task 5, and DONE is returned once all actions have finished.
   */
  public ABDetectType resolveAction(FrameResult frame, ABDetectType detectType) {

    DetectController controller = session.getController();

    if (session.getPhase().getValue() >= ABDetectPhase.FINISH.getValue())
      return ABDetectType.DONE;

    if (session.getPhase().getValue() < ABDetectPhase.ACTION_BEGIN.getValue()) {
      if (!collector.saveQualityImage(controller)) {
        dispatchError(-10212);
        return ABDetectType.AIMLESS;
      }
      // Failures of the global and local images are ignored; only the quality image is required.
      collector.saveGlobalImage(controller);
      collector.saveLocalImage(controller);
      session.postTask(3, frame);
      return ABDetectType.AIMLESS;
    } 

    if (detectType == ABDetectType.KEEP_STILL)
      return ABDetectType.AIMLESS; 
    if (session.getPhase() != ABDetectPhase.ACTION_BEGIN)
      return ABDetectType.AIMLESS; 
    session.postTask(5, frame);
    if(!session.isActionsFinished())
      return ABDetectType.AIMLESS;

    return ABDetectType.DONE;
  }

  
  public void onStatus(int code, Bundle data) {
    dispatchEvent(code, data);
  }

  
  public void onFrame(long milliseconds, FrameData frame) {
    if (session.getPhase().getValue() >= ABDetectPhase.FINISH.getValue()) {
      return;
    }

    if (frame != null && frame.getFaceCount() > 0 && !faceDetected) {
      faceDetected = true;
    }

    if (session.getPhase() == ABDetectPhase.INIT) {
      initSession();
    }

    session.sendMessage(11, frame);
    // Task 4 starts the next action only when actions are configured.
    if (session.getPhase() == ABDetectPhase.ADJUST_END && config.getBiometricsConfig().getActionCount() > 0) {
      session.postTask(4, session.getNextAction());
    }

    if (session.isExpired()) {
      session.finishDetect();
      dispatchError(-10217);
    }

    // The check runs on every frame before FINISH, so a failing reflection check repeats its
    // warning on each frame.
    int code = collector.getCheckErrorCode();

    if (code != 0 && session.getPhase().getValue() < ABDetectPhase.FINISH.getValue()) {
      dispatchError(code);
    }
  }

  
  public void onEvent(int code, Bundle data) {
    dispatchEvent(code, data);
  }

  /**
   * Results are ignored at or after FINISH and during ACTION_END.
   */
  private void handleResult(int resultCode, Bundle bundle) {

    if (session.getPhase().getValue() >= ABDetectPhase.FINISH.getValue()) {
      return;
    }

    if (session.getPhase() == ABDetectPhase.ACTION_END)
      return;

    // Result code 2 ends detection with -10205 while still adjusting, or -10204 once actions have
    // begun; both codes are fatal.
    if (2 == resultCode) {
      session.finishDetect();
      if (session.getPhase().getValue() <= ABDetectPhase.ADJUST_END.getValue()) {
        dispatchEvent(-10205, bundle);
      } else {
        dispatchEvent(-10204, bundle);
      }
      return;
    }

    // Before the action phase, any other result code goes only to the adjust handler.
    if (session.getPhase().getValue() < ABDetectPhase.ACTION_BEGIN.getValue()) {
      session.handleAdjustResult((FrameResult)null);
      return;
    }

    ABActionResult actionResult = session.getCurrentActionResult();
    if (actionResult != null) {
      // A missing ecResult is stored as an empty string.
      actionResult.setEcResult(bundle.getString("ecResult", ""));
    }

    if (session.getPhase().getValue() >= ABDetectPhase.ACTION_BEGIN.getValue() && session.getPhase().getValue() < ABDetectPhase.FINISH.getValue()) {
      ABDetectType detectType = resolveDetectType(resultCode, actionResult);
      collector.notifyDetect(detectType, true, false);
    }

  }

  /**
   * Maps 0 to -10213, 1 to -10214, 6 to -10215 and anything else to -10219; all four are warning
   * codes.
   */
  private int mapErrorCode(int resultCode) {
    switch (resultCode) {
      case 0:
        return -10213;
      case 1:
        return -10214;
      case 6:
        return -10215;
      default:
        return -10219;
    }
  }

  public final void dispatchError(int code) {
    dispatchEvent(code, new Bundle());
  }

  /**
   * Fatal codes are checked first, and a code in neither list produces no event.
   */
  public final void dispatchEvent(int code, Bundle bundle) {
    if (collector.isFatalError(code)) {
      recorder.stopRecord();
      session.handleError(code, bundle);
    } else if (collector.isWarningCode(code)) {
      ResultMessage resultMessage = new ResultMessage(code, bundle);
      session.sendMessage(12, resultMessage);
    }
  }

  /**
   * Message 1 triggers DetectCallback.onStart.
   */
  private void initSession() {
    session.sendMessage(1);
    session.setState(1);
  }
}
