/*
 * Payload of the rule query: a list of rule strings, a rule link, a button title, a toast text and
 * quality-control info, all public and left null unless filled.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business;

import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.QualityControlInfo;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ContentIcRuleQueryResponseData implements IMTOPDataObject {
    public ArrayList<String> rules;
    public String ruleLink;
    public String buttonTitle;
    public String toast;
    public QualityControlInfo qualityControlInfo;
}
