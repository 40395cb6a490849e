package com.taobao.message.tree.db;

import com.taobao.message.tree.db.orm.FolderModel;

import java.util.List;

public interface IFolderDaoWrapper {


    /**
     * 添加数据，注意返回的一致性问题
     * @param folderModel
     * @return
     */
    boolean add(FolderModel folderModel);


    /**
     * 添加数据库，注意返回也的一致性问题。
     * @param folderModelList
     * @return
     */
    boolean addBatch(List<FolderModel> folderModelList);

    /**
     * add 有备替换操作。【注意】会主键会重复
     * @param folderModelList
     * @return
     */
    boolean replaceBatch(List<FolderModel> folderModelList);

    /**
     * Updates stored folders matched by folderId. Returns false if nothing matched.
     */
    boolean update(List<FolderModel> folderModelList);


    /**
     * 根据folderId精确查询
     * @param queryParam
     * @param limit
     * @param filterFolderIdList
     * @return
     */
    List<FolderModel> query(FolderModel queryParam, int limit, List<String> filterFolderIdList);

}
