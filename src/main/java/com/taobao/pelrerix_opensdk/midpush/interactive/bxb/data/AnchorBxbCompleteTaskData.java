/*
 * Response object describing a task's completion state, its card, and the next task's id, type and
 * subprocess.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.bxb.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AnchorBxbCompleteTaskData implements IMTOPDataObject {
    public String type;
    public int taskId;
    public String taskScene;
    public String sid;
    public int nextTaskId;
    public AnchorBxbTaskData cardInfo;
    public boolean complete;
    public String subprocess;
    public String nextTaskType;
    public String nextSubprocess;
    public boolean allComplete;
}
