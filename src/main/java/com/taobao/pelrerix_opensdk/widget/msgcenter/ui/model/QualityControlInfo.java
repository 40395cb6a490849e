/*
 * Plain data holder pairing available and used counts with a description string.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QualityControlInfo implements IMTOPDataObject {
    public int availableNum;
    public int usedNum;
    public String qualityControlDesc; // 描述信息
}
