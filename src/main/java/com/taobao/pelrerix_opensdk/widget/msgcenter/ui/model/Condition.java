/*
 * One rule result for a goods card: operateStatus decides whether the row is greyed out, and the
 * other fields fill its tag and detail dialog.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Condition implements IMTOPDataObject {
    public boolean operateStatus;
    public String title;
    public ConditionFeature features;
    public String reason;
    public String detailReason;
    public boolean ruleMatched;
    public String highlightLink;
    public String highlight;

    public static class ConditionFeature implements IMTOPDataObject {
        public String label;
    }
}
