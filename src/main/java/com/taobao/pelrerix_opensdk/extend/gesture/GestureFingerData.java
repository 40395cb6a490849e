/*
 * Data model for gesture messages, filled from the JSON of a live message; each AnchorBenefit
 * describes one detection window.
 */
package com.taobao.pelrerix_opensdk.extend.gesture;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GestureFingerData implements IMTOPDataObject {
    public List<AnchorBenefit> anchorBenefits;

    public static class AnchorBenefit implements IMTOPDataObject {
        public String gestureType;
        public String duration;
        public String uniqueId;
        /**
         * Orders the entries: an entry starts a window only when it is newer than every entry
         * handled before.
         */
        public long createTime;
        public long systemTime;
        public String pmType; // 消息类型
        public String recordId; // 手势识别ID
        public long gestureDuration; // 手势识别生效时长
        public JSONObject gestureMaterial;
    }
}
