/*
 * Stores folder models for one identifier through the FolderModel DAO of that identifier's
 * DatabaseManager. Each method checks its input and that a session exists, then runs its DAO work
 * in a try block; an exception prints a stack trace and becomes false, or an empty list for query.
 * update reads the stored rows for the given folder ids, copies data and recorded changes onto
 * them from the matching inputs, and writes them back in one transaction.
 */
package com.taobao.message.tree.db;

import android.text.TextUtils;

import com.taobao.message.tree.db.orm.FolderModel;
import com.taobao.message.tree.db.orm.FolderModelDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FolderDaoWrapperImpl implements IFolderDaoWrapper{

    private String  TAG = "FolderDaoWrapper";

    private String mIdentifier;
    public FolderDaoWrapperImpl(String identifier){
        this.mIdentifier = identifier;
    }

    @Override
    public boolean add(FolderModel folderModel) {
        StringBuffer sbLog = new StringBuffer();
        if (folderModel == null){
            return false;
        }
        // A model without a folder id is refused before the database is touched.
        if (TextUtils.isEmpty(folderModel.getFolderId())){
            sbLog.append("folderId is null;");
        }
        if (sbLog.length()>0){
            // TODO: 添加跟踪日志
            return false;
        }
        // getSession may open the database on demand; null means no session could be built, so
        // nothing is written.
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        long rowId = -1;
        try {
            // insert returns the row id of the new row, which replaces the -1 start value checked
            // below.
            rowId = DatabaseManager.getInstance(mIdentifier).getSession().getFolderModelDao().insert(folderModel);

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return rowId != -1;
    }

    @Override
    public boolean addBatch(List<FolderModel> folderModelList) {
        if (folderModelList == null){
            return false;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        try {
            // insertInTx writes the whole list in one transaction, so if any row fails none are
            // kept and the method returns false; an empty list returns true.
            DatabaseManager.getInstance(mIdentifier).getSession().getFolderModelDao().insertInTx(folderModelList);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean replaceBatch(List<FolderModel> folderModelList) {
        if (folderModelList == null){
            return false;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        try {
            // insertOrReplaceInTx uses INSERT OR REPLACE, so a row whose key already exists is
            // overwritten instead of failing.
            DatabaseManager.getInstance(mIdentifier).getSession().getFolderModelDao().insertOrReplaceInTx(folderModelList);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean update(List<FolderModel> folderModelList) {
        StringBuffer sbLog = new StringBuffer();
        if (folderModelList == null){
            return false;
        }

        if (sbLog.length()>0){
            // TODO: 添加跟踪日志
            return false;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return false;
        }
        // Null models and models without a folder id are left out; if none remain, the method
        // returns false without querying.
        List<String> folderIds = new ArrayList<String>();
        for (FolderModel folderModel : folderModelList) {
            if (folderModel == null || TextUtils.isEmpty(folderModel.getFolderId())){
                continue;
            }
            folderIds.add(folderModel.getFolderId());
        }
        try{
            QueryBuilder<FolderModel> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getFolderModelDao().queryBuilder();
            if (folderIds.isEmpty()){
                return false;
            }
            // Ids with no stored row are simply absent from the result, so their inputs are
            // ignored rather than inserted.
            queryBuilder = queryBuilder.where(FolderModelDao.Properties.FolderId.in(folderIds));
            List<FolderModel> querylist = queryBuilder.list();
            if (querylist.size() > 0){
                for (FolderModel folderModel : querylist) {
                    for (FolderModel folderModelItem : folderModelList){
                        // When several inputs share a folder id, each is applied in list order and
                        // the last one's values remain.
                        if (folderModelItem == null || TextUtils.isEmpty(folderModel.getFolderId()) ||
                                !TextUtils.equals(folderModel.getFolderId(),folderModelItem.getFolderId())){
                            continue;
                        }
                        folderModel.setData(folderModelItem.getData());
                        // The input's recorded changes are applied after its data, so they take
                        // effect on top of the copied data.
                        folderModel.restoreSenseableData(folderModelItem.getStoreSenseableMap());
                    }
                }
                // Only rows found in the table are written back; if none matched, control falls
                // through to false.
                DatabaseManager.getInstance(mIdentifier).getSession().getFolderModelDao().updateInTx(querylist);
                return true;

            }
        }catch (Exception e){
            e.printStackTrace();

        }
        return false;
    }

    @Override
    public List<FolderModel> query(FolderModel queryParam, int limit, List<String> filterFolderIdList) {
        List<FolderModel> folderModelList = new ArrayList<FolderModel>();
        StringBuffer sbLog = new StringBuffer();
        if (queryParam == null){
            return null;
        }
        if (sbLog.length()>0){
            // TODO: 添加跟踪日志
            return null;
        }
        if (DatabaseManager.getInstance(mIdentifier).getSession() == null) {
            return null;
        }

        QueryBuilder<FolderModel> queryBuilder = DatabaseManager.getInstance(mIdentifier).getSession().getFolderModelDao().queryBuilder();
        // A non-empty folder id takes precedence over the filter list; with neither, every row can
        // be returned.
        if (!TextUtils.isEmpty(queryParam.getFolderId())){
            queryBuilder = queryBuilder.where(FolderModelDao.Properties.FolderId.eq(queryParam.getFolderId()));
        }else if (filterFolderIdList != null && filterFolderIdList.size() > 0){
            queryBuilder = queryBuilder.where(FolderModelDao.Properties.FolderId.in(filterFolderIdList));
        }
        // 0 means the default of 100 rows; a negative limit skips the limit, so -1 returns every
        // matching row.
        if (limit == 0){
            limit = 100;
        }
        if (limit>0){
            queryBuilder = queryBuilder.limit(limit);
        }

        try {
            // On an exception the empty list made at the start is returned, so null only means bad
            // input or no session.
            folderModelList = queryBuilder.list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return folderModelList;
    }
}
