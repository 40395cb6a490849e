/*
 * Stores association-input configs, one row per target and biz type, in the database picked by the
 * identifier. Every method opens a session through DatabaseManager and logs and returns early,
 * with null for queries, when none is available. Lookups by target match both the target id and
 * this helper's biz type, and writes reuse the id of the row they find, so saving a config for an
 * existing target overwrites that row instead of adding another.
 */
package com.taobao.message.uibiz.datastore;

import android.support.annotation.NonNull;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.AssociationInputConfigPODao;
import com.taobao.message.db.dao.DaoSession;
import com.taobao.message.db.model.AssociationInputConfigPO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 联想输入配置的数据库存取
 */
public class MPAssociationInputConfigDaoHelper {

    private static final String TAG = "AssociatingInputConfigD";
    /**
     * Selects which database instance DatabaseManager returns.
     */
    private final String identifier;
    /**
     * Written into every stored row and required by each lookup by target.
     */
    private final String bizType;

    public MPAssociationInputConfigDaoHelper(String identifier, String bizType) {
        this.identifier = identifier;
        this.bizType = bizType;
    }

    /**
     * Returns up to size configs, most recent last request time first, across all biz types since
     * this query has no biz type filter; with size 5 and 8 rows, the five most recent come back.
     */
    public List<MPAssociationInputConfig> queryConfigs(int size) {

        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        // A null session gives callers null, not an empty list.
        if (daoSession == null) {
            MessageLog.e(TAG, "queryConfigs: daoSession is null");
            return null;
        }
        AssociationInputConfigPODao configPODao = daoSession.getAssociationInputConfigPODao();

        // 按最近请求时间排序，最多查询 size 条配置
        List<AssociationInputConfigPO>  configPOList = configPODao.queryBuilder()
                .orderDesc(AssociationInputConfigPODao.Properties.LastRequestTime)
                .limit(size)
                .list();
        if (configPOList == null ) {
            return null;
        }

        List<MPAssociationInputConfig> configs = new ArrayList<>(configPOList.size());
        for (AssociationInputConfigPO po : configPOList) {
            configs.add(convertPOToDO(po));
        }
        return configs;
    }


    /**
     * greenDAO's unique returns null for no match and throws if more than one row has this target
     * and biz type.
     */
    public MPAssociationInputConfig queryConfig(@NonNull String targetId) {

        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "queryConfig: daoSession is null");
            return null;
        }
        AssociationInputConfigPODao configPODao = daoSession.getAssociationInputConfigPODao();

        AssociationInputConfigPO configPO =  configPODao.queryBuilder()
                .where(AssociationInputConfigPODao.Properties.TargetId.eq(targetId))
                .where(AssociationInputConfigPODao.Properties.BizType.eq(bizType))
                .unique();

        if (configPO == null) {
            return null;
        }
        return convertPOToDO(configPO);
    }

    /**
     * Looks up the stored row for the config's target and copies its id onto the new entity so
     * update rewrites that row with the config's values.
     */
    public void updateConfig(MPAssociationInputConfig config) {

        if(config == null) {
            MessageLog.e(TAG, "updateConfig: config is null");
            return;
        }
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "updateConfig: daoSession is null");
            return;
        }
        AssociationInputConfigPODao configPODao = daoSession.getAssociationInputConfigPODao();
        AssociationInputConfigPO deletePO = daoSession.getAssociationInputConfigPODao().queryBuilder()
                .where(AssociationInputConfigPODao.Properties.TargetId.eq(config.getTargetId()))
                .where(AssociationInputConfigPODao.Properties.BizType.eq(bizType)).unique();

        AssociationInputConfigPO updatePO =  convertDOToPO(config);
        if (deletePO != null) {
            updatePO.setId(deletePO.getId());
        }

        configPODao.update(updatePO);
    }

    /**
     * Deletes with a direct SQL statement; entities already cached in the session are not detached
     * by this call.
     */
    public void deleteConfig(String targetId) {
        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "deleteConfig: daoSession is null");
            return;
        }
        daoSession.getAssociationInputConfigPODao().queryBuilder()
                .where(AssociationInputConfigPODao.Properties.TargetId.eq(targetId))
                .where(AssociationInputConfigPODao.Properties.BizType.eq(bizType))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Upsert: if a row exists for this target and biz type its id is reused, so insertOrReplace
     * replaces it; otherwise a new row is inserted. Calling it twice for target A leaves one row
     * for A.
     */
    public void insertConfig(MPAssociationInputConfig config) {

        if (config == null) {
            MessageLog.e(TAG, "insertConfig: config is null");
            return;
        }

        DaoSession daoSession = DatabaseManager.Companion.getInstance(identifier).getSession();
        if (daoSession == null) {
            MessageLog.e(TAG, "updateConfig: daoSession is null");
            return;
        }
        AssociationInputConfigPODao configPODao = daoSession.getAssociationInputConfigPODao();

        QueryBuilder<AssociationInputConfigPO> builder = daoSession.getAssociationInputConfigPODao().queryBuilder()
                .where(AssociationInputConfigPODao.Properties.TargetId.eq(config.getTargetId()))
                .where(AssociationInputConfigPODao.Properties.BizType.eq(bizType));
        AssociationInputConfigPO  updatePO =  convertDOToPO(config);
        AssociationInputConfigPO configPO = builder.unique();
        if (configPO != null) {
            updatePO.setId(configPO.getId());
        }
        configPODao.insertOrReplace(updatePO);
    }


    /**
     * The id is not copied in either direction; stored rows take their id from the lookup above,
     * and carry this helper's biz type, which every lookup by target matches.
     */
    private MPAssociationInputConfig convertPOToDO(AssociationInputConfigPO po) {
        MPAssociationInputConfig associationInputConfig = new MPAssociationInputConfig();
        associationInputConfig.setEnable(po.isEnable());
        associationInputConfig.setExtra(po.getExtra());
        associationInputConfig.setTargetId(po.getTargetId());
        associationInputConfig.setLastRequestTime(po.getLastRequestTime());
        associationInputConfig.setRequestInterval(po.getRequestInterval());
        return associationInputConfig;

    }

    /**
     * Stamps the helper's biz type onto the entity, which is why lookups filtered by this biz type
     * find rows written here.
     */
    private AssociationInputConfigPO convertDOToPO(MPAssociationInputConfig config) {

        AssociationInputConfigPO po = new AssociationInputConfigPO();
        po.setEnable(config.isEnable());
        po.setExtra(config.getExtra());
        po.setTargetId(config.getTargetId());
        po.setBizType(bizType);
        po.setLastRequestTime(config.getLastRequestTime());
        po.setRequestInterval(config.getRequestInterval());

        return po;
    }
}
