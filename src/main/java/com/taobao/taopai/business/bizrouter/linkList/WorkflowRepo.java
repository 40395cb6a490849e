/*
 * Stores workflows by string key for subclasses, with initial capacity 32.
 */
package com.taobao.taopai.business.bizrouter.linkList;

import java.util.HashMap;
import java.util.Map;

/**
 * 流程仓库类
 */
public class WorkflowRepo {
    protected Map<String, Workflow> workflowMap = new HashMap<>(32);
}
