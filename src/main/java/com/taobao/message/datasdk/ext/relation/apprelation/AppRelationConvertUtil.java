/*
 * Copies appId, groupType and status between the AppRelation model and the AppRelationPO database
 * record, either for one item or for a list. Only these three fields are transferred.
 */
package com.taobao.message.datasdk.ext.relation.apprelation;

import com.taobao.message.db.model.AppRelationPO;

import java.util.ArrayList;
import java.util.List;

public class AppRelationConvertUtil {

    /**
     * A null relation throws NullPointerException at the first getter.
     */
    public static AppRelationPO modelToPO(AppRelation appRelation) {
        AppRelationPO appRelationPO = new AppRelationPO();
        appRelationPO.setAppId(appRelation.getAppId());
        appRelationPO.setGroupType(appRelation.getGroupType());
        appRelationPO.setStatus(appRelation.getStatus());
        return appRelationPO;
    }

    public static AppRelation poToModel(AppRelationPO po) {
        AppRelation relation = new AppRelation();
        relation.setAppId(po.getAppId());
        relation.setGroupType(po.getGroupType());
        relation.setStatus(po.getStatus());
        return relation;
    }

    /**
     * Builds a new list in the input order; a null list or a null element throws
     * NullPointerException.
     */
    public static List<AppRelationPO> modelToPOList(List<AppRelation> appRelationList) {
        List<AppRelationPO> poList = new ArrayList<>();
        for (AppRelation appRelation : appRelationList) {
            poList.add(modelToPO(appRelation));
        }
        return poList;
    }

    /**
     * This is the inverse of modelToPOList, so a model-to-PO-to-model round trip keeps exactly
     * appId, groupType and status.
     */
    public static List<AppRelation> poToModelList(List<AppRelationPO> poList) {
        List<AppRelation> appRelationList = new ArrayList<>();
        for (AppRelationPO appRelationPO : poList) {
            appRelationList.add(poToModel(appRelationPO));
        }
        return appRelationList;
    }
}
