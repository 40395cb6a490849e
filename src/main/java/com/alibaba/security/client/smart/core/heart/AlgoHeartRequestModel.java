/*
 * Serializable request body carrying a business id and an algorithm code string, on top of the
 * client info that BaseRequestModel builds from the Context at construction.
 */
package com.alibaba.security.client.smart.core.heart;

import android.content.Context;

import com.alibaba.security.client.smart.core.model.BaseRequestModel;

import java.io.Serializable;

public class AlgoHeartRequestModel extends BaseRequestModel implements Serializable {
    /**
     * 宿主业务id
     */
    private long bizId;

    /**
     * 本次检测用到的算法
     */
    private String algoCode;

    /**
     * Client info is generated by the superclass here; bizId and algoCode stay unset until their
     * setters run.
     */
    public AlgoHeartRequestModel(Context context) {
        super(context);
    }

    public long getBizId() {
        return bizId;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    public String getAlgoCode() {
        return algoCode;
    }

    public void setAlgoCode(String algoCode) {
        this.algoCode = algoCode;
    }
}
