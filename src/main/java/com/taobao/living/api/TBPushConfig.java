/*
 * Holds the settings for initialising push streaming: identity fields, push mode, extra data and
 * call timeout, plus public device and network descriptors that start as a placeholder string.
 * Instances are made through the nested Builder, whose build copies seven values into a new
 * object. carriers, model, networkType, sdkVersion and enableHwcode are not in the Builder and
 * keep their declared defaults unless assigned directly afterwards.
 */
package com.taobao.living.api;

public class TBPushConfig {
    //默认参数类型
    private static final String DEFAULT_CONFIT_UNKNOW = "unknow";
    /**
     * Initial value of the public sdkVersion field. The Builder never changes it.
     */
    private static final String TBLS_SDK_VERSION = "0.1.0";

    //服务名称
    private String serviceName;
    //设备id
    public String deviceId;
    //本端userid
    private String localUserId;
    //主播userid
    private String mainUserId = "";
    //推流模式
    private TBConstants.PushStreamMode pushStreamMode = TBConstants.PushStreamMode.MODE_RTMP;
    //业务订制参数
    public String extraData;
    //超时时间
    private int callTimeoutSec = 20;

    //硬编码开关
    public boolean enableHwcode = true;

    //运营商
    public String carriers = DEFAULT_CONFIT_UNKNOW;
    //手机类型
    public String model = DEFAULT_CONFIT_UNKNOW;
    //网络类型
    public String networkType = DEFAULT_CONFIT_UNKNOW;
    //sdk版本号
    public String sdkVersion = TBLS_SDK_VERSION;

    public String getExtraData() {
        return extraData;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLocalUserId() {
        return localUserId;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    /**
     * Can return null for a Builder-made config. build copies the Builder's unset value over the
     * MODE_RTMP field default when setPushStreamMode was never called.
     */
    public TBConstants.PushStreamMode getPushStreamMode() {
        return pushStreamMode;
    }

    /**
     * 20 unless changed through the Builder. No range check is applied, so zero or negative values
     * pass through unchanged.
     */
    public int getCallTimeoutSec() {
        return callTimeoutSec;
    }

    /**
     * The output omits extraData and enableHwcode.
     */
    @Override
    public String toString() {
        return "TBPushConfig{" +
                ", serviceName='" + serviceName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", localUserId='" + localUserId + '\'' +
                ", mainUserId='" + mainUserId + '\'' +
                ", pushStreamMode='" + pushStreamMode + '\'' +
                ", callTimeoutSec='" + callTimeoutSec + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", carriers='" + carriers + '\'' +
                ", model='" + model + '\'' +
                ", networkType='" + networkType + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                '}';
    }


    /**
     * Setters return this for chaining and validate nothing. build can be called repeatedly, each
     * time creating a new TBPushConfig from the current values.
     */
    public static class Builder {
        //服务名称
        private String serviceName;
        //设备id
        private String deviceId;
        //本端userid
        private String localUserId;
        //主播userid
        private String mainUserId = "";
        //推流模式
        private TBConstants.PushStreamMode pushStreamMode;
        //业务订制参数
        private String extraData;
        //超时时间
        private int callTimeoutSec = 20;

        public Builder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setDeviceId(String id) {
            this.deviceId = id;
            return this;
        }

        public Builder setLocalUserId(String localUserId) {
            this.localUserId = localUserId;
            return this;
        }

        public Builder setMainUserId(String mainUserId) {
            this.mainUserId = mainUserId;
            return this;
        }

        public Builder setPushStreamMode(TBConstants.PushStreamMode pushStreamMode) {
            this.pushStreamMode = pushStreamMode;
            return this;
        }

        public Builder setCallTimeoutSec(int callTimeoutSec) {
            this.callTimeoutSec = callTimeoutSec;
            return this;
        }

        /**
         * Copies fields one at a time into a fresh instance, so later Builder changes do not
         * affect configs already built.
         */
        public TBPushConfig build() {
            TBPushConfig config = new TBPushConfig();
            config.serviceName = this.serviceName;
            config.deviceId = this.deviceId;
            config.localUserId = this.localUserId;
            config.mainUserId = this.mainUserId;
            config.extraData = this.extraData;
            // Copied even when null; without setPushStreamMode the result has a null mode instead
            // of MODE_RTMP.
            config.pushStreamMode = this.pushStreamMode;
            config.callTimeoutSec = this.callTimeoutSec;

            return config;
        }
    }
}
