/*
 * Holds one error's codes, type, biz type, scene and two reason texts, and renders them for logs
 * or reporting. Instances come only from Builder.build, which copies the builder's fields and then
 * hands the object to ErrorMessages.fillErrorMessage so that blank reasons are filled from its
 * lookup tables. After that the object can be read through getters or flattened by toShortString,
 * toKeyValueArray or toMap.
 */
package com.taobao.taobao.message.diagnose;

import com.taobao.taobao.message.track.SpanTracer;
import com.taobao.message.kit.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorInfo2 {

    /**
     * Keys used by toKeyValueArray and toMap for the two numeric codes.
     */
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_SUB_CODE = "errorSubCode";
    public static final String KEY_ERROR_MSG = "developMsg";

    private int errorCode;
    private int errorSubCode;
    private String errorType;
    private String bizType;
    private String scene;

    private String devReason;
    private String userReason;

    private Map<String, String> extras;

    /**
     * Private so that every instance passes through Builder.build and gets its reasons filled.
     */
    private ErrorInfo2() {}

    public static class Builder {

        private int errorCode;
        private int errorSubCode;
        private String errorType;
        private String bizType;
        private String scene;
        private String devReason;
        private String userReason;
        private Map<String, String> extras;

        /**
         * errorType is the first half of each lookup key in ErrorMessages, such as "cpm", "media"
         * or "parser"; a type with no table entries leaves the reasons unfilled.
         */
        public Builder(String scene, String errorType) {
            this.scene = scene;
            this.errorType = errorType;
        }

        /** An error of the span that traceContext names: its biz scene is the error's scene. */
        public Builder(Map<String, Object> traceContext, String errorType) {
            this(SpanTracer.getBizScene(traceContext), errorType);
        }

        /**
         * setErrorCode and setSubCode write the same fields as withErrorCode and withErrorSubCode,
         * so either naming style gives the same result.
         */
        public Builder setErrorCode(int errorCode) {
            return withErrorCode(errorCode);
        }

        public Builder setSubCode(int subCode) {
            return withErrorSubCode(subCode);
        }

        /**
         * A non-empty message here is kept as devReason, because fillErrorMessage only writes a
         * developer reason when it is empty.
         */
        public Builder setErrorMessage(String message) {
            this.devReason = message;
            return this;
        }

        public Builder withErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder withErrorSubCode(int subCode) {
            this.errorSubCode = subCode;
            return this;
        }

        public Builder withBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        /**
         * Codes never set stay 0, which is still looked up: a "media" error with no code matches
         * the ("media", 0) entry. The lookup runs last because it reads errorType and both codes
         * from the finished object; extras is the builder's own map reference, not a copy.
         */
        public ErrorInfo2 build() {
            ErrorInfo2 errorInfo = new ErrorInfo2();
            errorInfo.scene = this.scene;
            errorInfo.errorType = errorType;
            errorInfo.errorCode = this.errorCode;
            errorInfo.errorSubCode = this.errorSubCode;
            errorInfo.bizType = this.bizType;
            errorInfo.devReason = this.devReason;
            errorInfo.userReason = this.userReason;
            errorInfo.extras = this.extras;
            ErrorMessages.fillErrorMessage(errorInfo);
            return errorInfo;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorSubCode() {
        return errorSubCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getBizType() {
        return bizType;
    }

    public String getScene() {
        return scene;
    }

    public void setDevReason(String reason) {
        devReason = reason;
    }

    public void setUserReason(String reason) {
        userReason = reason;
    }

    public String getDevReason() {
        return devReason;
    }

    public String getUserReason() {
        return userReason;
    }

    /**
     * Zero codes and empty strings are skipped, but the brackets are always written, so an empty
     * error gives "[]". Example: devReason "X", code 2, sub code 0, no bizType, type "cpm", scene
     * "s" gives "X[2;cpm;s;]".
     */
    public String toShortString() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(devReason)) {
            builder.append(devReason);
        }
        builder.append("[");
        if (errorCode != 0) {
            builder.append(errorCode);
            builder.append(";");
        }

        if (errorSubCode != 0) {
            builder.append(errorSubCode);
            builder.append(";");
        }

        if (!TextUtils.isEmpty(bizType)) {
            builder.append(bizType);
            builder.append(";");
        }

        if (!TextUtils.isEmpty(errorType)) {
            builder.append(errorType);
            builder.append(";");
        }

        if (!TextUtils.isEmpty(scene)) {
            builder.append(scene);
            builder.append(";");
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Keys and values alternate, so the array length is always even and at least 4, since both
     * codes are always included. Strings appear only when non-empty, and bizType is never
     * included. Example: code 2, sub code 0, type "cpm" and nothing else gives errorCode, 2,
     * errorSubCode, 0, errorType, cpm.
     */
    public String[] toKeyValueArray() {
        List<String> list = new ArrayList<>();
        list.add(KEY_ERROR_CODE);
        list.add(String.valueOf(errorCode));
        list.add(KEY_ERROR_SUB_CODE);
        list.add(String.valueOf(errorSubCode));
        if (!TextUtils.isEmpty(devReason)) {
            list.add("devReason");
            list.add(String.valueOf(devReason));
        }
        if (!TextUtils.isEmpty(userReason)) {
            list.add("userReason");
            list.add(String.valueOf(userReason));
        }
        if (!TextUtils.isEmpty(scene)) {
            list.add("scene");
            list.add(String.valueOf(scene));
        }
        if (!TextUtils.isEmpty(errorType)) {
            list.add("errorType");
            list.add(String.valueOf(errorType));
        }
        return list.toArray(new String[0]);
    }

    /**
     * Unlike toKeyValueArray, all four string keys are always put, with null values kept, since
     * HashMap accepts them; bizType is again left out.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_ERROR_CODE, String.valueOf(errorCode));
        map.put(KEY_ERROR_SUB_CODE, String.valueOf(errorSubCode));
        map.put("devReason", devReason);
        map.put("userReason", userReason);
        map.put("scene", scene);
        map.put("errorType", errorType);
        return map;
    }
}
