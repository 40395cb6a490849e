/*
 * Holds one sync task's inputs: namespace, account id and type, sync data type, a batch of
 * BizModel items and a caller-supplied context map. Subclasses do the work in execute. The helper
 * methods derive values from the batch: the highest sync id, and the ordered list of all sync ids.
 */
package com.taobao.message.sync_sdk.executor.inter;

import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.BizModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Title: BaseTask.java
 * @Description: Task
 */
public abstract class BaseTask {
    protected int namespace;
    protected String accountId;
    protected int accountType;
    protected String syncDataType;
    protected List<BizModel> bizModels;
    protected Map<String, Object> callContext;

    public int getNamespace() {
        return namespace;
    }

    public void setNamespace(int namespace) {
        this.namespace = namespace;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getSyncDataType() {
        return syncDataType;
    }

    public void setSyncDataType(String syncDataType) {
        this.syncDataType = syncDataType;
    }

    public List<BizModel> getBizModels() {
        return bizModels;
    }

    public void setBizModels(List<BizModel> bizModels) {
        this.bizModels = bizModels;
    }

    public Map<String, Object> getCallContext() {
        return callContext;
    }

    public void setCallContext(Map<String, Object> callContext) {
        this.callContext = callContext;
    }

    /**
     * @return 最大的syncId，无数据时为-1
     */
    public long getMaxSyncId() {
        // Starting at -1 makes a null or empty batch return -1. For sync ids 3, 7, 5 the loop
        // keeps 3, then 7, and skips 5, returning 7.
        long maxSyncId = -1;
        if(bizModels != null && !bizModels.isEmpty()) {
            for(BizModel model : bizModels) {
                if(model.getSyncId() > maxSyncId) {
                    maxSyncId = model.getSyncId();
                }
            }
        }
        return maxSyncId;
    }

    public List<Long> getSyncIds() {
        // A null batch gives null, not an empty list, so callers must check for it. An empty batch
        // gives an empty list.
        if(bizModels == null) {
            return null;
        }
        // Ids follow the batch order, and duplicates are kept.
        List<Long> syncIds = new ArrayList<Long>();
        for(BizModel model : bizModels) {
            syncIds.add(model.getSyncId());
        }
        return syncIds;
    }

    public String getUserId() {
        // String.valueOf turns a null accountId into the text "null", so this never returns null.
        return String.valueOf(accountId);
    }

    public abstract void execute(TaskContext executorContext, Map<String, Object> bizContext);
}
