package com.taobao.stable.probe.sdk.monitor.info;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorCode;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;
import com.taobao.stable.probe.sdk.treelog.service.impl.TreeLogNodeService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 异常监控数据
 */
@Keep
public abstract class StableProbeMonitorInfo implements Serializable {

    /**
     * Keeps the serialized form compatible across builds; changing it makes previously serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 6797061548062041335L;

    /**
     * 错误码 特指:错误对应的唯一ID
     */
    public int errorCode;

    /**
     * 错误码描述 错误码对应的描述
     */
    public String errorCodeDescribe;

    /**
     * 错误描述信息 比如异常信息
     */
    public String errorMessage;

    /**
     * 次级错误码
     */
    public int subErrorCode;

    /**
     * 错误描述信息 次级错误码的描述信息
     */
    public String subErrorMessage;

    /**
     * 主业务参数
     */
    public Map<String, Object> params;

    /**
     * 设置错误码 错误码自动转换成错误描述
     *
     * @param errorCode 错误码
     * @return StableProbeMonitorInfo 返回当前对象
     */
    public StableProbeMonitorInfo errorCode(int errorCode) {
        this.errorCode = errorCode;
        // The description is derived here, so assigning the errorCode field directly leaves
        // errorCodeDescribe stale.
        this.errorCodeDescribe = StableProbeMonitorErrorCode
                .getMonitorErrorCodeDescribe(errorCode);

        return this;
    }

    /**
     * 设置错误描述
     *
     * @param errorMessage 错误描述
     * @return StableProbeMonitorInfo 返回当前对象
     */
    public StableProbeMonitorInfo errorMessage(String errorMessage) {
        this.errorMessage = errorMessage;

        return this;
    }

    /**
     * 设置次级错误码
     *
     * @param subErrorCode 次级错误码
     * @return StableProbeMonitorInfo 返回当前对象
     */
    public StableProbeMonitorInfo subErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;

        return this;
    }

    /**
     * 设置次级错误描述
     *
     * @param subErrorMessage 次级错误描述，建议填写catch block的异常信息
     * @return StableProbeMonitorInfo 返回当前对象
     */
    public StableProbeMonitorInfo subErrorMessage(String subErrorMessage) {
        this.subErrorMessage = subErrorMessage;

        return this;
    }

    /**
     * 添加一组业务参数
     *
     * @param key   参数key
     * @param value 参数value
     * @return StableProbeMonitorInfo 返回当前对象
     */
    public StableProbeMonitorInfo param(String key, Object value) {

        // The map is created lazily, so params stays null until the first parameter is added.
        if (params == null) {
            params = new HashMap<>();
        }

        // A repeated key overwrites the earlier value.
        params.put(key, value);

        return this;
    }

    /**
     * 添加一组业务参数
     *
     * @param param 参数
     * @return StableProbeMonitorInfo 返回当前对象
     */
    public StableProbeMonitorInfo params(Map<String, Object> param) {

        if (params == null) {
            params = new HashMap<>();
        }

        // Passing a null map throws from putAll; entries with existing keys replace the old
        // values.
        params.putAll(param);

        return this;
    }

    /**
     * 获取监控点
     *
     * @return String 返回监控点
     */
    public String getMonitorCase() {

        // Both codes default to 0, so an unset info gives "0_0"; errorCode 5 with subErrorCode 2
        // gives "5_2".
        return String.format("%d_%d", this.errorCode, this.subErrorCode);
    }

    /**
     * 获取自定义格式的监控点
     *
     * @param appendCase 格式化串
     * @return String 返回格式化的监控点
     */
    public String getMonitorCase(String appendCase) {

        // Uses the overridable getMonitorCase(), so subclasses' prefixes are included before
        // appendCase.
        return String.format("%s_%s", getMonitorCase(), appendCase);
    }

    /**
     * 获取RootNode
     *
     * @return RootNode 返回当前的RootNode，获取失败时返回null
     */
    public RootNode getRootNode() {

        RootNode rootNode = null;

        try {
            // Returns null when the service throws, so callers must handle a null root.
            rootNode = TreeLogNodeService.getInstance().getCurrentRootNode();
        } catch (Exception e) {
            StableProbeLog.link("StableProbeMonitorInfo getRootNode " + e.getMessage());
        }

        return rootNode;
    }
}
