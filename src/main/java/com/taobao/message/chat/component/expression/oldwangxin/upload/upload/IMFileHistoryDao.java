/*
 * Keeps upload progress records in a per-user greenDAO table so the upload library can resume or
 * reuse an earlier upload. Records are matched by the file MD5 and biz type of an IMFileKey, and
 * the key's userId selects the database. The constructor reads an expiry interval and an enable
 * key from config. Any non-empty enable value turns query, replace and delete into no-ops. A query
 * returns only the oldest matching record updated within the interval. Replace updates that row or
 * inserts a new one, and delete removes every match. Database errors are caught and logged.
 */
package com.taobao.message.chat.component.expression.oldwangxin.upload.upload;

import android.text.TextUtils;

import com.alibaba.sharkupload.core.history.bean.FileHistoryEntity;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.dao.IFileHistoryDao;
import com.taobao.message.chat.component.expression.oldwangxin.upload.IMUploadRequest;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.IMFileHistoryEntityDao;
import com.taobao.message.db.model.IMFileHistoryEntity;
import com.taobao.message.kit.ConfigManager;

import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 *
 * 文件上传记录接口 -- IM实现
 *
 */
public class IMFileHistoryDao implements IFileHistoryDao {
    static private final String ORANGE_KEY_UPDATE_INTERVAL = "ORANGE_KEY_UPDATE_INTERVAL";
    static private final String ORANGE_KEY_FILE_HISTORY_ENABLE = "ORANGE_KEY_FILE_HISTORY_ENABLE";
    /**
     * The default is 180 days in milliseconds. The long literal makes the last multiply run in
     * long, giving 15,552,000,000.
     */
    private long UPDATE_INTERVAL = 180 * 24 * 3600 * 1000l;
    private boolean disable = false;

