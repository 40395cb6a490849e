/*
 * Plain holder pairing a recording mode's id with its display name.
 */
package com.taobao.taopai.business.degrade.record;

public class RecordMode {
    /**
     * 录制模式id
     */
    public String recodeModeId;

    /**
     * 录制模式名称
     */
    public String recodeModeName;
}
