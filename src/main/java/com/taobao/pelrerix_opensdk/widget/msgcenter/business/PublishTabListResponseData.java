/*
 * Payload of the tab list: result holds one Result per tab, each with an int tab type and source,
 * a title and two URLs, and it stays null unless filled.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PublishTabListResponseData implements IMTOPDataObject {

    public static class Result implements IMTOPDataObject {
        public int tabType;
        public String title;
        public int source;
        public String mobileUrl;
        public String targetUrl;
    }

    public ArrayList<Result> result;
}
