/*
 * Turns relation-update notifications into the plain Relation objects they carry, keeping input
 * order. An empty input gives an empty list, and a null relation field adds a null entry.
 */
package com.taobao.message.datasdk.facade.convert;

import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfRelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;

import java.util.ArrayList;
import java.util.List;

public class FacadeRelationConvert {

    public static List<Relation > getWapNtfRelationList(
            List<NtfRelationUpdateData> relationList) {
        List<Relation> wapRelationList = new ArrayList<>();
        for (NtfRelationUpdateData data : relationList){
            wapRelationList.add(data.relation);
        }
        return wapRelationList;
    }




}
