/*
 * Converts folders between the in-memory Folder object and the FolderModel database row, in both
 * directions, for one item or a list. Each conversion copies the folder id and makes a fresh
 * HashMap copy of the data map, so the result never shares its map with the source. The list
 * methods call the single-item methods and drop null results.
 */
package com.taobao.message.tree.folder;

import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.tree.db.orm.FolderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBModelConvert {

    public static FolderModel parseFolderDoToFolderModel(Folder folder) {
        if (folder == null) return null;
        FolderModel folderModel = new FolderModel();
        folderModel.setFolderId(folder.getFolderId());
        Map<String, String> dataMap = new HashMap<>();
        if (folder.getData() != null) dataMap.putAll(folder.getData());
        folderModel.setData(dataMap);
        // Both timestamps are set to the current time on every conversion, because a Folder
        // carries no times of its own; a folder saved again gets a new createTime too.
        folderModel.setCreateTime(TimeStamp.getCurrentTimeStamp());
        folderModel.setModifyTime(TimeStamp.getCurrentTimeStamp());
        return folderModel;
    }

    public static List<FolderModel> listParseFolderDoToFolderModel(List<Folder> folderList) {
        // Null or empty input yields null, not an empty list, so callers must check for null.
        if (folderList == null || folderList.size() <= 0) return null;
        List<FolderModel> folderModelList = new ArrayList<>();
        // Walks from the last element to the first, so the output is reversed: input [a, b, c]
        // gives models for [c, b, a].
        for (int i = folderList.size() - 1; i >= 0; i--) {
            FolderModel folderModel = parseFolderDoToFolderModel(folderList.get(i));
            if (folderModel != null) folderModelList.add(folderModel);
        }
        return folderModelList;
    }

    /**
     * The model's create and modify times are not carried over, only the id and a copy of the data
     * map.
     */
    public static Folder parseFolderModelToFolderDo(FolderModel folderModel) {
        if (folderModel == null) return null;
        Folder folder = new Folder();
        folder.setFolderId(folderModel.getFolderId());
        Map<String, String> dataMap = new HashMap<>();
        if (folderModel.getData() != null) dataMap.putAll(folderModel.getData());
        folder.setData(dataMap);
        return folder;
    }

    public static List<Folder> listParseFolderModelToFolderDo(List<FolderModel> folderModelList) {
        if (folderModelList == null || folderModelList.size() <= 0) return null;
        List<Folder> folderList = new ArrayList<>();
        for (int i = folderModelList.size() - 1; i >= 0; i--) {
            Folder folder = parseFolderModelToFolderDo(folderModelList.get(i));
            if (folder != null) folderList.add(folder);
        }
        return folderList;
    }
}
