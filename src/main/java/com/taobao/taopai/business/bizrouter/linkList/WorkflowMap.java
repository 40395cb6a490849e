/*
 * Holds parsed workflows keyed by scene name, filled by WorkflowParser.
 */
package com.taobao.taopai.business.bizrouter.linkList;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存所有的操作流程
 */
public class WorkflowMap {

    protected Map<String, Workflow> workflows = new HashMap<>(32);

}
