/*
 * Base data item for one resource shown by a component. It carries a uuid, component code,
 * add/delete operation, weight and JSON payloads, plus string constants for operation, effect
 * option and resData keys. Items sort by weight but count as equal by uuid alone, so weight
 * decides order while uuid decides identity in sets and lookups.
 */
package com.taobao.message.datasdk.ext.resource.model;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.TextUtils;

import java.util.Arrays;

/**
 * <p>
 * 画像信息
 */
@Keep
public class BaseResourceVO implements Comparable<ResourceVO> {

    /**
     * 默认components标识
     */
    public static final String DEFAULT_TENANT = "taoDefault";

    /**
     * 热点唯一标识
     */
    public String uuid;

    /**
     * 使用componentCode开头，命名规范：Tenant.component.Type
     */
    public String componentCode = DEFAULT_TENANT;

    /**
     * add 或 delete
     */
    public String operation;

    /**
     * 优先级 0最低，无上限
     */
    public int weight;

    /**
     * @Deprecated 因为解析时，多维bizData的描述很混乱，所以废弃该字段，由更具体的字段来替换
     */
    @Deprecated
    public JSONObject bizData;

    /**
     * 核心数据
     */
    public JSONObject resData;

    /**
     * 效果控制，包括spm和rb控制
     */
    @EffectConstants
    public JSONObject effectOptions;

    /**
     * 根据微代码下发的resourceId
     */
    @Deprecated
    public String resourceId;

    /**
     * Orders ascending by weight, so sorting puts weight 0 first. Weights 3 and 5 give -1, and two
     * items of equal weight compare as 0 whatever their uuids.
     */
    @Override
    public int compareTo(ResourceVO o) {
        if (this.weight > o.weight) {
            return 1;
        } else if (this.weight < o.weight) {
            return -1;
        }
        return 0;
    }

    /**
     * Requires the exact same runtime class, so a BaseResourceVO and a ResourceVO that share a
     * uuid are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseResourceVO that = (BaseResourceVO) o;
        return TextUtils.equals(this.uuid, that.uuid);
    }

    /**
     * Hashes only uuid to match equals; a null uuid hashes to 31.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new String[]{uuid});
    }

    /**
     * 用于{@link #operation}取值
     */
    public @interface OperationConstants {
        //add
        String ADD = "add";

        //delete
        String DELETE = "delete";
    }

    /**
     * 用于{@link #effectOptions}取值
     */
    public @interface EffectConstants {
        //spm C位
        String SPM_C = "spmc";

        //spm D位
        String SPM_D = "spmd";

        //rb卡片Key
        String RB_KEY = "rbkey";

    }

    /**
     * 用于{@link #resData}取值
     */
    public interface Ext {

        /**
         * 气泡提示
         */
        String KEY_TIPS = "tips";

        /**
         * 消息可提醒的自定义红点
         */
        String KEY_REDPOINT = "redpoint";

    }

}
