/*
 * Payload for the action-changed and action-succeeded messages (codes 5 and 6), unpacked field by
 * field into DetectCallback.
 */
package app.frame.message;

import com.alibaba.security.realidentity.algo.wrapper.entity.detector.ABDetectType;

public class ActionInfo {

    public ABDetectType type;

    public int index;

    public int value;

    public ActionInfo(ABDetectType type, int index, int value) {
        this.type = type;
        this.index = index;
        this.value = value;
    }
}
