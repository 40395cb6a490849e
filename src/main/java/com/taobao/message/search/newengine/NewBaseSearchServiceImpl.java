package com.taobao.message.search.newengine;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.engine.ISearchDataService;
import com.taobao.message.search.engine.SearchTaskManager;

import java.util.Map;

/**
 * Base of the searches that ask the SDK of one account and channel type (groups, group members,
 * contacts): holds the account and knows whether the search task has been cancelled.
 */
public abstract class NewBaseSearchServiceImpl<T> implements ISearchDataService<T> {

    protected String mIdentity;
    protected String mIdentityType;

    public NewBaseSearchServiceImpl(String accountId, String accountType) {
        this.mIdentity = accountId;
        this.mIdentityType = accountType;
    }

    /** The scope's name in results and logs. */
    protected abstract String getSearchScopeTypeName();

    /** Whether the task named by the context's "searchTaskId" is no longer running. */
    protected boolean isCancelSearchTask(Map<String, String> contextMap) {
        int taskId = ValueUtil.getInteger(contextMap, "searchTaskId");
        return SearchTaskManager.getInstance(mIdentity).isCancel(taskId);
    }
}
