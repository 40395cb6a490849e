/*
 * Receives detection lifecycle events; ListenerOperator calls each method on the main thread when
 * the matching message code arrives.
 */
package app.callback;

import android.os.Bundle;

import app.frame.FrameData;
import com.alibaba.security.realidentity.algo.wrapper.entity.detector.ABDetectType;

public interface DetectCallback {

    void onStart();

    void onError(int code, Bundle extras);

    void onFrameReceived(FrameData frame);

    void onActionChanged(ABDetectType type, int index, int value);

    void onFinish();

    void onActionSuccess(ABDetectType type, int index, int value);

    void onResult(int code, Bundle extras);

    void onReset();

}
