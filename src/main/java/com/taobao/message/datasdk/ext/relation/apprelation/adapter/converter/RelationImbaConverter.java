package com.taobao.message.datasdk.ext.relation.apprelation.adapter.converter;

import com.taobao.message.datasdk.ext.relation.Relation;
import com.taobao.message.kit.util.TimeStamp;

import java.util.HashMap;

public class RelationImbaConverter {

    /**
     * Converts follow result data into a Relation.
     *
     * @param data follow result data
     * @return Relation, or null if data is null or empty
     */

    public static Relation ImbaDataToRelation(HashMap data) {
        // Callers must check for null, which is returned when there is no follow data.
        if (data == null || data.isEmpty()) {
            return null;
        }

        Relation relation = new Relation();
        relation.setModifyTime(System.currentTimeMillis());
        // The remark name comes from "originBiz". Only "originBiz", "targetId" and "followExtra"
        // are read from data.
        relation.setTargetRemarkName((String) data.get("originBiz"));
        relation.setTargetId((String) data.get("targetId"));
        relation.setCreateTime(TimeStamp.getCurrentTimeStamp());
        relation.setModifyTime(TimeStamp.getCurrentTimeStamp());
        // Every relation converted here gets the fixed relation type "2000".
        relation.setRelationType("2000");
        HashMap<String,Object> extInfo = new HashMap<>();
        extInfo.put("followExtra", data.get("followExtra"));
        relation.setExtInfo(extInfo);
        return relation;
    }

}
