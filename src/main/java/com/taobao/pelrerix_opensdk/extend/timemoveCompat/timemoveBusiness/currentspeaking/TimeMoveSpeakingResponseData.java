/*
 * Payload for the item now being spoken; markTime and speakLimitTime are kept as Strings and are
 * not parsed here.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.currentspeaking;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * @desc: 当前正在讲解时光
 */
public class  TimeMoveSpeakingResponseData implements IMTOPDataObject{

    public String itemId;
    public String markTime;
    public String timeMovingId;
    public String speakLimitTime;

}
