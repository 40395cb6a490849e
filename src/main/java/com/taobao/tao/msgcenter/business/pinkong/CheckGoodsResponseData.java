package com.taobao.tao.msgcenter.business.pinkong;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Counts are ints that stay 0 unless filled, so an absent count reads as 0. Percentages arrive as
 * strings, not numbers.
 */
public class CheckGoodsResponseData implements IMTOPDataObject {

    /** String "列表描述"  */
    public String columnDesc;

    /** String "列表新品占比"  */
    public String newerPersent;

    /** String "列表货品占比"  */
    public String poolPersent;
    /** String"列表url" */
    public String poolUrl;
    public long poolId;
    public int itemTotalNum;
    /** int "尚缺未入池总数" */
    public int itemLeftNotInpoolNum;
    /** int "货品入池总数" */
    public int itemInpoolNum;
    /** int "货品未成交数量" */
    public int itemLeftNotNewNum;
    /** int "货品新品数量" */
    public int itemIsNewNum;

}
