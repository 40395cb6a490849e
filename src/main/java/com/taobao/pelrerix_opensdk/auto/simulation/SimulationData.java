/*
 * Plain MTOP data object whose public fields are filled from a response; the boxed Integer and
 * Long types let absent keys stay null, and each infoCards entry is an InfoCardsDTO with a card
 * id, type and picture URL.
 */
package com.taobao.pelrerix_opensdk.auto.simulation;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SimulationData implements IMTOPDataObject {
    public Integer cardApplyScene;

    public Long effectiveTime;

    public Long expireTime;

    public String extendInfo;

    public String greenScreenBackGroundUrl;

    public List<InfoCardsDTO> infoCards;

    public Long itemId;

    public Integer itemIndex;

    public String itemPicUrl;

    public Long liveId;

    public String templateId;


    public static class InfoCardsDTO implements IMTOPDataObject {
        public Integer cardId;

        public Integer cardType;

        public String picUrl;

        public InfoCardsDTO() {
        }
    }
}
