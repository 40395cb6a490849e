package com.taobao.message.tree.db.orm;

import java.util.Map;

/**
 * One stored folder of the message tree (see FolderModelDao): its id, folder id, data (a string
 * map, stored as JSON text by MapConvert), creation and last change times. Changes recorded under
 * the FolderModelKey names are applied by restoreSenseableData.
 */
public class FolderModel extends ChangeSenseableModel {
    private Long id;
    private String folderId;
    private Map<String, String> data;
    private long createTime;
    private long modifyTime;

    public FolderModel() {
    }

    public FolderModel(Long id, String folderId, Map<String, String> data, long createTime, long modifyTime) {
        this.id = id;
        this.folderId = folderId;
        this.data = data;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /** Applies the recorded changes: the folder's data and its times. */
    @Override
    public void restoreSenseableData(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        if (map.containsKey(FolderModelKey.DATA)) {
            data = (Map<String, String>) map.get(FolderModelKey.DATA);
        }
        if (map.get(FolderModelKey.CREATE_TIME) instanceof Number) {
            createTime = ((Number) map.get(FolderModelKey.CREATE_TIME)).longValue();
        }
        if (map.get(FolderModelKey.MODIFY_TIME) instanceof Number) {
            modifyTime = ((Number) map.get(FolderModelKey.MODIFY_TIME)).longValue();
        }
    }
}
