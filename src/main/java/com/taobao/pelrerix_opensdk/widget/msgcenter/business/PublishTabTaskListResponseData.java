/*
 * Payload of the task sub-tab list: one Result per sub-tab with a name and description, and a
 * tabType held as a String, unlike the request's int tabType.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PublishTabTaskListResponseData implements IMTOPDataObject {

    public static class Result implements IMTOPDataObject {
        public String tabType;
        public String tabName;
        public String tabDesc;
    }

    public ArrayList<Result> result;
}
