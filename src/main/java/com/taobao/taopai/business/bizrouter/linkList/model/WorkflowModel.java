/*
 * One workflow entry: its scene name and a list of "from_to" link strings.
 */
package com.taobao.taopai.business.bizrouter.linkList.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkflowModel implements Serializable {
    public ArrayList<String> path;
    public String sceneName;
}
