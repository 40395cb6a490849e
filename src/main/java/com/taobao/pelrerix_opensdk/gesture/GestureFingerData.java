/*
 * Data shape that fastjson fills from a gesture message payload: a list of benefit entries, each
 * with a gesture type, timing fields, a record id and optional material.
 */
package com.taobao.pelrerix_opensdk.gesture;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GestureFingerData implements IMTOPDataObject {

    public static class AnchorBenefit implements IMTOPDataObject {

        public String gestureType;

        public long createTime;

        public String recordId;

        public String pmType; //cancelDetect取消识别

        public long systemTime;

        public long gestureDuration;

        public String uniqueId;

        public JSONObject gestureMaterial; //识别成功后的下发的材质

        public String duration;

    }

    public List<AnchorBenefit> anchorBenefits;
}
