/*
 * Top-level JSON shape read by WorkflowParser: a list under "workflows".
 */
package com.taobao.taopai.business.bizrouter.linkList.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkflowGroupModel implements Serializable {
    public ArrayList<WorkflowModel> workflows;


}
