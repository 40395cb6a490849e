/*
 * Wraps the greenDAO AppRelationPO table for one account identifier. Every public method first
 * calls checkDao, which obtains the DAO from DatabaseManager lazily and caches it. If the session
 * cannot be opened, queries return an empty list and writes do nothing. Query results are
 * converted to AppRelation models through AppRelationConvertUtil.
 */
package com.taobao.message.datasdk.ext.relation.apprelation;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.AppRelationPODao;
import com.taobao.message.db.model.AppRelationPO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class AppRelationDaoWrap {

    private String mIdentifier;

    /**
     * Stays null until checkDao succeeds once, after which the same DAO is reused.
     */
    private AppRelationPODao mDao;

    public AppRelationDaoWrap(String identifier) {
        mIdentifier = identifier;
    }

    /**
     * Per target, appId and groupType are AND-ed; the per-target conditions are OR-ed together.
     * The list must be non-empty, because remove(0) supplies the required first condition.
     */
    public List<AppRelation> queryRelationsById(List<Target> targets) {
        if (checkDao()) {
            QueryBuilder<AppRelationPO> qb = mDao.queryBuilder();
            // Example: targets A and B give whereOr(condA, condB) with no extras, while three
            // targets give whereOr(c1, c2, [c3]).
            List list = new ArrayList();
            for (Target target : targets) {
                list.add(qb.and(AppRelationPODao.Properties.AppId.eq((Object) target.getTargetId()),
                        AppRelationPODao.Properties.GroupType.eq((Object) target.getTargetType())));
            }
            WhereCondition first = (WhereCondition) list.remove(0);
            if (list.isEmpty()) {
                qb.where(first);
            } else {
                // greenDAO's whereOr takes two fixed conditions plus varargs, which is why a
                // second condition is removed before the rest are passed as an array.
                qb.whereOr(first, (WhereCondition) list.remove(0),
                        (WhereCondition[]) list.toArray(new WhereCondition[0]));
            }
            return AppRelationConvertUtil.poToModelList(qb.list());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns every stored row converted to models.
     */
    public List<AppRelation> listAllRelations(){
        if (checkDao()) {
            return AppRelationConvertUtil.poToModelList(mDao.loadAll());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * appId and groupType are AND-ed, and only the first matching row is updated; when no row
     * matches, the call does nothing and reports nothing.
     */
    public void updateRelationStatus(Target target, int status) {
        if (checkDao()) {
            List list = new ArrayList();
            list.add(AppRelationPODao.Properties.AppId.eq((Object) target.getTargetId()));
            list.add(AppRelationPODao.Properties.GroupType.eq((Object) target.getTargetType()));
            List<AppRelationPO> poList = mDao.queryBuilder().where((WhereCondition) list.remove(0),
                    (WhereCondition[]) list.toArray(new WhereCondition[0])).list();
            if (poList != null && poList.size() > 0){
                AppRelationPO appRelationPO = poList.get(0);
                if (appRelationPO != null) {
                    appRelationPO.setStatus(status);
                    mDao.update(appRelationPO);
                }
            }
        }
    }

    public void insertRelations(List<AppRelationPO> relationList) {
        if (checkDao()) {
            // Writes all rows in one transaction, replacing any existing row with the same key.
            mDao.insertOrReplaceInTx(relationList.toArray(new AppRelationPO[relationList.size()]));
        }
    }

    /**
     * A failure is logged and returns false while mDao stays null, so the next call tries to open
     * the session again.
     */
    private boolean checkDao() {
        try {
            if (mDao == null) {
                mDao = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getAppRelationPODao();
            }
            return true;
        } catch (Exception e) {
            MessageLog.e("AppRelationDaoWrap", e.toString());
            return false;
        }
    }

}