    public IMFileHistoryDao() {
        String _result = null;
        try {
            // The default passed in is the current value as text. If the config value cannot be
            // parsed, Long.valueOf throws, and the catch keeps the default.
            _result = ConfigManager.getInstance().getConfigCenter().getBusinessConfig(ORANGE_KEY_UPDATE_INTERVAL, String.valueOf(UPDATE_INTERVAL));
            UPDATE_INTERVAL = Long.valueOf(_result);
        } catch (Throwable e) {
        }
        try {
            // Any non-empty value disables history, whatever its content, so even "false" disables
            // it.
            String value = ConfigManager.getInstance().getConfigCenter().getBusinessConfig(ORANGE_KEY_FILE_HISTORY_ENABLE, "");
            if (!TextUtils.isEmpty(value)) {
                disable = true;
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public boolean isSaveFileHistory() {
        // Returns true even when disabled, although the other operations then do nothing.
        return true;
    }

    @Override
    public FileHistoryEntity queryFileHistory(FileKey filekey) {
        if (disable) return null;
        // A null key casts without error and is caught by the next check. A FileKey of another
        // type throws ClassCastException here, before the try block.
        IMUploadRequest.IMFileKey fileKey = (IMUploadRequest.IMFileKey) filekey;
        if (fileKey == null) return null;
        FileHistoryEntity _result = null;
        // This is a cutoff time, not the current time. Only rows with LastUpdateTime after now
        // minus the interval match, so with 180 days, a row last updated 200 days ago is skipped.
        long currentTime = System.currentTimeMillis() - UPDATE_INTERVAL;
        try {
            // 限制条件
            // 1.FileMD5和Biztype相同
            // 2.最后更新时间距离现在在UPDATE_INTERVAL内
            IMFileHistoryEntityDao imFileHistoryEntityDao = DatabaseManager.Companion.getInstance(
                    fileKey.userId).getSession().getIMFileHistoryEntityDao();
            QueryBuilder<IMFileHistoryEntity> queryBuilder = imFileHistoryEntityDao.queryBuilder();
            queryBuilder.where(IMFileHistoryEntityDao.Properties.FileMD5.eq(fileKey.fileMD5),
                    IMFileHistoryEntityDao.Properties.Biztype.eq(fileKey.biztype),IMFileHistoryEntityDao.Properties.LastUpdateTime.gt(currentTime));
            // Sorting by ascending id with a limit of 1 picks the oldest matching row when there
            // are duplicates.
            queryBuilder.orderAsc(IMFileHistoryEntityDao.Properties.Id);
            queryBuilder.limit(1);
            List<IMFileHistoryEntity> list = queryBuilder.list();
            if (list != null && !list.isEmpty() && list.get(0) != null) {
                IMFileHistoryEntity entity = list.get(0);
                _result = new FileHistoryEntity();
                // The long database id is narrowed to an int by intValue.
                _result.id = entity.getId().intValue();
                _result.costTime = entity.getCostTime();
                _result.fileMD5 = entity.getFileMD5();
                _result.filePath = entity.getFilePath();
                _result.serverUrl = entity.getServerUrl();
                // The FileUrl column holds the upload result; generateContentValues maps it back
                // the same way.
                _result.uploadResult = entity.getFileUrl();
                _result.fileSize = entity.getFileSize();
                _result.lastUpdateTime = entity.getLastUpdateTime();
                _result.lastUploadIndex = entity.getLastUploadIndex();
                _result.totalRetryCount = entity.getTotalRetryCount();
                _result.uploadedSize = entity.getUploadedSize();
            }
            if (_result == null) {
                // A null result here means either no row exists or all matching rows are expired.
                WxLog.e("uploader@emotion", "IMFileHiistoryDao queryFileHistory 没有上传记录或者记录过期 filekey=" + filekey);
            }
            return _result;
        } catch (Throwable e) {
            WxLog.e("IFileHistoryDao", "", e);
        }
        // After an exception, the caller gets null, the same as when no record exists.
        return null;
    }

    @Override
    public void replaceFileHistory(FileKey filekey, FileHistoryEntity fileHistoryEntity) {
        if (disable) return;
        IMUploadRequest.IMFileKey fileKey = (IMUploadRequest.IMFileKey) filekey;
        if (fileKey == null || fileHistoryEntity == null) return;
        WxLog.e("uploader@emotion", "IMFileHiistoryDao replaceFileHistory 更新记录 filekey=" + filekey);
        try {
            IMFileHistoryEntityDao imFileHistoryEntityDao = DatabaseManager.Companion.getInstance(
                    fileKey.userId).getSession().getIMFileHistoryEntityDao();
            // 需要找到之前的文件记录， 如果有， 就走的replace  update
            // 否则走的 insert
            QueryBuilder<IMFileHistoryEntity> oldQueryBuilder = imFileHistoryEntityDao.queryBuilder();
            // Unlike the query, there is no time filter here, so an expired row is overwritten
            // instead of being duplicated.
            oldQueryBuilder.where(IMFileHistoryEntityDao.Properties.FileMD5.eq(fileKey.fileMD5),
                    IMFileHistoryEntityDao.Properties.Biztype.eq(fileKey.biztype));
            oldQueryBuilder.orderAsc(IMFileHistoryEntityDao.Properties.Id);
            oldQueryBuilder.limit(1);
            // With the limit of 1, unique returns that single row or null.
            IMFileHistoryEntity entity = oldQueryBuilder.unique();
            if (entity != null) {
                IMFileHistoryEntity contentValues = generateContentValues(fileKey, fileHistoryEntity);
                // Reusing the existing id makes update write over that row instead of adding one.
                contentValues.setId(entity.getId());
                imFileHistoryEntityDao.update(contentValues);
            } else {
                IMFileHistoryEntity contentValues = generateContentValues(fileKey, fileHistoryEntity);
                imFileHistoryEntityDao.insert(contentValues);
            }
        } catch (Throwable e) {
            WxLog.e("IFileHistoryDao", "", e);
        }
    }

    /**
     * Builds a new row from the history entity. The biz type comes from the key, but the MD5 comes
     * from the entity. No id is set, so the caller either sets one for update or lets insert
     * assign one.
     */
    private IMFileHistoryEntity generateContentValues(IMUploadRequest.IMFileKey fileKey, FileHistoryEntity fileHistoryEntity) {
        IMFileHistoryEntity contentValues = new IMFileHistoryEntity();
        contentValues.setBiztype(fileKey.biztype);
        contentValues.setCostTime(fileHistoryEntity.costTime);
        contentValues.setFileMD5(fileHistoryEntity.fileMD5);
        contentValues.setFilePath(fileHistoryEntity.filePath);
        contentValues.setFileSize(fileHistoryEntity.fileSize);
        contentValues.setFileUrl(fileHistoryEntity.uploadResult);
        contentValues.setLastUpdateTime(fileHistoryEntity.lastUpdateTime);
        contentValues.setLastUploadIndex(fileHistoryEntity.lastUploadIndex);
        contentValues.setServerUrl(fileHistoryEntity.serverUrl);
        contentValues.setTotalRetryCount(fileHistoryEntity.totalRetryCount);
        contentValues.setUploadedSize(fileHistoryEntity.uploadedSize);
        return contentValues;
    }

    @Override
    public void deleteFileHistory(FileKey filekey) {
        if (disable) return;
        IMUploadRequest.IMFileKey fileKey = (IMUploadRequest.IMFileKey) filekey;
        if (fileKey == null) return;
        WxLog.e("uploader@emotion", "IMFileHiistoryDao deleteFileHistory 出现垃圾上传记录! filekey=" + filekey);
        try {
            IMFileHistoryEntityDao imFileHistoryEntityDao = DatabaseManager.Companion.getInstance(
                    fileKey.userId).getSession().getIMFileHistoryEntityDao();
            QueryBuilder<IMFileHistoryEntity> oldQueryBuilder = imFileHistoryEntityDao.queryBuilder();
            oldQueryBuilder.where(IMFileHistoryEntityDao.Properties.FileMD5.eq(fileKey.fileMD5),
                    IMFileHistoryEntityDao.Properties.Biztype.eq(fileKey.biztype));
            // Every row matching MD5 and biz type is deleted, whether expired or not.
            DeleteQuery<IMFileHistoryEntity> deleteQueryBuilder = oldQueryBuilder.buildDelete();
            // Deletes directly in the database; entities already loaded in the session are not
            // detached.
            deleteQueryBuilder.executeDeleteWithoutDetachingEntities();
        } catch (Throwable e) {
            WxLog.e("IFileHistoryDao", "", e);
        }
    }
}
