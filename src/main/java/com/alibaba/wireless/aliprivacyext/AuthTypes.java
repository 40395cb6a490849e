/*
 * Converts between the string names used by script callers and the library's AuthType and
 * AuthStatus values.
 */
package com.alibaba.wireless.aliprivacyext;

import com.alibaba.wireless.aliprivacy.ApException;
import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;

public class AuthTypes {

    /**
     * 解析权限类型
     */
    public static AuthType parseAuthType(String type) throws ApException {
        // Matching is case-sensitive. An unknown name such as "Camera" or "bluetooth" raises
        // ApException with the unsupported-type code, and a null name throws NullPointerException
        // from the string switch.
        switch (type) {
            case "album":
                return AuthType.ALBUM;
            case "contact":
                return AuthType.CONTACTS;
            case "location":
                return AuthType.LOCATION;
            case "recorder":
                return AuthType.MICROPHONE;
            case "camera":
                return AuthType.CAMERA;
            default:
                throw new ApException(type + " is not support now.", ApException.ErrorCode.ERROR_CODE_UN_SUPPORTED_TYPE);
        }
    }

    /**
     * 将权限状态转换为对外的结果码
     */
    public static int toResultCode(AuthStatus status) {
        // GRANTED maps to 1, and the three not-yet-granted states map to -1; any other status
        // falls through to -3.
        switch (status) {
            case SHOULD_SHOW_RATIONALE:
            case FIRST_TIME_OR_NEVER_AGAIN:
            case UNKNOWN:
                return -1;
            case GRANTED:
                return 1;
            default:
                return -3;
        }
    }
}
