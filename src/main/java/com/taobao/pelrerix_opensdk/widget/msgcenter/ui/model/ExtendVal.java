/*
 * Extension data carried by a GoodCard: flags and strings that the goods binder turns into the
 * new-item badge, behalf icon, bulk price, commission and coupon tags, mission time and
 * new-customer icon.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ExtendVal implements IMTOPDataObject {
    /**
     * Both flags start true, so they stay true unless something assigns them.
     */
    public boolean useable = true;
    public boolean useableItem = true;
    public long submissionId;
    public String itemExtendVal;
    public String sign;
    public String videoUrl;
    public String videoCoverUrl;
    public String videoId;
    public String tabType;
    public boolean isBehalf;  //是否代播
    public String missionTime;
    public String tcpCommission; // tcp佣金
    public String tcpCommissionType; // tcp类型
    /**
     * A JSON array string; the binder parses it into BenefitInfosDTO entries and uses only the
     * first one.
     */
    public String benefitInfos; //优惠券信息
    public String newCustomerBenefitIcon; // 新客优惠角标
    public boolean isInPool;

    public boolean isBulk;
    public String bulkPrice;

    public boolean isNew; // 是否新上架

    public static class BenefitInfosDTO {

        public String benefitCode;
        public String benefitType;
        public String amount;
        public String amountD;
        public String benefitDesc;
        public String startFee;
        public String startFeeD;
        public String benefitName;
        public String remain;
    }
}
