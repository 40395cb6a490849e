/*
 * Contract for per-user folder storage: batch save and partial update of folders, plus loading all
 * folders or a chosen set by id.
 */
package com.taobao.message.tree.folder;

import com.taobao.message.tree.db.ChangedRecoder;

import java.util.List;

public interface FolderRepository {

    boolean save(List<Folder> folderList);

    boolean update(List<ChangedRecoder> changedRecoderList);

    List<Folder> getFolderList();

    List<Folder> getFolder(List<String> folderIdList);
}
