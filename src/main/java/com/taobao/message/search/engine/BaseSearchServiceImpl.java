/*
 * Base for search services that holds the account identity and lets subclasses check whether their
 * task was cancelled. The cancellation check looks up the SearchTaskManager for this identity.
 * Each subclass builds its own query Condition.
 */
package com.taobao.message.search.engine;

import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant;

import java.util.Map;

/**
 * Base search class
 */

public abstract class BaseSearchServiceImpl<T> implements ISearchDataService<T> {
    protected String mIdentity;
    protected String mIdentityType;

    public BaseSearchServiceImpl(String identity, String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
    }

    /**
     * Reads the task id from params and asks the manager bound to mIdentity whether that task is
     * cancelled. Subclasses call this before they run a query.
     */
    protected boolean isCancelSearchTask(Map<String, String> params) {
        int taskId = ValueUtil.getInteger(params, SearchConstant.TASK_ID);
        return SearchTaskManager.getInstance(mIdentity).isCancel(taskId);
    }

    protected abstract Condition getSearchCondition(String keyword, Map<String, String> params);
}
