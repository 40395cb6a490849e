package com.taobao.pelrerix_opensdk.midpush.interactive.task;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Payload of the report-and-get response. TaskFrame parses nextInterval as whole seconds for the
 * next poll and echoes session into the next request. It shows the first taskProgress entry whose
 * type is LIVE, with nowProgress parsed as an integer, and shows message as a top toast.
 */
public class AnchorTaskReprotAndGetResponseData implements IMTOPDataObject {
    public String totalTime;
    public ArrayList<TaskProgress> taskProgress;
    public String nextInterval;
    public String session;
    public TaskMessage message;

    public static class TaskMessage implements IMTOPDataObject {
        public String title;

        public String detail;

        public String icon;
    }

    public static class TaskProgress implements IMTOPDataObject {
        public String title;

        public String nowProgress;

        public String taskId;

        public String icon;

        public boolean finished;

        public String type;
    }
}
