/*
 * Field holder marked IMTOPDataObject, holding a list of cards plus ids, picture URLs and timing
 * values. Its Long and Integer fields are boxed, so they are null rather than zero when unset.
 */
package com.taobao.pelrerix_opensdk.extend.auto.simulation;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SimulationData implements IMTOPDataObject {
    public List<InfoCardsDTO> infoCards;
    public Long liveId;
    public Long itemId;
    public String itemPicUrl;
    public String templateId;
    public String greenScreenBackGroundUrl;
    public Long effectiveTime;
    public Long expireTime;
    public Integer itemIndex;
    public Integer cardApplyScene;
    public String extendInfo;

    /**
     * One card entry with a numeric id, a numeric type and a picture URL.
     */
    public static class InfoCardsDTO implements IMTOPDataObject{
        public Integer cardId;
        public Integer cardType;
        public String picUrl;
    }
}
