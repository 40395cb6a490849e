/*
 * Folder repository for one identifier that puts an in-memory map keyed by folder id in front of
 * the folder DAO. Writes evict the affected ids from the map before calling the DAO, so a later
 * read goes back to the database, and reads fill the map from query results. The DAO wrapper is
 * fetched from ModuleManager on every call under the same identifier. getFolder answers from the
 * map where it can and queries only the missing ids.
 */
package com.taobao.message.tree.folder;

import android.text.TextUtils;

import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.db.ChangedRecoder;
import com.taobao.message.tree.db.IFolderDaoWrapper;
import com.taobao.message.tree.db.orm.FolderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FolderRepositoryImpl implements FolderRepository{

    private String mIdentifier;
    /**
     * A concurrent map, so loads on an IO scheduler and reads from other threads can touch it at
     * the same time.
     */
    private Map<String, Folder> mCache = new ConcurrentHashMap<>();
    public FolderRepositoryImpl(String identifier) {
        mIdentifier = identifier;
    }

    @Override
    public boolean save(List<Folder> folderList) {
        // A null list counts as success and makes no DAO call.
        if (folderList == null) return true;
        for (Folder folder : folderList) {
            if (folder != null && folder.getFolderId() != null) mCache.remove(folder.getFolderId());
        }

        IFolderDaoWrapper conversationDaoWrapper = ModuleManager.getInstance().get(IFolderDaoWrapper.class, mIdentifier);
        // The models reach replaceBatch in reverse order of folderList, and an empty folderList
        // reaches it as null, because of how DBModelConvert converts lists.
        return conversationDaoWrapper.replaceBatch(DBModelConvert.listParseFolderDoToFolderModel(folderList));
    }

    @Override
    public boolean update(List<ChangedRecoder> changedRecoderList) {
        if (changedRecoderList == null) return true;
        List<FolderModel> folderModelList = new ArrayList<>();
        for (ChangedRecoder changedRecoder : changedRecoderList) {
            String folderId = changedRecoder == null ? null : changedRecoder.getEntryId();
            // Eviction happens before the skip check. An entry stored under an empty id is
            // therefore also removed.
            if (folderId != null) mCache.remove(folderId);
            // Null records and empty ids are skipped and add nothing to the DAO batch.
            if (changedRecoder == null || TextUtils.isEmpty(folderId)) continue;
            // Builds a sparse column map: folderId and a fresh modifyTime first, then the record's
            // changed entries, which override either key if they hold it; changes {name: x} give
            // {folderId, modifyTime, name: x}.
            Map<String, Object> conversationModelMap = new HashMap<>();
            conversationModelMap.put("folderId", changedRecoder.getEntryId());
            conversationModelMap.put("modifyTime", TimeStamp.getCurrentTimeStamp());
            conversationModelMap.putAll(changedRecoder.getChangedMap());
            FolderModel folderModel = new FolderModel();
            folderModel.setFolderId(folderId);
            folderModel.setStoreSenseableMap(conversationModelMap);
            folderModelList.add(folderModel);
        }

        IFolderDaoWrapper conversationDaoWrapper = ModuleManager.getInstance().get(IFolderDaoWrapper.class, mIdentifier);
        // Called even when every record was skipped, in which case the list is empty.
        return conversationDaoWrapper.update(folderModelList);
    }

    @Override
    public List<Folder> getFolderList() {
        //取所有文件夹数据
        FolderModel folderModel = new FolderModel();
        IFolderDaoWrapper conversationDaoWrapper = ModuleManager.getInstance().get(IFolderDaoWrapper.class, mIdentifier);
        // Results are cached by id without clearing the map first, so entries for folders that
        // have left the database stay until a write evicts them.
        List<Folder> folderList = DBModelConvert.listParseFolderModelToFolderDo(conversationDaoWrapper.query(folderModel, -1, null));
        if (folderList != null) {
            for (Folder folder : folderList) {
                if (folder != null) mCache.put(folder.getFolderId(), folder);
            }
        }

        // Null when the query returns no folders.
        return folderList;
    }

    @Override
    public List<Folder> getFolder(List<String> folderIdList) {
        Map<String, Folder> resultMap = new HashMap<>();

        //分离cache
        List<String> fromDbList = new ArrayList<>();
        // folderIdList must not be null, or this loop throws NullPointerException.
        for (String folderId : folderIdList) {
            if (mCache.containsKey(folderId)) {
                resultMap.put(folderId, mCache.get(folderId));
                continue;
            }
            fromDbList.add(folderId);
        }
        if (!fromDbList.isEmpty()) {
            FolderModel folderModel = new FolderModel();
            IFolderDaoWrapper conversationDaoWrapper = ModuleManager.getInstance().get(IFolderDaoWrapper.class, mIdentifier);
            // Only the ids missing from the map are queried, and each folder returned is cached.
            List<Folder> folderList = DBModelConvert.listParseFolderModelToFolderDo(conversationDaoWrapper.query(folderModel, -1, fromDbList));
            if (folderList != null) {
                for (Folder folder : folderList) {
                    if (folder != null) {
                        mCache.put(folder.getFolderId(), folder);
                        resultMap.put(folder.getFolderId(), folder);
                    }
                }
            }
        }

        List<Folder> result = new ArrayList<>();
        // Rebuilds the result in the requested order from resultMap; ids found nowhere are
        // dropped, and a repeated id appears once per request, so asking for [a, b, a] when only a
        // exists returns [a, a].
        for (String folderId : folderIdList) {
            if (resultMap.containsKey(folderId)) result.add(resultMap.get(folderId));
        }

        return result;
    }
}
