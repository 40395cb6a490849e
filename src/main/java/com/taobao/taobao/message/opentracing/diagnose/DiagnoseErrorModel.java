/*
 * Holds one diagnosed error: numeric code and sub code, scene, type, message, developer and user
 * reasons, and an input map. Instances come only from Builder, which takes scene and error type up
 * front and collects codes and message by chaining. Its build method copies everything into a new
 * model before handing it to DiagnoseErrorCodes.parseReason. The finished model can then be
 * rendered three ways: as a bracketed developer string, as a flat key/value argument array, or as
 * a string map.
 */
package com.taobao.taobao.message.opentracing.diagnose;

import com.taobao.message.kit.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiagnoseErrorModel {
    /**
     * Error code,see {@link DiagnoseErrorCodes}
     */
    private int errorCode;

    /**
     * Error sub code,see {@link DiagnoseErrorCodes}
     */
    private int errorSubCode;

    /**
     * Develop reason
     */
    private String devReason;

    /**
     * Message for end user
     */
    private String userReason;

    /**
     * Biz scene
     */
    private String scene;

    /**
     * Error message
     */
    private String errorMsg;

    /**
     * Error type
     */
    private String errorType;

    /**
     * 原始入参
     */
    private Map<String, String> context;

    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_SUB_CODE = "errorSubCode";
    public static final String KEY_ERROR_MSG = "developMsg";

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorSubCode() {
        return errorSubCode;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getScene() {
        return scene;
    }

    public void setDevReason(String devReason) {
        this.devReason = devReason;
    }

    public void setUserReason(String userReason) {
        this.userReason = userReason;
    }

    public String getDevReason() {
        return devReason;
    }

    public String getUserReason() {
        return userReason;
    }

    /**
     * Private so the only way to get an instance is Builder.build, which writes the fields
     * directly.
     */
    private DiagnoseErrorModel(){

    }

    /**
     * Appends devReason, then a bracketed list of the fields that are set, each followed by a
     * semicolon, in the order code, sub code, message, type, scene. Zero codes and empty strings
     * are left out. For example, devReason "x", code 3, sub code 0, message "m", no type and scene
     * "s" give "x[3;m;s;]".
     */
    public String getDevReasonWithInfo() {
        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(devReason)) {
            builder.append(devReason);
        }
        // The brackets are written even when nothing goes inside them, so a model with no reason
        // and nothing else set yields "[]".
        builder.append("[");
        if(errorCode != 0){
            builder.append(errorCode);
            builder.append(";");
        }
        if(errorSubCode != 0){
            builder.append(errorSubCode);
            builder.append(";");
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            builder.append(errorMsg);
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
     * Builds alternating key and value strings, key first. Code and sub code are always present,
     * zero included. devReason, userReason, scene and errorType follow only when non-empty, so the
     * array length is even and runs from 4 to 12.
     */
    public String[] toArgs(){
        List<String> result = new ArrayList<>();
        result.add("errorCode");
        result.add(String.valueOf(this.errorCode));
        result.add("errorSubCode");
        result.add(String.valueOf(this.errorSubCode));
        if(!TextUtils.isEmpty(devReason)) {
            result.add("devReason");
            result.add(String.valueOf(this.devReason));
        }

        if(!TextUtils.isEmpty(userReason)) {
            result.add("userReason");
            result.add(String.valueOf(this.userReason));
        }
        if(!TextUtils.isEmpty(scene)) {
            result.add("scene");
            result.add(String.valueOf(this.scene));
        }
        if(!TextUtils.isEmpty(errorType)) {
            result.add("errorType");
            result.add(String.valueOf(this.errorType));
        }
        return  result.toArray(new String[0]);
    }

    /**
     * Unlike toArgs, every key is always put, so null string fields appear as keys mapped to null,
     * which HashMap accepts.
     */
    public Map<String,String> toMap(){
        Map<String,String> map = new HashMap<>();
        map.put("errorCode", String.valueOf(this.errorCode));
        map.put("errorSubCode",String.valueOf(this.errorSubCode));
        map.put( "devReason",devReason);
        map.put("userReason", userReason);
        map.put("scene",scene);
        map.put("errorType", errorType);
        return map;
    }

    public static class Builder{
        private int errorCode;
        private int errorSubCode;
        private String devReason;
        private String userReason;
        private String scene;
        private String errorType;
        private String errorMsg;
        private Map<String, String> context;
        /**
         * Scene and error type are fixed at construction, and codes default to 0 and the message
         * to null until the chained setters run. devReason, userReason and context have no setter
         * here, so build copies them as null.
         */
        public Builder(String scene, String errorType) {
            this.scene = scene;
            this.errorType = errorType;
        }
        public Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }


        public Builder errorSubCode(int errorSubCode) {
            this.errorSubCode = errorSubCode;
            return this;
        }

        public Builder errorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public DiagnoseErrorModel build() {
            DiagnoseErrorModel model = new DiagnoseErrorModel();
            model.scene = this.scene;
            model.errorType = this.errorType;
            model.errorCode = this.errorCode;
            model.errorSubCode = this.errorSubCode;
            model.errorMsg = this.errorMsg;
            model.devReason = this.devReason;
            model.userReason = userReason;
            model.context = this.context;

            // Runs after every field is copied, so parseReason sees the complete model, and the
            // same object is returned afterwards.
            DiagnoseErrorCodes.parseReason(model);
            return model;
        }

    }
}
